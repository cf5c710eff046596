/*
 * A checked exception for a failed write or read, carrying only a message.
 */
package com.fr.serialization;

/**
 * An object could not be written or read; the cause says why.
 */
public class SerializationException extends Exception {

    public SerializationException(String message) {
        super(message);
    }
}
