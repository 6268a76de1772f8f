package io.ralvara.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the return value of a handler method should be
 * written directly into the HTTP response body.
 *
 * <p>Can be placed on a <em>class</em> level (applying to all methods)
 * or on a specific <em>method</em> within a {@code @Controller}.</p>
 *
 * <pre>
 * &#64;Controller
 * public class UserController {
 *     &#64;ResponseBody
 *     &#64;GetMapping("/users")
 *     public List&lt;User&gt; listUsers() { return userDao.findAll(); }
 * }
 * </pre>
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ResponseBody { }
