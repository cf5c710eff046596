/*
 * Checked exception that carries only a cause, for failed attachment deletes.
 */
package com.fr.cache.exception;

/**
 * 附件删除失败
 */
public class AttachmentDeleteException extends Exception {

    public AttachmentDeleteException(Throwable cause) {
        super(cause);
    }
}
