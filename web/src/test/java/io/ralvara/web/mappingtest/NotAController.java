/*
 * Mapped method without a controller annotation; it must not be registered.
 */
package io.ralvara.web.mappingtest;

import io.ralvara.web.annotation.GetMapping;

public class NotAController {

    @GetMapping("/plain")
    public String plain() { return "plain"; }
}
