package io.ralvara.web;

import io.ralvara.web.annotation.ResponseBody;
import io.ralvara.web.annotation.RestController;

import java.lang.reflect.Method;

/**
 * Holds all the information needed to invoke a controller method for
 * a matched HTTP request: the controller bean, the method itself,
 * the HTTP method, and the path pattern.
 *
 * <p>Instances are created by {@link RequestMappingHandlerMapping}
 * during handler detection.</p>
 */
public class HandlerMethod {

    private final Object controllerInstance;
    private final Method method;
    private final String httpMethod;
    private final String pathPattern;
    private final boolean responseBody;

    /**
     * @param controllerInstance the controller bean instance
     * @param method             the handler method
     * @param httpMethod         the HTTP verb (GET, POST, etc.)
     * @param pathPattern        the URL pattern (may contain {@code {param}})
     */
    public HandlerMethod(Object controllerInstance, Method method,
                         String httpMethod, String pathPattern) {
        this.controllerInstance = controllerInstance;
        this.method = method;
        this.httpMethod = httpMethod;
        this.pathPattern = pathPattern;
        // Resolved once here and cached; a null controllerInstance fails at this point because its
        // class is read.
        this.responseBody = resolveResponseBody(controllerInstance, method);
    }

    /**
     * Determines whether the method's return value should be written
     * directly to the response body.
     *
     * <p>Resolution order:</p>
     * <ol>
     *   <li>If the <em>method</em> carries {@link ResponseBody} → true</li>
     *   <li>If the <em>controller class</em> carries {@link ResponseBody} → true</li>
     *   <li>If the <em>controller class</em> carries {@link RestController} → true</li>
     *   <li>Otherwise → false</li>
     * </ol>
     */
    private static boolean resolveResponseBody(Object instance, Method method) {
        // The checks are ORed, so their order never changes the result. The class checked is the
        // instance's runtime class, not the method's declaring class, so annotations must be on
        // the bean's actual class.
        return method.isAnnotationPresent(ResponseBody.class)
                || instance.getClass().isAnnotationPresent(ResponseBody.class)
                || instance.getClass().isAnnotationPresent(RestController.class);
    }

    public Object getControllerInstance() { return controllerInstance; }
    public Method getMethod() { return method; }
    public String getHttpMethod() { return httpMethod; }
    public String getPathPattern() { return pathPattern; }
    public boolean isResponseBody() { return responseBody; }
}
