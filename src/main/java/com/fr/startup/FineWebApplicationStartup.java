/*
 * Holds the single process-wide startup lifecycle: the static block starts the runtime before the
 * instance is built, init records the first servlet context, and start builds an annotation-based
 * Spring web context, publishes it and the servlet context as singletons on the server root
 * module, starts that module, adds the scan paths the module tree contributed and wraps the Spring
 * context in a nested starter. The nested starter is started separately by the container listener,
 * and stop tears down Spring first, then the module tree, and clears all three fields.
 */
package com.fr.startup;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.ModuleRole;
import com.fr.runtime.FineRuntime;
import com.fr.stable.lifecycle.AbstractLifecycle;
import com.fr.stable.lifecycle.Lifecycle;
import com.fr.third.springframework.web.context.ContextLoader;
import com.fr.third.springframework.web.context.WebApplicationContext;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import java.util.List;

import javax.servlet.ServletContext;

/**
 * 该类作为工程启动的代表类
 */
class FineWebApplicationStartup extends AbstractLifecycle {

    static {
        FineRuntime.start();
    }

    private static final FineWebApplicationStartup INSTANCE = new FineWebApplicationStartup();

    static FineWebApplicationStartup getInstance() {
        return INSTANCE;
    }

    private volatile SpringStarter springStarter = null;

    private volatile ServletContext context;

    private volatile Module serverRoot;

    /**
     * Only the first call takes effect, so a second servlet context never replaces the one already
     * published.
     */
    synchronized void init(ServletContext servletContext) {
        if (this.context == null) {
            this.context = servletContext;
        }
    }

    synchronized Lifecycle getSpringStarter() {
        return this.springStarter;
    }

    @Override
    protected void executeStart() {

        System.getProperties().setProperty("java.net.preferIPv4Stack", "true");

        AnnotationConfigWebApplicationContext context;
        context = new AnnotationConfigWebApplicationContext();
        context.register(FineWebApplicationConfiguration.class);
        //加载上下文
        serverRoot = getServerModule();
        assert serverRoot != null;
        serverRoot.setSingleton(ServletContext.class, this.context);
        serverRoot.setSingleton(WebApplicationContext.class, context);
        serverRoot.setSingleton(AnnotationConfigWebApplicationContext.class, context);
        serverRoot.start();


        springScan(serverRoot.rightCollectMutable(ServerStartupKey.SPRING_SCAN_PATH), context);
        // Creating the loader does not refresh Spring; that waits for SpringStarter.start, which
        // the servlet listener triggers.
        springStarter = new SpringStarter(new ContextLoader(context), this.context);
    }


    @Override
    protected void executeStop() {
        // Order mirrors start: Spring, created last, is closed first.
        springStarter.stop();
        serverRoot.stop();
        springStarter = null;
        serverRoot = null;
        context = null;
    }

    /**
     * Parses server-startup.xml into a new root when no root module is present; otherwise reuses
     * the existing server root.
     */
    private Module getServerModule() {
        if (!ModuleRole.Root.isNotAbsent()) {
            return ModuleContext.parseRoot("server-startup.xml");
        }
        return ModuleRole.ServerRoot;
    }

    /**
     * spring 扫描路径
     * @param scanPaths
     * @param springContext
     */
    private void springScan(List<String> scanPaths, AnnotationConfigWebApplicationContext springContext) {
        for (String path : scanPaths) {
            springContext.scan(path);
        }
    }

    /**
     * Lifecycle wrapper that initializes the Spring web application context against the servlet
     * context on start and closes it on stop.
     */
    private static class SpringStarter extends AbstractLifecycle {

        private final ContextLoader springLoader;
        private final ServletContext context;

        private SpringStarter(ContextLoader springLoader, ServletContext context) {
            assert springLoader != null;
            assert context != null;
            this.springLoader = springLoader;
            this.context = context;
        }

        @Override
        protected void executeStart() {
            springLoader.initWebApplicationContext(context);
        }

        @Override
        protected void executeStop() {
            springLoader.closeWebApplicationContext(context);
        }
    }
}
