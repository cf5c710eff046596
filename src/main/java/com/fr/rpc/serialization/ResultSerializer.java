/*
 * Converts an RPC Result to bytes and back. The return value is encoded by a pluggable serializer
 * into a byte array, which travels with the exception inside one Java-serialized Marker.
 * deserialize always rebuilds a FineResult holding both, whatever concrete Result was written.
 */
package com.fr.rpc.serialization;

import com.fr.rpc.FineResult;
import com.fr.rpc.Result;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerHelper;
import com.fr.serialization.SerializerSummaryAdaptor;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * ResultSerializer.
 * support parametric serialization.
 * <p>
 */
public class ResultSerializer implements Serializer<Result> {
    /**
     * Shared instance that uses the default return-value serializer.
     */
    private static final ResultSerializer DEFAULT = new ResultSerializer();

    public static ResultSerializer getDefault() {
        return DEFAULT;
    }


    private final Serializer<Object> returnSerializer;

    @SuppressWarnings("unchecked")
    private ResultSerializer() {
        this(null);
    }

    /**
     * construction.
     *
     * @param returnSerializer return value serializer.
     */
    public ResultSerializer(Serializer<Object> returnSerializer) {
        // Null falls back to SerializerSummaryAdaptor, so returnSerializer is never null.
        if (returnSerializer == null) {
            returnSerializer = (Serializer<Object>) SerializerSummaryAdaptor.get();
        }
        this.returnSerializer = returnSerializer;
    }

    @Override
    public void serialize(Result result, OutputStream outputStream) throws Exception {
        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
        byte[] returnBytes = SerializerHelper.serialize(result.get(), returnSerializer);
        // The Throwable goes through plain Java serialization, so its contents must serialize and
        // its class must exist on the reading side.
        oos.writeObject(new Marker(returnBytes, result.getException()));
    }

    @Override
    public Result deserialize(InputStream inputStream) throws Exception {
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        Marker marker = (Marker) ois.readObject();
        FineResult result = new FineResult();
        result.setException(marker.getException());
        // Both the exception and the value are always set, so a failed call still carries whatever
        // value bytes were written.
        result.setResult(SerializerHelper.deserialize(marker.getObjectBytes(), returnSerializer));
        return result;
    }

    /**
     * Wire holder that pairs the encoded return bytes with the exception, if any.
     */
    private static class Marker implements Serializable {
        private static final long serialVersionUID = -7570816405484554698L;
        private final byte[] objectBytes;
        private final Throwable exception;

        private Marker(byte[] objectBytes, Throwable exception) {
            this.objectBytes = objectBytes;
            this.exception = exception;
        }

        byte[] getObjectBytes() {
            return objectBytes;
        }

        Throwable getException() {
            return exception;
        }
    }
}
