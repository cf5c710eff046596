/*
 * Starts the server-startup module tree as a web container would and checks the workspace it
 * opens. A temporary WEB-INF holding one report file serves as the application. A Jetty
 * ServletContextHandler rooted at the temporary folder supplies the ServletContext singleton.
 * After start, the current workspace must be that WEB-INF and must list the report by its path
 * relative to it. tearDown shuts the modules down and clears the current workspace.
 */
package com.fr.startup;

import com.fr.file.filetree.FileNode;
import com.fr.file.filetree.FileNodes;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.runtime.FineRuntime;
import com.fr.workspace.WorkContext;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import javax.servlet.ServletContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServerStartupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ModuleContext.shutdown();
        WorkContext.switchTo(null);
    }

    @Test
    public void shippedTreeStartsInTheApplicationsWebInfAndStops() throws Exception {
        File webInf = folder.newFolder("WEB-INF");
        File reportlets = new File(webInf, "reportlets");
        // mkdir and createNewFile each return true only when they create something, so the tree is
        // known to be freshly made.
        assertTrue(reportlets.mkdir() && new File(reportlets, "a.cpt").createNewFile());
        ServletContextHandler handler = new ServletContextHandler();
        handler.setResourceBase(folder.getRoot().getPath());

        // as FineWebApplicationStartup starts it in the container
        Module root = ModuleContext.parseRoot("server-startup.xml");
        assertNotNull(root);
        assertNotNull(root.getSub(ServerStartupFinish.class));
        // Set before start; the expected workspace path, WEB-INF under the handler's resource
        // base, can only be found through this context.
        root.setSingleton(ServletContext.class, handler.getServletContext());

        root.start();
        assertTrue(root.isRunning());
        // A positive starting time shows start recorded when the runtime began.
        assertTrue(FineRuntime.getStartingTime() > 0);
        assertEquals(webInf.getPath(), WorkContext.getCurrent().getPath());
        FileNode[] nodes = WorkContext.getCurrent().get(FileNodes.class).list("reportlets");
        assertEquals(1, nodes.length);
        // The environment path is relative to the workspace and uses a forward slash on every
        // platform.
        assertEquals("reportlets/a.cpt", nodes[0].getEnvPath());

        root.stop();
        assertFalse(root.isRunning());
    }
}
