/*
 * Starts a module tree parsed from basic-test.xml against a Jetty servlet context at /webroot and
 * checks what the basic activators leave behind. It expects localized texts to be loaded, the web
 * app name to be taken from the context path, a real build number to be read and licence-gated
 * functions to stay refused. The workspace is checked in before the tree is parsed and started,
 * and the finally block undoes this in reverse: stop, module shutdown, then check-out.
 */
package com.fr.startup.activators;

import com.fr.general.GeneralUtils;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.ProductConstants;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import javax.servlet.ServletContext;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BasicActivatorTest {

    @Test
    public void basicsOfTheServerAfterStart() throws Exception {
        SimpleWork.checkIn(Files.createTempDirectory("basic").toFile().getAbsolutePath());
        // Both resets clear static state that an earlier test in the same JVM may have set, so the
        // assertions below see only what start fills in.
        InterProviderFactory.clear();
        ProductConstants.WEB_APP_NAME = null;
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/webroot");
        Module root = ModuleContext.parseRoot("basic-test.xml");
        // The context goes to the tree as a singleton before start, because the activators read
        // its context path; "/webroot" becomes "webroot" without the slash.
        root.setSingleton(ServletContext.class, handler.getServletContext());
        try {
            root.start();
            assertEquals("\u672c\u5730\u5de5\u4f5c\u76ee\u5f55", InterProviderFactory.getProvider().getLocText("Fine-Core_Engine_Local_Workspace", Locale.CHINA));
            assertEquals("webroot", ProductConstants.WEB_APP_NAME);
            // the shipped build number, not the "no build" text
            assertFalse(GeneralUtils.readBuildNO().equals(InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build")));
            // no licence: the function points stay refused
            assertFalse(VT4FR.RemoteDesign.isSupport());
        } finally {
            // Stop, shutdown and check-out run even when an assertion fails, so the static module
            // and workspace state does not leak into later tests.
            root.stop();
            ModuleContext.shutdown();
            SimpleWork.checkOut();
        }
    }
}
