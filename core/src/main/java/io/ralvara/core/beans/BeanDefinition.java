package io.ralvara.core.beans;

/**
 * Describes a bean found by the classpath scan: the name it is looked up
 * by and the class it is created from.
 */
public class BeanDefinition {

    private final String beanName;
    private final Class<?> beanClass;

    /**
     * @param beanName  the bean's name, e.g. {@code "userController"}
     * @param beanClass the class the bean is instantiated from
     */
    public BeanDefinition(String beanName, Class<?> beanClass) {
        this.beanName = beanName;
        this.beanClass = beanClass;
    }

    public String getBeanName() { return beanName; }
    public Class<?> getBeanClass() { return beanClass; }
}
