package io.ralvara.web.servlet;

import io.ralvara.context.AnnotationApplicationContext;
import io.ralvara.web.RequestMappingHandlerMapping;

import jakarta.servlet.Filter;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

/**
 * One-line launcher for embedded Tomcat + Ralvara dispatcher.
 *
 * <pre>
 *   RalvaraApplication.run(App.class, 8080);
 * </pre>
 *
 * The scanner always targets the package of the application class.
 * Pass additional {@link Filter} beans to register them in the Tomcat
 * container as real Servlet Filters on {@code /*}.
 */
public class RalvaraApplication {

    /**
     * Only static entry points; the class holds no state.
     */
    private RalvaraApplication() {}

    /**
     * Start the embedded server — blocks until Tomcat stops.
     */
    public static void run(Class<?> appClass, int port) {
        try {
            Tomcat tomcat = start(appClass, port);
            // Blocks until the server receives its shutdown command, so the launching thread stays
            // alive while requests are served.
            tomcat.getServer().await();   // block main thread
        } catch (Exception e) {
            throw new RuntimeException("Failed to start Ralvara application", e);
        }
    }

    /**
     * Start the embedded server with filters — blocks until Tomcat stops.
     */
    public static void run(Class<?> appClass, int port, Filter... filters) {
        try {
            Tomcat tomcat = start(appClass, port, filters);
            tomcat.getServer().await();
        } catch (Exception e) {
            throw new RuntimeException("Failed to start Ralvara application", e);
        }
    }

    /**
     * Start the embedded server and return the {@link Tomcat} instance
     * without blocking.
     */
    public static Tomcat start(Class<?> appClass, int port) {
        // An empty array rather than null, so the filter loop runs zero times.
        return start(appClass, port, new Filter[0]);
    }

    /**
     * Start the embedded server with filters and return without blocking.
     */
    public static Tomcat start(Class<?> appClass, int port, Filter... filters) {
        try {
            // 1. Scan the package of the application class
            String basePackage = appClass.getPackageName();
            AnnotationApplicationContext ctx =
                new AnnotationApplicationContext(new String[]{ basePackage });
            RequestMappingHandlerMapping mapping =
                new RequestMappingHandlerMapping();
            mapping.detectHandlers(ctx);

            // 2. Boot Tomcat
            Tomcat tomcat = new Tomcat();
            tomcat.setPort(port);
            // Tomcat writes its work files under this base directory.
            tomcat.setBaseDir(System.getProperty("java.io.tmpdir"));
            // Called for its side effect: it creates the default HTTP connector on the port set
            // above. Without it, Tomcat starts but listens on nothing.
            tomcat.getConnector();

            // An empty path makes this the root context; a null docBase means no static files are
            // served from disk.
            Context tomcatCtx = tomcat.addContext("", null);

            // Dispatcher is a Servlet; add it to the Tomcat context.
            RalvaraDispatcherServlet servlet = new RalvaraDispatcherServlet(mapping);
            Wrapper wrapper =
                Tomcat.addServlet(tomcatCtx, "dispatcher", servlet);
            // Initialises the dispatcher during start() rather than on the first request.
            wrapper.setLoadOnStartup(1);
            // Every path goes to the dispatcher, so unmatched paths get its 404 response.
            tomcatCtx.addServletMappingDecoded("/*", "dispatcher");

            // Register filters as real Tomcat filter definitions so that
            // Jakarta EE filters are invoked within the Tomcat HTTP pipeline.
            for (int i = 0; i < filters.length; i++) {
                // Filter names must be unique within the context, so the array index makes each
                // one distinct. Mappings are added in array order, which fixes the order of the
                // filter chain.
                String filterName = "filter-" + i;
                FilterDef filterDef = new FilterDef();
                filterDef.setFilterName(filterName);
                filterDef.setFilter(filters[i]);
                tomcatCtx.addFilterDef(filterDef);

                FilterMap filterMap = new FilterMap();
                filterMap.setFilterName(filterName);
                filterMap.addURLPattern("/*");
                tomcatCtx.addFilterMap(filterMap);
            }

            tomcat.start();
            return tomcat;

        } catch (Exception e) {
            // Wraps checked exceptions such as Tomcat lifecycle failures, so callers need no
            // throws clause.
            throw new RuntimeException("Failed to start Ralvara application", e);
        }
    }
}
