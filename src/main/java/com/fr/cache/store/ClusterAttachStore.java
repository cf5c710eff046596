/*
 * Keeps attachments in two cluster-wide state-hub services: one for ready attachments and one for
 * delegate attachments that still have to be converted. getAttachment reads the main service
 * first. On a miss it looks up the delegate entry, rebuilds a full attachment from its bytes,
 * stores that under the delegate's id and deletes the delegate, so each delegate is converted on
 * its first read. Every service failure is logged with the id and rethrown as a RuntimeException
 * wrapping a store or get exception. Bulk removal is not supported.
 */
package com.fr.cache.store;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentStore;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.cache.exception.AttachmentStoreException;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;

import java.io.ByteArrayInputStream;

public class ClusterAttachStore implements AttachmentStore {
    /**
     * Service obtained under the name "attachment"; holds converted attachments keyed by id.
     */
    private StateHubService store;
    /**
     * Service obtained under the name "delegateAttach"; holds raw delegate attachments until
     * getAttachment converts them.
     */
    private StateHubService delegateStore;

    /**
     * Both services are looked up once here, so every later call works on the same two handles.
     */
    public ClusterAttachStore() {
        store = StateHubManager.applyForService("attachment");
        delegateStore = StateHubManager.applyForService("delegateAttach");
    }

    @Override
    public void putAttachment(String id, Attachment attachment) {
        try {
            store.put(id, attachment);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " store failed", e);
            throw new RuntimeException(new AttachmentStoreException(e));
        }
    }

    @Override
    public int removeAllAttach() {
        // Always throws; callers have to remove attachments one id at a time.
        throw new UnsupportedOperationException();
    }

    @Override
    public Attachment getAttachment(String id) {
        Attachment attachment = null;
        try {
            // A stored value that is not an Attachment raises ClassCastException, which the catch
            // below reports like any other fetch failure.
            attachment = (Attachment) store.get(id);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " fetch failed", e);
            throw new RuntimeException(new AttachmentGetException(e));
        }
        if (attachment == null) {
            Attachment delegateAttach = getDelegateAttachment(id);
            if (delegateAttach == null) {
                return null;
            }
            byte[] attachBytes = delegateAttach.getBytes();
            String filename = delegateAttach.getFilename();
            // A name that is exactly "Download" or has no dot gets the type string derived from
            // the content appended, but only when bytes exist. For example "report" is extended,
            // while "a.pdf" is kept as it is.
            if ((StringUtils.equals(filename, "Download") || filename.indexOf(".") == -1) && attachBytes != null) {
                filename += StableUtils.getFileTypeFromBytes(attachBytes);
            }
            // The new file content comes from the delegate's bytes; id, type, width and height are
            // carried over unchanged.
            AttachmentFileBase attachmentFileBase = AttachmentFileFactory.createFile(new ByteArrayInputStream(attachBytes));
            attachment = new Attachment(delegateAttach.getID(), delegateAttach.getType(), filename, attachmentFileBase,
                    delegateAttach.getWidth(), delegateAttach.getHeight());
            // The converted attachment is stored before the delegate is deleted, so the id is
            // never missing from both services. If this put throws, the delegate stays and a later
            // read can try again.
            putAttachment(delegateAttach.getID(), attachment);
            removeDelegateAttachment(delegateAttach.getID());
        }
        return attachment;
    }

    @Override
    public void removeAttachment(String id) {
        // Going through getAttachment means an id held only as a delegate is first converted and
        // then deleted. A missing id is a no-op.
        Attachment attachment = getAttachment(id);
        if (attachment == null) {
            return;
        }
        try {
            store.delete(id);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " del failed", e);
            throw new RuntimeException(new AttachmentGetException(e));
        } finally {
            // Runs even when the delete throws, so the attachment's own remove() is always called
            // once it has been found.
            attachment.remove();
        }
    }

    @Override
    public void putDelegateAttachment(String id, Attachment attachment) {
        try {
            delegateStore.put(id, attachment);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " store failed", e);
            throw new RuntimeException(new AttachmentStoreException(e));
        }
    }

    @Override
    public Attachment getDelegateAttachment(String id) {
        Attachment attachment = null;
        try {
            attachment = (Attachment) delegateStore.get(id);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " fetch failed", e);
            throw new RuntimeException(new AttachmentGetException(e));
        }
        return attachment;
    }

    @Override
    public void removeDelegateAttachment(String id) {
        // Fetching first means a missing id returns quietly, and the found attachment can be
        // released in the finally block.
        Attachment attachment = getDelegateAttachment(id);
        if (attachment == null) {
            return;
        }
        try {
            delegateStore.delete(id);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(id + " delete failed", e);
            throw new RuntimeException(new AttachmentGetException(e));
        } finally {
            attachment.remove();
        }
    }
}
