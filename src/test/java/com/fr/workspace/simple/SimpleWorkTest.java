/*
 * Checks that SimpleWork.checkIn makes a workspace on a folder current. Its WorkResource acts on
 * that folder's files, and objects given by supply are reachable through
 * WorkContext.getCurrent().get. It also checks that checkOut puts back the empty workspace and the
 * empty resource. tearDown checks out again, so a failed test leaves no workspace behind.
 */
package com.fr.workspace.simple;

import com.fr.file.filetree.FileNode;
import com.fr.file.filetree.FileNodes;
import com.fr.file.filetree.LocalFileNodes;
import com.fr.workspace.WorkContext;
import com.fr.workspace.empty.EmptyWorkResource;
import com.fr.workspace.empty.EmptyWorkspace;
import com.fr.workspace.resource.WorkResource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SimpleWorkTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        SimpleWork.checkOut();
    }

    @Test
    public void checkInWorksInTheFolderAndCheckOutLeavesIt() {
        String base = folder.getRoot().getPath();
        SimpleWork.checkIn(base);
        // Only FileNodes is supplied. The work resource is already present after checkIn.
        SimpleWork.supply(FileNodes.class, new LocalFileNodes());
        assertEquals(base, WorkContext.getCurrent().getPath());

        WorkResource resource = WorkContext.getWorkResource();
        resource.write("reportlets/a.cpt", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, resource.readFully("reportlets/a.cpt"));
        // write created the parent folder, so reportlets is a directory holding one 3-byte file.
        assertTrue(resource.isDirectory("reportlets"));
        assertEquals(3, resource.length("reportlets/a.cpt"));
        assertArrayEquals(new String[]{"a.cpt"}, resource.list("reportlets"));

        FileNode[] nodes = WorkContext.getCurrent().get(FileNodes.class).list("reportlets");
        assertEquals("[reportlets/a.cpt]", Arrays.toString(nodes));
        assertFalse(nodes[0].isDirectory());

        // Deleting the folder also removes the file inside it.
        assertTrue(resource.delete("reportlets"));
        assertFalse(resource.exist("reportlets/a.cpt"));

        SimpleWork.checkOut();
        assertSame(EmptyWorkspace.getInstance(), WorkContext.getCurrent());
        assertSame(EmptyWorkResource.getInstance(), WorkContext.getWorkResource());
    }
}
