package io.ralvara.web;

import java.util.Map;

/**
 * Result of matching an HTTP request to a {@link HandlerMethod}.
 *
 * <p>Carries the resolved {@link HandlerMethod} and any path variables
 * extracted from the URL (e.g. {@code {id}} → {@code "42"}).</p>
 *
 * @param handler       the matched handler method
 * @param pathVariables the path variable values extracted from the URL
 */
public record HandlerMatch(HandlerMethod handler, Map<String, String> pathVariables) {}
