/*
 * Defines a pair of stream operations in which deserialize reads back what serialize wrote.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes objects of one kind to a stream and reads them back.
 */
public interface Serializer<T> {

    void serialize(T t, OutputStream out) throws Exception;

    T deserialize(InputStream in) throws Exception;
}
