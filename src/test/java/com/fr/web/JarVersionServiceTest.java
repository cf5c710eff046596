/*
 * Serves JarVersionService through a catch-all servlet on a Jetty server at a free port and checks
 * what it answers. Without a build file it writes its TEST_VERSION constant. Once BuildContext
 * points at a build properties file on the classpath, it writes the same build number that
 * GeneralUtils.readBuildNO returns. The finally block restores the build path, stops the server
 * and modules, and checks the workspace out.
 */
package com.fr.web;

import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.BuildContext;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;

public class JarVersionServiceTest {

    @Test
    public void jarVersionAnswersTheBuildNumber() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("jarversion").toFile().getAbsolutePath());
        // The config store modules are parsed here but started only inside try, so cleanup covers
        // a failed start.
        Module root = ModuleContext.parseRoot("config-store-test.xml");
        Server server = new Server(0);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException {
                try {
                    // The service's own action is passed back to it, and any failure is wrapped as
                    // IOException, the only checked type doGet may throw.
                    JarVersionService.getInstance().process(req, res, JarVersionService.getInstance().actionOP(), null);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
        }), "/*");
        server.setHandler(handler);
        try {
            root.start();
            server.start();
            URL url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
            // With no build path set yet, the answer is the fixed test version.
            assertEquals(JarVersionService.TEST_VERSION, IOUtils.inputStream2String(url.openStream(), "UTF-8"));
            // Switched between two requests on the same running server, so the second answer shows
            // the new build path is honoured without a restart.
            BuildContext.setBuildFilePath("/com/fr/stable/build.properties");
            assertEquals(GeneralUtils.readBuildNO(), IOUtils.inputStream2String(url.openStream(), "UTF-8"));
        } finally {
            // Cleared first so a failure cannot leave the build path set for other tests.
            BuildContext.setBuildFilePath(null);
            server.stop();
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
