/*
 * Decorates another Serializer so the payload it writes is GZip-compressed and the payload it
 * reads is decompressed. Instances are built only through wrap. Each call opens a fresh GZip
 * stream over the caller's stream and never closes it.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A GZip serializer wrapper.
 *
 */
public class GZipSerializerWrapper<T> implements Serializer<T> {

    private final Serializer<T> serializer;

    public static <T> Serializer<T> wrap(Serializer<T> serializer) {
        return new GZipSerializerWrapper<>(serializer);
    }

    private GZipSerializerWrapper(Serializer<T> serializer) {
        assert serializer != null;
        this.serializer = serializer;
    }

    public void serialize(T object, OutputStream out) throws Exception {
        GZIPOutputStream stream = new GZIPOutputStream(out);
        serializer.serialize(object, stream);
        // finish writes the remaining compressed data and the GZip trailer without closing out, so
        // the caller still owns the underlying stream.
        stream.finish();
    }

    public T deserialize(InputStream in) throws Exception {
        GZIPInputStream stream = new GZIPInputStream(in);
        return serializer.deserialize(stream);
    }
}
