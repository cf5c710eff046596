/*
 * Checks that starting the war bootstrap module copies a war's content into the workspace and
 * mounts a hybrid repository. user.home is pointed at the temporary folder so that the expected
 * workspace, .fine/work under it, lands there, and it is restored after each test. The module
 * context is shut down before the workspace is checked out. The war is served through a Jetty
 * servlet context that reports no real path.
 */
package com.fr.io;

import com.fr.io.repository.HybridResourceRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.workspace.simple.SimpleWork;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseResourceActivatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the real user.home so tearDown can put it back.
     */
    private String home;

    @Before
    public void setUp() {
        home = System.getProperty("user.home");
        System.setProperty("user.home", folder.getRoot().getPath());
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        ModuleContext.shutdown();
        SimpleWork.checkOut();
        System.setProperty("user.home", home);
    }

    @Test
    public void warContentIsCopiedIntoTheWorkspaceWithoutOverwriting() throws Exception {
        File war = folder.newFolder("war");
        write(new File(war, "WEB-INF/resources/warpath.xml"), "work");
        write(new File(war, "WEB-INF/reportlets/a.cpt"), "war");
        write(new File(war, "WEB-INF/reportlets/b.cpt"), "war");
        write(new File(war, "WEB-INF/lib/x.jar"), "jar");
        File work = new File(folder.getRoot(), ".fine/work");
        // b.cpt exists locally before the start, so the assertions can show that the copy does not
        // overwrite it.
        write(new File(work, "reportlets/b.cpt"), "local");

        Module root = FineModuleParser.parse("/com/fr/io/war-bootstrap.xml");
        // The module reads the war through this ServletContext singleton, which must be set before
        // start.
        root.setSingleton(ServletContext.class, warContext(war));
        root.start();

        assertEquals("war", read(new File(work, "reportlets/a.cpt")));
        assertEquals("local", read(new File(work, "reportlets/b.cpt")));
        // The war's lib folder is not copied into the workspace.
        assertFalse(new File(work, "lib").exists());
        assertTrue(ResourceIOUtils.getUnderlying() instanceof HybridResourceRepository);
        // Reads through the repository return the copied war content.
        assertEquals("war", new String(ResourceIOUtils.readBytes("reportlets/a.cpt"), StandardCharsets.UTF_8));
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Jetty's servlet context over the folder, without a real path, as for an unexploded war.
     */
    private static ServletContext warContext(File war) {
        ServletContextHandler handler = new ServletContextHandler();
        handler.setResourceBase(war.getPath());
        final ServletContext context = handler.getServletContext();
        // The proxy answers null to getRealPath and forwards every other call to Jetty's context,
        // so the war can only be read as resources.
        return (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(), new Class[]{ServletContext.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("getRealPath")) {
                    return null;
                }
                return method.invoke(context, args);
            }
        });
    }
}
