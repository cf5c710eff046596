/*
 * Runs two Jetty servers on free ports: a node that echoes what it received, and a front whose
 * servlet passes every request to ClusterRedirectHelper.tryRedirect with the node's URL. A form
 * POST sent to the front must come back with the node's status, header and body. That shows the
 * method, path, query, form body and custom header are forwarded and the answer is copied back.
 * Both servers are started by serve() before the module tree, and all of them are stopped in the
 * finally block.
 */
package com.fr.web.core.cluster;

import com.fr.general.IOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;

public class ClusterRedirectHelperTest {

    @Test
    public void requestIsAnsweredByTheOtherNode() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("redirect").toFile().getAbsolutePath());
        Module root = ModuleContext.parseRoot("config-store-test.xml");
        Server node = serve(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
                res.setStatus(201);
                res.setHeader("X-Node", "other");
                // Each part of the request is echoed so a single assertion can check everything
                // that was forwarded.
                res.getWriter().print(req.getMethod() + " " + req.getRequestURI() + " " + req.getParameter("q")
                        + " " + req.getParameter("a") + " " + req.getHeader("X-Asked"));
            }
        });
        // The node URL carries the same context and servlet path as the front.
        final String nodeUrl = "http://127.0.0.1:" + port(node) + "/webroot/decision";
        Server front = serve(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
                try {
                    // Failures are wrapped as IOException because service may throw no other
                    // checked type.
                    ClusterRedirectHelper.tryRedirect(nodeUrl, req, res);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
        });
        try {
            root.start();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port(front)
                    + "/webroot/decision/view/report?q=1").openConnection();
            // Output must be enabled before getOutputStream, which also makes HttpURLConnection
            // send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("X-Asked", "front");
            OutputStream out = connection.getOutputStream();
            // The form field a=2 travels in the body, while q=1 stays in the query string.
            out.write("a=2".getBytes("UTF-8"));
            out.close();

            // 201 and X-Node come from the node, so its status and headers are passed back instead
            // of the front's own.
            assertEquals(201, connection.getResponseCode());
            assertEquals("other", connection.getHeaderField("X-Node"));
            // The path the node saw equals the front's, so the helper appends the part after
            // /webroot/decision to nodeUrl.
            assertEquals("POST /webroot/decision/view/report 1 2 front",
                    IOUtils.inputStream2String(connection.getInputStream(), "UTF-8"));
        } finally {
            front.stop();
            node.stop();
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }

    private static Server serve(HttpServlet servlet) throws Exception {
        Server server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/webroot");
        handler.addServlet(new ServletHolder(servlet), "/decision/*");
        server.setHandler(handler);
        server.start();
        return server;
    }

    private static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }
}
