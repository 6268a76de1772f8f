package io.ralvara.web;

import io.ralvara.context.AnnotationApplicationContext;
import io.ralvara.context.ApplicationContext;
import io.ralvara.core.beans.BeanDefinition;
import io.ralvara.web.annotation.Controller;
import io.ralvara.web.annotation.DeleteMapping;
import io.ralvara.web.annotation.GetMapping;
import io.ralvara.web.annotation.PostMapping;
import io.ralvara.web.annotation.PutMapping;
import io.ralvara.web.annotation.RestController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans all beans in an {@link ApplicationContext} for controller
 * classes annotated with {@link Controller} or {@link RestController},
 * and maps their handler methods (annotated with {@link GetMapping},
 * {@link PostMapping}, etc.) to incoming request URLs.
 *
 * <p>Path variables in the form {@code {name}} are extracted using a
 * simple regex based approach.</p>
 */
public class RequestMappingHandlerMapping {

    /** Mapping entry: URL pattern → actual HandlerMethod + param names. */
    private record MappingEntry(Pattern urlPattern, List<String> varNames, HandlerMethod handler) {}

    /**
     * Entries are only ever added, so calling detectHandlers twice registers every handler twice.
     */
    private final List<MappingEntry> mappings = new ArrayList<>();

    /**
     * Inspects every bean in the given context for controller annotations
     * and registers their handler methods.
     *
     * @param ctx an {@link AnnotationApplicationContext}
     */
    public void detectHandlers(ApplicationContext ctx) {
        // Bean definitions are only reachable through AnnotationApplicationContext.
        if (!(ctx instanceof AnnotationApplicationContext aac)) {
            throw new IllegalArgumentException("Unsupported ApplicationContext type");
        }
        for (BeanDefinition def : aac.getBeanDefinitions().values()) {
            Class<?> cls = def.getBeanClass();
            if (!isController(cls)) continue;
            Object instance = ctx.getBean(def.getBeanName());
            // Only methods declared on the class itself are scanned, not inherited ones.
            for (Method method : cls.getDeclaredMethods()) {
                registerIfMapped(instance, method);
            }
        }
    }

    /**
     * Tries to match the given HTTP method and path to a registered
     * handler.
     *
     * @param httpMethod the HTTP verb (GET, POST, …)
     * @param requestPath the request path (without context root)
     * @return a {@link HandlerMatch} if found, empty otherwise
     */
    public Optional<HandlerMatch> match(String httpMethod, String requestPath) {
        String prefix = httpMethod.toUpperCase() + ":";
        for (MappingEntry entry : mappings) {
            // The first matching entry in registration order wins. Entries stay in the order beans
            // and their declared methods were scanned.
            Matcher m = entry.urlPattern().matcher(prefix + requestPath);
            if (m.matches()) {
                Map<String, String> pathVars = new LinkedHashMap<>();
                for (int i = 0; i < entry.varNames().size(); i++) {
                    // Group i + 1 holds varNames[i] because group 0 is the whole match. A repeated
                    // placeholder name keeps only the last value.
                    pathVars.put(entry.varNames().get(i), m.group(i + 1));
                }
                return Optional.of(new HandlerMatch(entry.handler(), pathVars));
            }
        }
        return Optional.empty();
    }

    private boolean isController(Class<?> cls) {
        return cls.isAnnotationPresent(Controller.class)
                || cls.isAnnotationPresent(RestController.class);
    }

    private void registerIfMapped(Object instance, Method method) {
        GetMapping get = method.getAnnotation(GetMapping.class);
        PostMapping post = method.getAnnotation(PostMapping.class);
        PutMapping put = method.getAnnotation(PutMapping.class);
        DeleteMapping delete = method.getAnnotation(DeleteMapping.class);

        // A method carrying several mapping annotations gets one entry per verb.
        if (get != null) register(instance, method, "GET", get.value());
        if (post != null) register(instance, method, "POST", post.value());
        if (put != null) register(instance, method, "PUT", put.value());
        if (delete != null) register(instance, method, "DELETE", delete.value());
    }

    private void register(Object instance, Method method,
                          String httpMethod, String pathPattern) {
        // Lets non-public handler methods be invoked later.
        method.setAccessible(true);
        List<String> varNames = new ArrayList<>();
        // Convert {param} → regex group
        // The literal text is quoted, so "." or "+" in a path matches only itself.
        Matcher varMatcher = Pattern.compile("\\{([^/]+)}").matcher(Pattern.quote(pathPattern));
        // Placeholders are rewritten left to right, so varNames order equals capture-group order,
        // e.g. "/user/{id}" becomes "\Q/user/\E([^/]+)\Q\E" with varNames [id].
        String regex = varMatcher.replaceAll(m -> {
            varNames.add(m.group(1));
            return Matcher.quoteReplacement("\\E([^/]+)\\Q");
        });
        // The verb is prefixed so that one regex matches both verb and path, e.g.
        // "GET:/user/{id}" matches "GET:/user/42" with id = "42".
        Pattern compiled = Pattern.compile(Pattern.quote(httpMethod) + ":" + regex);
        mappings.add(new MappingEntry(compiled, varNames,
                new HandlerMethod(instance, method, httpMethod, pathPattern)));
    }

    /** Returns an unmodifiable list of all registered handler methods. */
    public List<HandlerMethod> getAllHandlers() {
        // toList() returns an unmodifiable snapshot.
        return mappings.stream().map(MappingEntry::handler).toList();
    }
}
