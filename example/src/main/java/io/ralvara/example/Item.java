package io.ralvara.example;

/** An item kept by {@link ItemController}. */
public record Item(Long id, String name) { }
