package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-level annotation that marks a bean as a web controller whose
 * handler methods all write their return value to the response body,
 * as if each carried {@link ResponseBody}.
 *
 * <pre>
 * &#64;RestController
 * public class UserController {
 *     &#64;GetMapping("/user/{id}")
 *     public User getUser(&#64;PathVariable("id") Long id) { ... }
 * }
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RestController { }
