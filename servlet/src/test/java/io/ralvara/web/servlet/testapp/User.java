/*
 * Written as {"id":...,"name":...} and bound from JSON request bodies.
 */
package io.ralvara.web.servlet.testapp;

public record User(Long id, String name) { }
