/*
 * Starts the test application once, on a free port, through RalvaraApplication.start and checks it
 * over real HTTP/1.1 requests. The tests cover routing, binding of path variables, query
 * parameters and JSON bodies, how return values become status and body, and that a filter handed
 * to start runs. One server is shared by every test, so start runs before the whole class and stop
 * and destroy run after it.
 */
package io.ralvara.web.servlet;

import io.ralvara.web.servlet.testapp.TestApp;
import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServletResponse;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.*;

class RalvaraApplicationTest {

    private static final HttpClient CLIENT =
            HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private static Tomcat tomcat;

    @BeforeAll
    static void start() {
        // Marks every response it passes through, so a test can tell that the filter ran.
        Filter filter = (req, res, chain) -> {
            ((HttpServletResponse) res).setHeader("X-Filtered", "yes");
            chain.doFilter(req, res);
        };
        // Port 0 lets Tomcat pick a free port; send reads the bound port from the connector.
        tomcat = RalvaraApplication.start(TestApp.class, 0, filter);
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private static HttpResponse<String> send(String method, String path, String body) throws Exception {
        URI uri = URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        // A null body sends none, as the GET and DELETE calls do.
        HttpRequest.BodyPublisher publisher = body == null
                ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
        return CLIENT.send(HttpRequest.newBuilder(uri).method(method, publisher).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static String contentType(HttpResponse<?> response) {
        return response.headers().firstValue("Content-Type").orElse("");
    }

    @Test
    void pathVariablesAreConvertedAndObjectsWrittenAsJson() throws Exception {
        HttpResponse<String> user = send("GET", "/users/42", null);
        assertEquals(200, user.statusCode());
        assertTrue(contentType(user).startsWith("application/json"));
        assertEquals("{\"id\":42,\"name\":\"user42\"}", user.body());

        // "abc" cannot become the Long id parameter, and the test expects 500.
        assertEquals(500, send("GET", "/users/abc", null).statusCode());
    }

    @Test
    void jsonBodyIsBoundToParameterType() throws Exception {
        assertEquals("User:Ann", send("POST", "/users", "{\"id\":1,\"name\":\"Ann\"}").body());
    }

    @Test
    void requestParamsUseValueDefaultOrFail() throws Exception {
        assertEquals("hi Bob", send("GET", "/greet?name=Bob&greeting=hi", null).body());
        assertEquals("hi world", send("GET", "/greet?greeting=hi", null).body());
        // The query value "2" binds to an int; size is absent, so it takes its default "10" as a
        // long.
        assertEquals("2/10", send("GET", "/users?page=2", null).body());

        // greeting has no default, so leaving it out must fail with a message naming it.
        HttpResponse<String> missing = send("GET", "/greet?name=Bob", null);
        assertEquals(500, missing.statusCode());
        assertTrue(missing.body().contains("greeting"), missing.body());
    }

    @Test
    void servletRequestIsPassedIn() throws Exception {
        assertEquals("GET /method", send("GET", "/method", null).body());
    }

    @Test
    void returnValuesChooseStatusAndBody() throws Exception {
        HttpResponse<String> text = send("GET", "/greet?greeting=hi", null);
        assertTrue(contentType(text).startsWith("text/plain"));

        // A void handler and a handler returning null both answer 204.
        assertEquals(204, send("DELETE", "/users/7", null).statusCode());
        assertEquals(204, send("GET", "/missing", null).statusCode());

        // PageController is a plain @Controller, so its returned string is not written: 200 with
        // an empty body.
        HttpResponse<String> page = send("GET", "/page", null);
        assertEquals(200, page.statusCode());
        assertEquals("", page.body());
    }

    @Test
    void unmappedPathGives404NamingIt() throws Exception {
        HttpResponse<String> response = send("GET", "/nowhere", null);
        assertEquals(404, response.statusCode());
        assertTrue(response.body().contains("/nowhere"));
    }

    @Test
    void filterPassedToStartRuns() throws Exception {
        assertEquals("yes", send("GET", "/method", null).headers().firstValue("X-Filtered").orElse(null));
    }
}
