/*
 * Runs a real Jetty server on a free port with a catch-all servlet that answers 200. It then
 * starts the server-startup module tree on that server's context and checks that requests for
 * names ending in .jar get 404 while everything else still reaches the servlet. The tree is
 * started on the context before server.start(), so whatever it registers is in place when requests
 * arrive. tearDown shuts the modules down first and then stops the server if one was created.
 */
package com.fr.startup.web;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;

public class ServerBasicActivatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;

    @After
    public void tearDown() throws Exception {
        ModuleContext.shutdown();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void resourceFilterAnswers404ForJarsOnly() throws Exception {
        // Port 0 lets the operating system choose a free port; status() reads back the one
        // actually bound.
        server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/webroot");
        // The resource base is an empty temp folder, so a 200 can only come from the catch-all
        // servlet, never from a real file.
        handler.setResourceBase(folder.getRoot().getPath());
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
                resp.setStatus(200);
            }
        }), "/*");
        server.setHandler(handler);

        Module root = ModuleContext.parseRoot("server-startup.xml");
        root.setSingleton(ServletContext.class, handler.getServletContext());
        root.start();
        server.start();

        // A jar inside WEB-INF/lib and one at the context root are both refused.
        assertEquals(404, status("/webroot/WEB-INF/lib/a.jar"));
        assertEquals(404, status("/webroot/b.jar"));
        assertEquals(200, status("/webroot/a.txt"));
        // A path merely named jar, without the dot, still reaches the servlet, so the match is on
        // the extension and not on the text.
        assertEquals(200, status("/webroot/jar"));
    }

    private int status(String path) throws Exception {
        // The first connector is the one Server(0) created, and its local port is known only after
        // the server has started.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        try {
            // Reading the response code sends the request; disconnect in finally releases the
            // connection whichever status comes back.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
