/*
 * An unchecked exception that keeps both a message and the underlying cause.
 */
package com.fr.cache;

/**
 * A failure while a cache handles its elements.
 */
public class CacheException extends RuntimeException {

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
