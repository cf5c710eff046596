/*
 * Serves ResourceWriter.flushResource from a servlet at /resource on a Jetty server and fetches
 * test resources from the classpath with different path and i18n parameters. get() sends each
 * request with a German Accept-Language and returns the content type and trimmed body joined by a
 * space, so one string captures both. The port field is set once the server starts and is read by
 * get().
 */
package com.fr.web.help;

import com.fr.general.IOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;

public class ResourceWriterTest {

    /**
     * Set after server.start(), since only then is the bound port known; get() must not run before
     * that.
     */
    private int port;

    @Test
    public void resourcesAreWrittenWithTheirContentType() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("resource").toFile().getAbsolutePath());
        Module root = ModuleContext.parseRoot("config-store-test.xml");
        Server server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
                try {
                    // Both arguments come from the query: path names the classpath resource and
                    // i18n chooses whether the script is localized.
                    ResourceWriter.create().flushResource(req, res, req.getParameter("path"), req.getParameter("i18n"), null);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }), "/resource");
        server.setHandler(handler);
        server.start();
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        try {
            root.start();
            // a text is filled as a template without variables, an i18n script with the request's locale
            assertEquals("text/javascript;charset=utf-8 var locale = \"\";", get("/com/fr/web/help/test.js", "false"));
            // The locale comes from the Accept-Language header set in get(), so de-DE is written
            // as de_DE.
            assertEquals("text/javascript;charset=utf-8 var locale = \"de_DE\";", get("/com/fr/web/help/test.js", "true"));
            // anything else is copied byte for byte
            assertEquals("application/json {\"a\": \"${x}\"}", get("com/fr/web/help/test.json", "false"));
            // a path that climbs out of its folder gets nothing
            assertEquals("null ", get("/com/fr/web/../web/help/test.js", "false"));
        } finally {
            server.stop();
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }

    private String get(String path, String i18n) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/resource?i18n=" + i18n
                + "&path=" + URLEncoder.encode(path, "UTF-8")).openConnection();
        connection.setRequestProperty("Accept-Language", "de-DE");
        // Trimming drops trailing whitespace and newlines from the resource, so the comparison
        // sees only its content.
        return connection.getContentType() + " " + IOUtils.inputStream2String(connection.getInputStream(), "UTF-8").trim();
    }
}
