/*
 * A checked exception with a fixed message for a missing serializer; the object form names the
 * object's runtime class, so it needs a non-null object.
 */
package com.fr.serialization;

/**
 * No serializer accepts the object, or none is known under the mark read.
 */
public class SerializerNotFoundException extends Exception {

    public SerializerNotFoundException() {
        super("No serializer found.");
    }

    public SerializerNotFoundException(Object object) {
        super("No serializer found for " + object.getClass().getName() + ".");
    }
}
