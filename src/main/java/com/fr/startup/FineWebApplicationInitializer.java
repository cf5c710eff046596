/*
 * Starts the server from the servlet container's code-based startup hook: the shared startup
 * singleton receives the servlet context and starts, and a listener later starts Spring and
 * finally stops everything.
 */
package com.fr.startup;

import com.fr.third.springframework.web.WebApplicationInitializer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 使用Web3.0的接口启动应用服务器（免去web.xml）
 */
public class FineWebApplicationInitializer implements WebApplicationInitializer {

    @Override
    public void onStartup(ServletContext servletContext) {
        FineWebApplicationStartup.getInstance().init(servletContext);
        FineWebApplicationStartup.getInstance().start();
        // start() is what creates the Spring starter, so Spring is launched here, once the
        // container reports the context initialized.
        servletContext.addListener(new ServletContextListener() {
            @Override
            public void contextInitialized(ServletContextEvent sce) {
                FineWebApplicationStartup.getInstance().getSpringStarter().start();
            }

            @Override
            public void contextDestroyed(ServletContextEvent sce) {
                FineWebApplicationStartup.getInstance().stop();
            }
        });
    }
}
