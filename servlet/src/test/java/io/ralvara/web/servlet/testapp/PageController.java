/*
 * Plain @Controller: /page returns a string the response must not contain.
 */
package io.ralvara.web.servlet.testapp;

import io.ralvara.web.annotation.Controller;
import io.ralvara.web.annotation.GetMapping;

@Controller
public class PageController {

    @GetMapping("/page")
    public String page() { return "not written"; }
}
