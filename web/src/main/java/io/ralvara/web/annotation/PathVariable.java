package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation that binds a URL template variable to a handler
 * method parameter.
 *
 * <pre>
 * &#64;GetMapping("/user/{id}")
 * public User getUser(&#64;PathVariable("id") Long id) { ... }
 * </pre>
 *
 * <p>The {@link #value() name} must match the placeholder name used in
 * the {@link GetMapping#value()} (or similar mapping) URL pattern.</p>
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PathVariable {

    /** The name of the URL template variable to bind to. */
    String value();
}
