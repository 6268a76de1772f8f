package io.ralvara.example;

import io.ralvara.web.annotation.DeleteMapping;
import io.ralvara.web.annotation.GetMapping;
import io.ralvara.web.annotation.PathVariable;
import io.ralvara.web.annotation.PostMapping;
import io.ralvara.web.annotation.RequestParam;
import io.ralvara.web.annotation.RestController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps items in memory; requests are served on several threads.
 */
@RestController
public class ItemController {

    private final Map<Long, Item> items = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** Returns the item as JSON, or 204 when there is none. */
    @GetMapping("/items/{id}")
    public Item get(@PathVariable("id") Long id) {
        return items.get(id);
    }

    /** Stores the item from the JSON body under a new id. */
    @PostMapping("/items")
    public Item create(Item item) {
        Item saved = new Item(nextId.getAndIncrement(), item.name());
        items.put(saved.id(), saved);
        return saved;
    }

    @DeleteMapping("/items/{id}")
    public void delete(@PathVariable("id") Long id) {
        items.remove(id);
    }

    @GetMapping("/hello")
    public String hello(@RequestParam(value = "name", defaultValue = "world") String name) {
        return "Hello, " + name + "!";
    }
}
