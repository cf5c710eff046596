/*
 * Checked exception that carries only a cause, for failed attachment reads.
 */
package com.fr.cache.exception;

/**
 * 附件读取失败
 */
public class AttachmentGetException extends Exception {

    public AttachmentGetException(Throwable cause) {
        super(cause);
    }
}
