/*
 * @RestController with one path under two verbs, GET and DELETE; its handlers return response
 * bodies without needing @ResponseBody.
 */
package io.ralvara.web.mappingtest;

import io.ralvara.web.annotation.DeleteMapping;
import io.ralvara.web.annotation.GetMapping;
import io.ralvara.web.annotation.PathVariable;
import io.ralvara.web.annotation.RestController;

@RestController
public class UserController {

    @GetMapping("/users/{id}")
    public String get(@PathVariable("id") String id) { return id; }

    @DeleteMapping("/users/{id}")
    public void delete(@PathVariable("id") String id) { }
}
