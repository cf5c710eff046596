/*
 * Wires a local workspace by hand. The object pool gets the local WorkResource and FileNodes,
 * WorkContext switches to a workspace built on a temp folder, and an adaptor becomes the work
 * resource. The test then checks that file operations and the FileNodes lookup act on that folder.
 * tearDown resets the pool and clears WorkContext, so each test starts unwired.
 */
package com.fr.workspace.engine;

import com.fr.file.filetree.FileNodes;
import com.fr.file.filetree.LocalFileNodes;
import com.fr.workspace.WorkContext;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.engine.resource.FineWorkResource;
import com.fr.workspace.engine.resource.FineWorkResourceAdaptor;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FineWorkspaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        FineObjectPool.getInstance().reset();
        WorkContext.switchTo(null);
        WorkContext.setWorkResource(null);
    }

    /**
     * The wiring WorkspaceActivator sets up: pooled objects reached through the local workspace.
     */
    @Test
    public void pooledResourceWorksOnTheFilesOfTheCurrentWorkspace() {
        FineObjectPool.getInstance().add(WorkResource.class, WorkRPCType.Local, FineWorkResource.getInstance());
        FineObjectPool.getInstance().add(FileNodes.class, WorkRPCType.Local, new LocalFileNodes());
        // The workspace's get(FileNodes.class) below is expected to come from the pool filled
        // above.
        WorkContext.switchTo(FineWorkspaceFactory.getInstance().build(folder.getRoot().getPath()));
        WorkContext.setWorkResource(new FineWorkResourceAdaptor());

        WorkResource resource = WorkContext.getWorkResource();
        resource.write("reportlets/a.cpt", new byte[]{7});
        assertTrue(new File(folder.getRoot(), "reportlets/a.cpt").isFile());
        assertArrayEquals(new byte[]{7}, resource.readFully("reportlets/a.cpt"));
        // A missing file reads as an empty array rather than an exception, and opening a directory
        // as a stream gives null.
        assertEquals(0, resource.readFully("reportlets/missing.cpt").length);
        assertNull(resource.openStream("reportlets"));

        assertEquals("[reportlets]", Arrays.toString(WorkContext.getCurrent().get(FileNodes.class).list("")));
        assertTrue(WorkContext.getCurrent().get(FileNodes.class).list("")[0].isDirectory());

        assertTrue(resource.rename("reportlets/a.cpt", "reportlets/b.cpt"));
        assertArrayEquals(new String[]{"b.cpt"}, resource.list("reportlets"));
        // delete removes a directory that still holds a file, and a second delete of the removed
        // path returns false.
        assertTrue(resource.delete("reportlets"));
        assertFalse(resource.exist("reportlets"));
        assertFalse(resource.delete("reportlets"));

        // After the removal from the pool, the workspace lookup gives null, so the workspace keeps
        // no copy of its own.
        FineObjectPool.getInstance().remove(FileNodes.class);
        assertNull(WorkContext.getCurrent().get(FileNodes.class));
    }
}
