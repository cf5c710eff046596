/*
 * Contract for attachment storage keyed by id, with a separate group of methods for delegate
 * attachments; removeAllAttach reports an int.
 */
package com.fr.cache;

public interface AttachmentStore {
    void putAttachment(String attID, Attachment att);

    int removeAllAttach();

    Attachment getAttachment(String attID);

    void removeAttachment(String attID);

    void putDelegateAttachment(String attID, Attachment att);

    Attachment getDelegateAttachment(String attID);

    void removeDelegateAttachment(String attID);
}
