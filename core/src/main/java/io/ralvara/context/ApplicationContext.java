package io.ralvara.context;

/**
 * Central container that hands out the application's beans by name.
 */
public interface ApplicationContext {

    /**
     * Returns the bean registered under the given name.
     *
     * @param name the bean name, e.g. {@code "userController"}
     * @throws IllegalArgumentException if no such bean is defined
     */
    Object getBean(String name);
}
