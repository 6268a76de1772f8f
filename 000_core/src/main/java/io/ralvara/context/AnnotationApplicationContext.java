package io.ralvara.context;

import io.ralvara.core.beans.BeanDefinition;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * {@link ApplicationContext} that scans base packages (and their
 * sub-packages) on the context class loader's classpath, in class
 * directories and jar files alike.
 *
 * <p>Every concrete top-level class becomes a {@link BeanDefinition} named
 * by its simple name with the first letter lower-cased
 * ({@code UserController} → {@code "userController"}). Beans are created
 * lazily through their no-argument constructor and kept as singletons.</p>
 *
 * <pre>
 *   ApplicationContext ctx = new AnnotationApplicationContext(new String[]{ "com.example" });
 *   Object controller = ctx.getBean("userController");
 * </pre>
 */
public class AnnotationApplicationContext implements ApplicationContext {

    private final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    private final Map<String, BeanDefinition> beanDefinitions = new LinkedHashMap<>();
    private final Map<String, Object> singletons = new HashMap<>();

    /**
     * @param basePackages the packages to scan, e.g. {@code "com.example"}
     */
    public AnnotationApplicationContext(String[] basePackages) {
        try {
            for (String basePackage : basePackages) {
                Enumeration<URL> roots = classLoader.getResources(basePackage.replace('.', '/'));
                while (roots.hasMoreElements()) {
                    for (String className : classNamesUnder(roots.nextElement(), basePackage)) {
                        register(className);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to scan " + String.join(", ", basePackages), e);
        }
    }

    /** Lists the binary names of the class files under one package root. */
    private List<String> classNamesUnder(URL root, String basePackage) throws IOException {
        if ("jar".equals(root.getProtocol())) {
            String prefix = basePackage.replace('.', '/') + "/";
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            // A fresh handle of our own, so closing it leaves other users of the jar unaffected.
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                return jar.stream().map(JarEntry::getName)
                        .filter(name -> name.startsWith(prefix) && name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                        .sorted().toList();
            }
        }
        Path dir;
        try {
            dir = Path.of(root.toURI());
        } catch (URISyntaxException e) {
            throw new IOException("Unreadable classpath entry " + root, e);
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> dir.relativize(p).toString())
                    .map(rel -> basePackage + "." + rel.substring(0, rel.length() - 6)
                            .replace(File.separatorChar, '.'))
                    .sorted().toList();
        }
    }

    private void register(String className) {
        // Nested and anonymous classes ($) are not beans.
        if (className.contains("$")) return;
        Class<?> cls;
        try {
            // Not initialised: loading a class must not run its static code.
            cls = Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load scanned class " + className, e);
        }
        if (cls.isInterface() || cls.isEnum() || Modifier.isAbstract(cls.getModifiers())) return;
        String simple = cls.getSimpleName();
        String name = Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
        beanDefinitions.put(name, new BeanDefinition(name, cls));
    }

    /** Returns every bean definition found by the scan, keyed by bean name. */
    public Map<String, BeanDefinition> getBeanDefinitions() {
        return beanDefinitions;
    }

    /**
     * Returns the bean of the given name, creating it on the first call.
     *
     * @throws IllegalArgumentException if no bean of that name was found
     */
    @Override
    public Object getBean(String name) {
        BeanDefinition def = beanDefinitions.get(name);
        if (def == null) {
            throw new IllegalArgumentException("No bean named '" + name + "'");
        }
        return singletons.computeIfAbsent(name, n -> instantiate(def.getBeanClass()));
    }

    private Object instantiate(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create bean of " + cls.getName(), e);
        }
    }
}
