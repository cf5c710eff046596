/*
 * Keeps attachments in memory for a single process, using two concurrent maps: one for ready
 * attachments and one for delegates waiting to be converted. getAttachment converts a delegate on
 * first read, in the same way as the cluster store: it rebuilds the attachment from bytes, stores
 * it under the delegate's id and drops the delegate. No method here wraps or logs errors. Plain
 * puts overwrite earlier entries with the same id.
 */
package com.fr.cache.store;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentFileBase;
import com.fr.cache.AttachmentStore;
import com.fr.cache.factory.AttachmentFileFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LocalAttachStore implements AttachmentStore {
    /**
     * Ready attachments keyed by id.
     */
    private ConcurrentMap<String, Attachment> attachmentMap;
    /**
     * Delegate attachments keyed by id, held until their first read converts them.
     */
    private ConcurrentMap<String, Attachment> delegateAttachMap;
    public LocalAttachStore() {
        attachmentMap = new ConcurrentHashMap<String, Attachment>();
        delegateAttachMap = new ConcurrentHashMap<String, Attachment>();
    }

    @Override
    public void putAttachment(String id, Attachment file) {
        attachmentMap.put(id, file);
    }

    /**
     * 销毁所有附件及委托附件
     *
     * @return 清除前附件与委托附件的总数
     */
    @Override
    public int removeAllAttach() {
        // Both sizes are taken before anything is cleared. For example, 3 attachments and 2
        // delegates return 5.
        int size = attachmentMap.size();
        size += delegateAttachMap.size();
        Iterator<Attachment> attach = attachmentMap.values().iterator();
        while (attach.hasNext()) {
            // remove() is called only on entries of the main map; delegates are just dropped by
            // the clear below.
            attach.next().remove();
        }
        attachmentMap.clear();
        delegateAttachMap.clear();
        return size;
    }

    @Override
    public Attachment getAttachment(String id) {
        // ConcurrentHashMap.get throws on a null key, so a null id returns null here instead.
        if (id == null) {
            return null;
        }
        Attachment attachment = attachmentMap.get(id);
        if (attachment == null) {
            Attachment delegateAttach = delegateAttachMap.get(id);
            if (delegateAttach == null) {
                return null;
            }
            byte[] attachBytes = delegateAttach.getBytes();
            String filename = delegateAttach.getFilename();
            // A name that is exactly "Download" or has no dot gets the type string derived from
            // the bytes appended, but only when bytes exist; "a.pdf" stays unchanged.
            if ((StringUtils.equals(filename, "Download") || filename.indexOf(".") == -1) && attachBytes != null) {
                filename += StableUtils.getFileTypeFromBytes(attachBytes);
            }
            AttachmentFileBase attachmentFileBase = AttachmentFileFactory.createFile(new ByteArrayInputStream(attachBytes));
            attachment = new Attachment(delegateAttach.getID(), delegateAttach.getType(), filename,
                    attachmentFileBase, delegateAttach.getWidth(), delegateAttach.getHeight());
            // The new entry is stored before the delegate entry is dropped, so the id stays
            // reachable the whole time.
            putAttachment(delegateAttach.getID(), attachment);
            removeDelegateAttachment(delegateAttach.getID());
        }
        return attachment;
    }

    @Override
    public void removeAttachment(String id) {
        // The map's remove returns the value it took out, so remove() runs only for an entry that
        // was actually stored.
        Attachment att = attachmentMap.remove(id);
        if (att != null) {
            att.remove();
        }
    }

    @Override
    public void putDelegateAttachment(String id, Attachment attachment) {
        delegateAttachMap.put(id, attachment);
    }

    @Override
    public Attachment getDelegateAttachment(String id) {
        return delegateAttachMap.get(id);
    }

    @Override
    public void removeDelegateAttachment(String id) {
        // Only drops the map entry; unlike removeAttachment, it does not call remove() on the
        // attachment.
        delegateAttachMap.remove(id);
    }
}
