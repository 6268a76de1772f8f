/*
 * Turns each HTTP request into a call on a controller method chosen by the handler mapping.
 * service looks up a match by HTTP method and request URI, builds the argument array from path
 * variables, query parameters, the request object or a JSON body, invokes the method reflectively
 * on its controller instance, then writes the result. Requests with no match get a plain-text 404,
 * and any exception raised while resolving arguments, invoking or writing becomes a plain-text 500
 * carrying the exception message. One ObjectMapper, held for the servlet's lifetime, both reads
 * request bodies and writes JSON results.
 */
package io.ralvara.web.servlet;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvara.web.HandlerMatch;
import io.ralvara.web.RequestMappingHandlerMapping;
import io.ralvara.web.annotation.PathVariable;
import io.ralvara.web.annotation.RequestParam;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;
import java.util.Optional;

/**
 * Dispatcher servlet that handles all HTTP requests by delegating to the
 * appropriate controller method resolved via {@link RequestMappingHandlerMapping}.
 *
 * <p>Handles both {@code String} and POJO return types and supports {@link
 * PathVariable} and {@link RequestParam} argument resolution.
 */
public class RalvaraDispatcherServlet extends HttpServlet {

    private final RequestMappingHandlerMapping handlerMapping;
    private final ObjectMapper objectMapper = new ObjectMapper();

    public RalvaraDispatcherServlet(RequestMappingHandlerMapping handlerMapping) {
        this.handlerMapping = handlerMapping;
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp)
            throws IOException {

        String httpMethod = req.getMethod();
        // getRequestURI excludes the query string, so query parameters never affect which handler
        // matches.
        String requestPath = req.getRequestURI();

        // 1. Resolve handler from mapping table
        Optional<HandlerMatch> matchOpt = handlerMapping.match(httpMethod, requestPath);
        if (matchOpt.isEmpty()) {
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            resp.setContentType("text/plain;charset=UTF-8");
            resp.setHeader("X-Content-Type-Options", "nosniff");
            resp.getWriter().write("404 Not Found: " + requestPath);
            return;
        }

        HandlerMatch match = matchOpt.get();
        Method method = match.handler().getMethod();

        try {
            // 2. Resolve method arguments
            Object[] args = resolveArgs(method, match.pathVariables(), req);

            // 3. Invoke
            Object result = method.invoke(match.handler().getControllerInstance(), args);

            // 4. Write response
            writeResponse(result, match.handler().isResponseBody(), resp);

        } catch (Exception e) {
            // Missing required params, unparsable numbers, JSON read errors and exceptions thrown
            // by the controller all end up here.
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            resp.setContentType("text/plain;charset=UTF-8");
            resp.setHeader("X-Content-Type-Options", "nosniff");
            resp.getWriter().write("500 Internal Server Error: " + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Argument resolution
    // -------------------------------------------------------------------------

    private Object[] resolveArgs(
            Method method,
            Map<String, String> pathVars,
            HttpServletRequest req) throws IOException {

        Parameter[] params = method.getParameters();
        Object[] args = new Object[params.length];

        for (int i = 0; i < params.length; i++) {
            Parameter param = params[i];

            // The PathVariable check runs first, so a parameter carrying both annotations is
            // resolved as a path variable.
            PathVariable pv = param.getAnnotation(PathVariable.class);
            RequestParam rp = param.getAnnotation(RequestParam.class);

            if (pv != null) {
                // A name absent from the matched variables yields null, which passes through for
                // String but makes parseLong or parseInt throw, giving a 500.
                String raw = pathVars.get(pv.value());
                args[i] = convertPathVariable(raw, param.getType());

            } else if (rp != null) {
                String val = req.getParameter(rp.value());
                if (val == null) {
                    // A missing param with defaultValue "10" resolves to "10". A required one with
                    // an empty default throws. An optional one with an empty default becomes "",
                    // so an int target fails to parse.
                    if (rp.required() && rp.defaultValue().isEmpty()) {
                        throw new IllegalArgumentException(
                            "Missing required request param: " + rp.value());
                    }
                    val = rp.defaultValue();
                }
                // Converted like a path variable: Long and Integer types are parsed.
                args[i] = convertPathVariable(val, param.getType());

            } else if (HttpServletRequest.class.isAssignableFrom(param.getType())) {
                args[i] = req;

            } else {
                // Assume @RequestBody POJO
                args[i] = objectMapper.readValue(req.getInputStream(), param.getType());
            }
        }

        return args;
    }

    private Object convertPathVariable(String raw, Class<?> type) {
        // For example "42" with a long parameter gives 42L. Any other type, such as double,
        // receives the raw string, and the reflective invoke then rejects it.
        if (type == Long.class || type == long.class)    return Long.parseLong(raw);
        if (type == Integer.class || type == int.class)  return Integer.parseInt(raw);
        return raw; // String or unknown — pass as-is
    }

    // -------------------------------------------------------------------------
    // Response serialisation
    // -------------------------------------------------------------------------

    private void writeResponse(Object result, boolean responseBody, HttpServletResponse resp)
            throws IOException {
        // Without a response body, the return value is discarded and only status 200 is sent.
        if (!responseBody) {
            resp.setStatus(HttpServletResponse.SC_OK);
            return;
        }
        if (result == null) {
            resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            return;
        }

        resp.setStatus(HttpServletResponse.SC_OK);
        // A String result is written unchanged as plain text. Any other object, for example a Map
        // holding id 1, is serialised as JSON, giving {"id":1}.
        if (result instanceof String s) {
            resp.setContentType("text/plain;charset=UTF-8");
            resp.getWriter().write(s);
        } else {
            resp.setContentType("application/json;charset=UTF-8");
            objectMapper.writeValue(resp.getWriter(), result);
        }
    }
}
