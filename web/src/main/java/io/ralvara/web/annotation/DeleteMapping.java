package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-level annotation that maps an HTTP DELETE request to a
 * handler method.
 *
 * <pre>
 * &#64;DeleteMapping("/{id}")
 * public void delete(@PathVariable("id") Long id) { ... }
 * </pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DeleteMapping {

    /** The URL pattern for this mapping, e.g. {@code "/{id}"}. */
    String value();
}
