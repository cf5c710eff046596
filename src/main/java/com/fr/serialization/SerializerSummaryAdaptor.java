/*
 * Forwards serialize and deserialize to a SerializerSummary, so code that takes a Serializer can
 * use the summary's choice among its serializers. One shared instance wraps the default summary,
 * and wrap builds a fresh adaptor for any other summary.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link SerializerSummary} used as a {@link Serializer}.
 */
public class SerializerSummaryAdaptor implements Serializer<Object> {

    /**
     * Built when the class initializes, from what SerializerSummary.getDefault() returns at that
     * moment.
     */
    private static final SerializerSummaryAdaptor DEFAULT = new SerializerSummaryAdaptor(SerializerSummary.getDefault());

    private final SerializerSummary summary;

    private SerializerSummaryAdaptor(SerializerSummary summary) {
        this.summary = summary;
    }

    /**
     * @return the serializer over the default summary.
     */
    @SuppressWarnings("unchecked")
    public static <T> Serializer<T> get() {
        // The cast goes through a wildcard because Serializer<Object> does not convert to
        // Serializer<T> directly; the same instance serves every T.
        return (Serializer<T>) (Serializer<?>) DEFAULT;
    }

    public static SerializerSummaryAdaptor wrap(SerializerSummary summary) {
        return new SerializerSummaryAdaptor(summary);
    }

    @Override
    public void serialize(Object object, OutputStream out) throws Exception {
        summary.serialize(object, out);
    }

    @Override
    public Object deserialize(InputStream in) throws Exception {
        return summary.deserialize(in);
    }
}
