/*
 * Checks how the workspace-provider module picks the server workspace from the servlet context. An
 * exploded app gets the real path of WEB-INF. A war, which has no real path, gets a folder under
 * the env home named by the first line of warpath.xml, or "webroot" when that file is absent.
 * start() parses and starts the module with a proxy context built by context(), and each test
 * reads the result back through WorkContext.getCurrent(); setUp checks in a simple workspace and
 * tearDown shuts modules down before check-out.
 */
package com.fr.startup.web;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerWorkspaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // gives the factory that WorkspaceActivator installs on the server
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void explodedApplicationWorksInWebInf() {
        String webInf = StableUtils.pathJoin(folder.getRoot().getPath(), "WEB-INF");
        start(context(webInf, null));

        // The cast itself is part of the check: the provider must install a ServerWorkspace, not
        // some other Workspace.
        ServerWorkspace workspace = (ServerWorkspace) WorkContext.getCurrent();
        assertEquals(webInf, workspace.getPath());
        assertFalse(workspace.isWarDeploy());
    }

    @Test
    public void warWorksUnderEnvHomeInTheFolderWarpathNames() {
        // Only the first line of warpath.xml counts, so "work\nignored" yields the folder "work".
        start(context(null, "work\nignored"));
        ServerWorkspace workspace = (ServerWorkspace) WorkContext.getCurrent();
        assertEquals(StableUtils.pathJoin(ProductConstants.getEnvHome(), "work"), workspace.getPath());
        assertTrue(workspace.isWarDeploy());

        // Shutting down before the second start clears the workspace from the first run, so the
        // fallback is seen fresh.
        ModuleContext.shutdown();
        start(context(null, null));
        // With neither a real path nor warpath.xml, the folder defaults to "webroot" under the env
        // home.
        assertEquals(StableUtils.pathJoin(ProductConstants.getEnvHome(), "webroot"), WorkContext.getCurrent().getPath());
    }

    private void start(ServletContext context) {
        Module root = FineModuleParser.parse("/com/fr/startup/web/workspace-provider.xml");
        root.setSingleton(ServletContext.class, context);
        root.start();
    }

    /**
     * A servlet context with the given real path of WEB-INF and content of warpath.xml; null for none.
     */
    private static ServletContext context(final String webInf, final String warPath) {
        // Any other call the code under test makes answers null; that is also what a war
        // deployment gives for getRealPath when webInf is null.
        return (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(), new Class[]{ServletContext.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getRealPath") && "/WEB-INF".equals(args[0])) {
                    return webInf;
                }
                // With warPath null this falls through to null, which is how "no warpath.xml" is
                // simulated.
                if (method.getName().equals("getResourceAsStream") && "/WEB-INF/resources/warpath.xml".equals(args[0]) && warPath != null) {
                    return new ByteArrayInputStream(warPath.getBytes(StandardCharsets.UTF_8));
                }
                // Object methods get simple answers so the proxy can be compared, hashed and
                // printed: identity equality, hash 0 and the text "context".
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? (Object) 0 : "context";
                }
                return null;
            }
        });
    }
}
