/*
 * Unchecked exception that carries workspace file I/O failures, so WorkResource methods can report
 * them without declaring IOException.
 */
package com.fr.workspace.resource;

/**
 * A resource of the workspace could not be read or written.
 */
public class ResourceIOException extends RuntimeException {

    public ResourceIOException(String message) {
        super(message);
    }

    public ResourceIOException(Throwable cause) {
        super(cause);
    }

    public ResourceIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
