/*
 * @Controller only: /page has no response body, while /page/data gets one through @ResponseBody.
 */
package io.ralvara.web.mappingtest;

import io.ralvara.web.annotation.Controller;
import io.ralvara.web.annotation.GetMapping;
import io.ralvara.web.annotation.ResponseBody;

@Controller
public class PageController {

    @GetMapping("/page")
    public void page() { }

    @ResponseBody
    @GetMapping("/page/data")
    public String data() { return "data"; }
}
