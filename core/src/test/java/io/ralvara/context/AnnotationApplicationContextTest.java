/*
 * Checks the classpath scan of AnnotationApplicationContext against the scantest package, once
 * from the compiled test class directory and once from a jar built from those same class files.
 * Each test builds its own context, so no bean cache carries across tests, and the jar test swaps
 * the thread's context class loader and always puts the previous one back.
 */
package io.ralvara.context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class AnnotationApplicationContextTest {

    private static final String PACKAGE = "io.ralvara.context.scantest";
    /**
     * Of the four scantest types only Alpha and sub.BetaService are concrete, so Shape (an
     * interface) and AbstractShape (abstract) must be absent.
     */
    private static final Set<String> CONCRETE = Set.of("alpha", "betaService");

    @Test
    void scanKeepsConcreteClassesOfPackageAndSubPackages() {
        AnnotationApplicationContext ctx = new AnnotationApplicationContext(new String[]{ PACKAGE });

        assertEquals(CONCRETE, ctx.getBeanDefinitions().keySet());
        assertEquals("io.ralvara.context.scantest.sub.BetaService",
                ctx.getBeanDefinitions().get("betaService").getBeanClass().getName());
    }

    @Test
    void getBeanCreatesOneInstanceAndRefusesUnknownNames() {
        AnnotationApplicationContext ctx = new AnnotationApplicationContext(new String[]{ PACKAGE });

        Object first = ctx.getBean("alpha");
        assertEquals("Alpha", first.getClass().getSimpleName());
        // A second lookup must return the cached instance, not a new one.
        assertSame(first, ctx.getBean("alpha"));
        IllegalArgumentException e =
                assertThrows(IllegalArgumentException.class, () -> ctx.getBean("missing"));
        assertTrue(e.getMessage().contains("missing"));
    }

    @Test
    void scanReadsPackagesInsideJarFiles(@TempDir Path tmp) throws Exception {
        // Compiled test classes directory, used as the source of the jar's entries.
        Path classes = Path.of(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = tmp.resolve("app.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
             Stream<Path> files = Files.walk(classes.resolve(PACKAGE.replace('.', '/')))) {
            for (Path p : files.toList()) {
                // Entry names are made relative to the classes root and use '/', so the jar holds
                // io/ralvara/context/scantest/... paths; directories get a trailing slash.
                String name = classes.relativize(p).toString().replace('\\', '/');
                out.putNextEntry(new JarEntry(Files.isDirectory(p) ? name + "/" : name));
                if (!Files.isDirectory(p)) Files.copy(p, out);
            }
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // No parent: the scanned classes can only come from the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{ jar.toUri().toURL() }, null)) {
            // Set before the context is built, because the context reads the context class loader
            // when it is constructed.
            Thread.currentThread().setContextClassLoader(loader);
            AnnotationApplicationContext ctx = new AnnotationApplicationContext(new String[]{ PACKAGE });

            assertEquals(CONCRETE, ctx.getBeanDefinitions().keySet());
            assertSame(loader, ctx.getBeanDefinitions().get("alpha").getBeanClass().getClassLoader());
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
