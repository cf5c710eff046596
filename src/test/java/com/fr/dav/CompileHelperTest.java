/*
 * Checks CompileHelper on a workspace checked in on a temporary folder. A compiled class goes
 * under classes in the workspace with its source beside it, and class folders under lib are on the
 * compile classpath. Each test checks in its own folder, and the teardown checks out so the next
 * test starts clean.
 */
package com.fr.dav;

import com.fr.stable.JavaCompileInfo;
import com.fr.workspace.WorkContext;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompileHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        SimpleWork.checkOut();
    }

    @Test
    public void compilesAgainstTheWorkspaceLibAndKeepsClassAndSource() {
        File ws = folder.getRoot();
        SimpleWork.checkIn(ws.getPath());
        assertTrue(new File(ws, "lib").mkdir());
        // An empty compile result means success. The class lands under classes, which is then
        // moved to lib/dep, so the second compile can only find Dep through lib.
        JavaCompileInfo dep = CompileHelper.compile("package p;\npublic class Dep { public static int two() { return 2; } }\n");
        assertEquals("", dep.getCompileResult());
        assertTrue(new File(ws, "classes").renameTo(new File(ws, "lib/dep")));

        String source = "package q.r;\n\npublic class Uses {\n    public int four() { return p.Dep.two() * 2; }\n}\n";
        JavaCompileInfo info = CompileHelper.compile(source);

        assertEquals("", info.getCompileResult());
        // The class name is the package plus the class, q.r.Uses.
        assertEquals("q.r.Uses", info.getClassName());
        assertTrue(new File(ws, "classes/q/r/Uses.class").isFile());
        assertEquals(source, new String(WorkContext.getWorkResource().readFully("classes/q/r/Uses.java"), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailingSourceGivesItsDiagnosticsAndIsNotSaved() {
        File ws = folder.getRoot();
        SimpleWork.checkIn(ws.getPath());
        assertTrue(new File(ws, "lib").mkdir());

        JavaCompileInfo info = CompileHelper.compile("package q;\npublic class Bad { Runnable r = () -> {}; }\n");

        // The compiler runs at source level 7, so the lambda fails and the result carries that
        // diagnostic.
        assertTrue(info.getCompileResult(), info.getCompileResult().contains("lambda expressions are not supported in -source 7"));
        assertFalse(new File(ws, "classes/q/Bad.java").exists());
    }
}
