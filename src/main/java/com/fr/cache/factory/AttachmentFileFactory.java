/*
 * Creates an attachment through the configured creator and fills it with the stream's content.
 */
package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;
import com.fr.cache.exception.AttachmentStoreException;

import java.io.InputStream;

public class AttachmentFileFactory {

    public static AttachmentFileBase createFile(InputStream in) {
        // The empty uuid makes the creator pick a name; a store failure is rethrown wrapped in an
        // unchecked RuntimeException.
        AttachmentFileBase file = AttachmentFileCreatorStrategy.getInstance().getCreator().createFile("");
        try {
            file.storeFile(in);
        } catch (AttachmentStoreException e) {
            throw new RuntimeException(e);
        }
        return file;
    }
}
