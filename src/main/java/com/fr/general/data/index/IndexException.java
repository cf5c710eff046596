/*
 * Checked exception that carries a message and the cause of a failed index build.
 */
package com.fr.general.data.index;

/**
 * An index that could not be built.
 */
public class IndexException extends Exception {

    public IndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
