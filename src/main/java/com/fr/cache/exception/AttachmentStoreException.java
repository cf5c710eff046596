/*
 * Checked exception that carries only a cause, for failed attachment writes.
 */
package com.fr.cache.exception;

/**
 * 附件写入失败
 */
public class AttachmentStoreException extends Exception {

    public AttachmentStoreException(Throwable cause) {
        super(cause);
    }
}
