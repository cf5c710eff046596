/*
 * Holds one AttachmentStore in a static volatile field, and select returns null until set is
 * called.
 */
package com.fr.cache;

/**
 * The store of the attachments, chosen when the attachment module starts (local or cluster).
 */
public class StoreSelector {

    private static volatile AttachmentStore store;

    public static AttachmentStore select() {
        return store;
    }

    public static void set(AttachmentStore attachmentStore) {
        store = attachmentStore;
    }
}
