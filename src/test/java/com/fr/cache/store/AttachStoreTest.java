/*
 * Checks that attachment stores write each attachment's content into the checked-in workspace and
 * delete it again on removal. setUp checks a workspace into the JUnit temporary folder and
 * installs the default creator on the shared creator strategy. AttachmentFileFactory depends on
 * both, so every file created in a test goes through that creator. tearDown undoes the two steps
 * in reverse order. The first test runs the same steps against the local and the cluster store.
 * The second goes through the module tree and AttachmentSource, and the third covers the local
 * store's bulk removal.
 */
package com.fr.cache.store;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentSource;
import com.fr.cache.AttachmentStore;
import com.fr.cache.factory.AttachmentFileCreatorStrategy;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.cache.factory.DefaultAttachmentCreator;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AttachStoreTest {

    /**
     * A fresh root for every test, deleted afterwards, so content files written in one test are
     * never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The workspace is checked in before any attachment file is created, because the content
        // paths asserted below are resolved against this folder's root.
        SimpleWork.checkIn(folder.getRoot().getPath());
        AttachmentFileCreatorStrategy.getInstance().setCreator(new DefaultAttachmentCreator());
    }

    @After
    public void tearDown() {
        // The creator lives on a singleton strategy, so it is cleared here or the next test class
        // would inherit it. Checking out comes last, mirroring setUp.
        AttachmentFileCreatorStrategy.getInstance().setCreator(null);
        SimpleWork.checkOut();
    }

    @Test
    public void attachmentsKeepTheirContentUnderTheRepositoryUntilRemoved() {
        // the cluster store keeps them in the state hub, in memory when standalone
        for (AttachmentStore store : new AttachmentStore[]{new LocalAttachStore(), new ClusterAttachStore()}) {
            AttachmentFileBase file = AttachmentFileFactory.createFile(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)));
            store.putAttachment("a", new Attachment("a", "image", "a.png", file));
            File content = new File(folder.getRoot(), "assets/temp_attach/" + file.getFileName());
            assertTrue(content.isFile());
            assertEquals("abc", new String(store.getAttachment("a").getBytes(), StandardCharsets.UTF_8));

            // a delegate attachment becomes a stored one on its first get
            AttachmentFileBase delegate = AttachmentFileFactory.createFile(new ByteArrayInputStream(PNG));
            // The delegate is stored under the bare name "Download" with type "other". The get
            // below must turn it into a real attachment whose filename ends in ".png".
            store.putDelegateAttachment("d", new Attachment("d", "other", "Download", delegate));
            Attachment real = store.getAttachment("d");
            assertEquals("Download.png", real.getFilename());
            assertArrayEquals(PNG, real.getBytes());
            // After that first get the delegate entry is gone. The second get returns the same
            // path, so the conversion happens only once.
            assertNull(store.getDelegateAttachment("d"));
            assertEquals(real.getPath(), store.getAttachment("d").getPath());

            store.removeAttachment("a");
            store.removeAttachment("d");
            assertNull(store.getAttachment("a"));
            // Removal deletes the content on disk, for the attachment put directly and for the one
            // converted from a delegate.
            assertFalse(content.exists());
            assertFalse(new File(folder.getRoot(), real.getPath()).exists());
        }
    }

    @Test
    public void theAttachmentModuleServesAttachmentsFromAFreshStoreEachStart() {
        // The module tree comes from attachment-test.xml. The finally block shuts the module
        // context down even when an assertion fails part way.
        Module root = ModuleContext.parseRoot("attachment-test.xml");
        try {
            root.start();
            AttachmentFileBase file = AttachmentFileFactory.createFile(new ByteArrayInputStream(PNG));
            AttachmentSource.putAttachment("a", new Attachment("a", "image", "a.png", file));
            assertArrayEquals(PNG, AttachmentSource.getAttachment("a").getBytes());
            // A stop followed by a start must not carry stored attachments over. Unlike a store's
            // getAttachment after removal, which gives null, AttachmentSource then answers with an
            // attachment whose filename is "".
            root.stop();
            root.start();
            // not kept: an empty attachment under that id
            assertEquals("", AttachmentSource.getAttachment("a").getFilename());
        } finally {
            ModuleContext.shutdown();
        }
    }

    @Test
    public void theLocalStoreRemovesAllAttachmentsAtOnce() {
        LocalAttachStore store = new LocalAttachStore();
        AttachmentFileBase file = AttachmentFileFactory.createFile(new ByteArrayInputStream(PNG));
        store.putAttachment("a", new Attachment("a", "image", "a.png", file));
        // The same file object is registered twice, once plainly and once as a delegate.
        // removeAllAttach counts both entries, and the shared file no longer exists afterwards.
        store.putDelegateAttachment("d", new Attachment("d", "image", "d.png", file));
        assertEquals(2, store.removeAllAttach());
        assertNull(store.getAttachment("a"));
        assertNull(store.getAttachment("d"));
        assertFalse(file.exist());
    }

    /**
     * Content shared by the tests. Only a byte-for-byte round trip is checked against it.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0, 1};
}
