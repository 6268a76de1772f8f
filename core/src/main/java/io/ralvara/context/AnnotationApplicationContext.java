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
                String packagePath = basePackage.replace('.', '/');
                Enumeration<URL> roots = classLoader.getResources(packagePath);
                while (roots.hasMoreElements()) {
                    for (String className : classNamesUnder(roots.nextElement(), packagePath)) {
                        register(className);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to scan " + String.join(", ", basePackages), e);
        }
    }

    /** Lists the binary names of the class files under one package root. */
    private List<String> classNamesUnder(URL root, String packagePath) throws IOException {
        if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            // A fresh handle of our own, so closing it leaves other users of the jar unaffected.
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                return classNames(jar.stream().map(JarEntry::getName)
                        .filter(name -> name.startsWith(packagePath + "/")));
            }
        }
        Path dir;
        try {
            dir = Path.of(root.toURI());
        } catch (URISyntaxException e) {
            throw new IOException("Unreadable classpath entry " + root, e);
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return classNames(files.map(p -> packagePath + "/"
                    + dir.relativize(p).toString().replace(File.separatorChar, '/')));
        }
    }

    /** Turns resource paths such as {@code com/example/App.class} into {@code com.example.App}. */
    private static List<String> classNames(Stream<String> resourcePaths) {
        return resourcePaths.filter(path -> path.endsWith(".class"))
                .map(path -> path.substring(0, path.length() - ".class".length()).replace('/', '.'))
                .sorted().toList();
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
