/*
 * Static entry point to the attachment cache. Every call asks StoreSelector for the current
 * AttachmentStore and delegates to it. Ordinary and delegate attachments are handled by separate
 * store methods.
 */
package com.fr.cache;

import com.fr.cache.factory.AttachmentFileCreatorStrategy;

public class AttachmentSource {

    public static void putAttachment(String attID, Attachment att) {
        StoreSelector.select().putAttachment(attID, att);
    }

    public static int removeAllAttach() {
        return StoreSelector.select().removeAllAttach();
    }

    /**
     * 缓存中没有值时，按attID新建资源文件并返回空的Attachment，而不是null。
     *
     * @param attID
     * @return
     */
    public static Attachment getAttachment(String attID) {
        // A null id is the only input that yields null here.
        if (attID == null) {
            return null;
        }
        Attachment attachment = StoreSelector.select().getAttachment(attID);
        if (attachment == null) {
            // The fallback has an empty type and name and is not put into the store, so a later
            // lookup of the same id builds a fresh one again.
            AttachmentFileBase file = AttachmentFileCreatorStrategy.getInstance().getCreator().createFile(attID);
            return new Attachment(attID, "", "", file);
        }
        return attachment;
    }

    public static void removeAttachment(String attID) {
        StoreSelector.select().removeAttachment(attID);
    }

    public static void putDelegateAttachment(String attID, Attachment att) {
        StoreSelector.select().putDelegateAttachment(attID, att);
    }

    public static Attachment getDelegateAttachment(String attID) {
        return StoreSelector.select().getDelegateAttachment(attID);
    }

    public static void removeDelegateAttachment(String attID) {
        StoreSelector.select().removeDelegateAttachment(attID);
    }

}
