package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method-level annotation that maps an HTTP PUT request to a handler
 * method.
 *
 * <pre>
 * &#64;PutMapping("/{id}")
 * public User update(@PathVariable("id") Long id, &#64;RequestBody User user) { ... }
 * </pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PutMapping {

    /** The URL pattern for this mapping. */
    String value();
}
