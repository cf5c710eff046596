/*
 * Checks that starting the class-factory module lets ClassFactory load classes from two places:
 * the "classes" folder under the current workspace path, and the thread's context class loader.
 * The test compiles two tiny classes at run time into separate temp folders. It points a proxy
 * workspace at one folder and a parentless URLClassLoader at the other, then starts and stops the
 * tree. tearDown restores the saved loader and clears the workspace so later tests start from the
 * usual state.
 */
package com.fr.startup.activators;

import com.fr.invoke.ClassFactory;
import com.fr.module.Module;
import com.fr.module.engine.build.FineModuleParser;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.tools.ToolProvider;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ClassFactoryActivatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the test instance is built, before the test swaps it, so tearDown can put it
     * back.
     */
    private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

    @After
    public void tearDown() {
        Thread.currentThread().setContextClassLoader(contextLoader);
        WorkContext.switchTo(null);
    }

    @Test
    public void findsClassesInTheWorkspaceAndThroughTheResourceLoader() throws Exception {
        final File work = tmp.newFolder("work");
        // Compiled under work/classes because the workspace path points at work; InContext goes
        // elsewhere so each class is reachable by only one route.
        compile("InWork", new File(work, "classes"));
        File other = tmp.newFolder("other");
        compile("InContext", other);
        WorkContext.switchTo((Workspace) Proxy.newProxyInstance(Workspace.class.getClassLoader(),
                new Class[]{Workspace.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only getPath matters to the code under test here; every other workspace
                        // method answers null.
                        return "getPath".equals(method.getName()) ? work.getPath() : null;
                    }
                }));
        // A null parent keeps this loader from delegating to the test classpath, so ext.InContext
        // can be found only through the "other" folder.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{other.toURI().toURL()}, null));

        Module root = FineModuleParser.parse("/com/fr/startup/activators/class-factory.xml");
        root.start();
        // Each loaded class is instantiated and its toString compared, which proves the right
        // class file was found and not merely a name resolved.
        assertEquals("InWork", ClassFactory.getInstance().classForName("ext.InWork").newInstance().toString());
        assertEquals("InContext", ClassFactory.getInstance().classForName("ext.InContext").newInstance().toString());

        root.stop();
        // After stop the finders are gone, so the class in the workspace must no longer resolve
        // and a ClassNotFoundException is the passing outcome.
        try {
            ClassFactory.getInstance().classForName("ext.InWork");
            fail("stop removes the finders");
        } catch (ClassNotFoundException expected) {
        }
    }

    private void compile(String name, File dir) throws Exception {
        File src = new File(tmp.newFolder(), name + ".java");
        Files.write(src.toPath(), ("package ext; public class " + name
                + " { public String toString() { return \"" + name + "\"; } }").getBytes(StandardCharsets.UTF_8));
        // The system compiler returns 0 on success, and -d writes ext/Name.class under dir, giving
        // the package layout a loader needs. This requires a JDK rather than a bare runtime, since
        // otherwise getSystemJavaCompiler has nothing to return.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
    }
}
