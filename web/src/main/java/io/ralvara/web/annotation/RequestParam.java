package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation that binds a query or form parameter to a
 * handler method parameter.
 *
 * <pre>
 * &#64;GetMapping("/search")
 * public String search(&#64;RequestParam(value = "q", defaultValue = "all") String q) { ... }
 * </pre>
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestParam {

    /** The name of the request parameter to bind to. */
    String value();

    /** Whether a request without the parameter, and without a default, is refused. */
    boolean required() default true;

    /** The value used when the parameter is absent; empty means no default. */
    String defaultValue() default "";
}
