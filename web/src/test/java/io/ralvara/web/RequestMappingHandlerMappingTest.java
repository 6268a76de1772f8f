/*
 * Builds a fresh RequestMappingHandlerMapping before each test from the beans of the mappingtest
 * package. The tests then check lookups by verb and path, extracted path variables, the count of
 * registered handlers and the response-body flag.
 */
package io.ralvara.web;

import io.ralvara.context.AnnotationApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RequestMappingHandlerMappingTest {

    private final RequestMappingHandlerMapping mapping = new RequestMappingHandlerMapping();

    @BeforeEach
    void detect() {
        mapping.detectHandlers(new AnnotationApplicationContext(new String[]{ "io.ralvara.web.mappingtest" }));
    }

    private HandlerMethod handler(String verb, String path) {
        return mapping.match(verb, path).orElseThrow().handler();
    }

    @Test
    void matchesPathAndExtractsVariables() {
        // The template {id} matched against "42" yields the variable as text.
        HandlerMatch match = mapping.match("GET", "/users/42").orElseThrow();

        assertEquals("get", match.handler().getMethod().getName());
        assertEquals(Map.of("id", "42"), match.pathVariables());
        assertEquals("delete", handler("DELETE", "/users/42").getMethod().getName());
    }

    @Test
    void unmappedPathVerbOrClassGivesNoMatch() {
        assertTrue(mapping.match("GET", "/nothing").isEmpty());
        // /users/{id} is mapped only for GET and DELETE.
        assertTrue(mapping.match("POST", "/users/42").isEmpty());
        assertTrue(mapping.match("GET", "/plain").isEmpty());
        // Two handlers each from UserController and PageController; NotAController's method is not
        // counted.
        assertEquals(4, mapping.getAllHandlers().size());
    }

    @Test
    void refusesContextsWithoutBeanDefinitions() {
        // A lambda implements ApplicationContext's single method and offers no bean definitions,
        // so detection must throw.
        assertThrows(IllegalArgumentException.class, () -> mapping.detectHandlers(name -> null));
    }

    @Test
    void responseBodyComesFromRestControllerOrMethodAnnotation() {
        assertTrue(handler("GET", "/users/1").isResponseBody());
        assertTrue(handler("GET", "/page/data").isResponseBody());
        assertFalse(handler("GET", "/page").isResponseBody());
    }
}
