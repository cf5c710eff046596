/*
 * Checks ResourceIOUtils in a workspace checked in on a temporary folder. A relative path is
 * written, read back, listed by name and as an entry with its size, and deleted. A path climbing
 * two levels above the workspace, or an absolute path under it, is refused with a
 * RuntimeException.
 */
package com.fr.io.utils;

import com.fr.io.repository.FineFileEntry;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResourceIOUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        SimpleWork.checkIn(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Isolation mode is set back to true before checkout, so the next test starts in that mode
        // whatever this one did.
        ResourceIOUtils.setIsolationMode(true);
        SimpleWork.checkOut();
    }

    @Test
    public void writesReadsListsAndDeletesInTheWorkspace() {
        ResourceIOUtils.write("reportlets/a.txt", "abc".getBytes());
        assertTrue(new File(folder.getRoot(), "reportlets/a.txt").isFile());
        assertEquals("abc", new String(ResourceIOUtils.readBytes("reportlets/a.txt")));
        // list gives bare names relative to the folder. listEntry gives entries that also carry
        // the size: 3 bytes for "abc".
        assertArrayEquals(new String[]{"a.txt"}, ResourceIOUtils.list("reportlets"));
        FineFileEntry[] entries = ResourceIOUtils.listEntry("reportlets");
        assertEquals("a.txt", entries[0].getName());
        assertEquals(3, entries[0].getSize());

        assertTrue(ResourceIOUtils.delete("reportlets/a.txt"));
        assertFalse(ResourceIOUtils.exist("reportlets/a.txt"));
    }

    @Test(expected = RuntimeException.class)
    public void refusesMoreThanOneStepAboveTheWorkspace() {
        // "../../" climbs two levels, and the call must throw before any result is returned.
        ResourceIOUtils.exist("../../a.txt");
    }

    @Test(expected = RuntimeException.class)
    public void refusesAnAbsolutePathUnderTheWorkspace() {
        // Refused although the file lies inside the workspace, because the path is absolute rather
        // than relative to it.
        ResourceIOUtils.exist(new File(folder.getRoot(), "reportlets/a.txt").getPath());
    }
}
