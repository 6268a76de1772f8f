/*
 * Handlers behind RalvaraApplicationTest, each covering one kind of binding or return value. The
 * kinds are path variables, JSON bodies, query parameters with and without defaults, the raw
 * servlet request, and void and null results.
 */
package io.ralvara.web.servlet.testapp;

import io.ralvara.web.annotation.DeleteMapping;
import io.ralvara.web.annotation.GetMapping;
import io.ralvara.web.annotation.PathVariable;
import io.ralvara.web.annotation.PostMapping;
import io.ralvara.web.annotation.RequestParam;
import io.ralvara.web.annotation.RestController;
import jakarta.servlet.http.HttpServletRequest;

@RestController
public class UserController {

    @GetMapping("/users/{id}")
    public User get(@PathVariable("id") Long id) { return new User(id, "user" + id); }

    @PostMapping("/users")
    public String create(User user) { return user.getClass().getSimpleName() + ":" + user.name(); }

    @GetMapping("/greet")
    public String greet(@RequestParam(value = "name", defaultValue = "world") String name,
                        @RequestParam("greeting") String greeting) {
        return greeting + " " + name;
    }

    @GetMapping("/users")
    public String page(@RequestParam("page") int page,
                       @RequestParam(value = "size", defaultValue = "10") long size) {
        return page + "/" + size;
    }

    @GetMapping("/method")
    public String method(HttpServletRequest req) { return req.getMethod() + " " + req.getRequestURI(); }

    @DeleteMapping("/users/{id}")
    public void delete(@PathVariable("id") Long id) { }

    @GetMapping("/missing")
    public User missing() { return null; }
}
