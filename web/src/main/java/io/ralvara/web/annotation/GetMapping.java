package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-level annotation that maps an HTTP GET request to a handler
 * method.
 *
 * <pre>
 * &#64;GetMapping("/{id}")
 * public User getUser(@PathVariable("id") Long id) { ... }
 * </pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface GetMapping {

    /** The URL pattern for this mapping, e.g. {@code "/{id}"}. */
    String value();
}
