package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-level annotation that marks a bean as a web controller whose
 * mapped methods handle HTTP requests.
 *
 * <p>Return values are written to the response body only where
 * {@link ResponseBody} is present.</p>
 *
 * <pre>
 * &#64;Controller
 * public class PageController {
 *     &#64;GetMapping("/ping")
 *     public void ping() { ... }
 * }
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Controller { }
