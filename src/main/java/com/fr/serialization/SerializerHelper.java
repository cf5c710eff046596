/*
 * Runs a Serializer against in-memory byte arrays, so the whole serialized form is held in memory;
 * exceptions from the serializer pass through unchanged.
 */
package com.fr.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Serializes objects to bytes and back.
 */
public class SerializerHelper {

    public static <T> byte[] serialize(T object, Serializer<T> serializer) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(object, out);
        return out.toByteArray();
    }

    public static <T> T deserialize(byte[] bytes, Serializer<T> serializer) throws Exception {
        return serializer.deserialize(new ByteArrayInputStream(bytes));
    }
}
