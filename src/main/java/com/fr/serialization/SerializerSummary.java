/*
 * Chooses a serializer per object and writes its mark as a Java-serialized String, followed by
 * that serializer's payload; deserialize reads the mark back and dispatches on it. Serializers are
 * kept in insertion order, and the first whose filter accepts the object wins. A null object
 * always goes to a built-in serializer that writes nothing after its mark. The shared instance
 * must be supplied and then completed before use, so the JDK fallback sits last.
 */
package com.fr.serialization;

import com.fr.invoke.ClassFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A serializer summary, as the factory of {@link Serializer}.
 * <p>
 * <p>Serializer summary writes the mark of the chosen serializer as a header
 * before the payload. Before using method "serialize" or "deserialize",
 * {@link CommonSerializer} instances must be supplied as the factory of {@link Serializer}.
 *
 */
public class SerializerSummary {

    /**
     * Shared instance filled by SerializationActivator; wrap also builds private instances.
     */
    private static final SerializerSummary INSTANCE = new SerializerSummary();

    /**
     * Kept outside the map, so reset never removes null handling.
     */
    private final CommonSerializer nullSerializer = new NullSerializer();
    /**
     * Keyed by mark. A LinkedHashMap keeps first-insertion order, which sets the lookup priority
     * in getQualified.
     */
    private final Map<String, CommonSerializer> serializers = new LinkedHashMap<String, CommonSerializer>();

    private SerializerSummary() {
    }

    /**
     * Returns the default serializer summary instance.
     *
     * @return the default instance.
     */
    public static SerializerSummary getDefault() {
        return INSTANCE;
    }

    /**
     * Wraps the {@code commonSerializers} to a common serializer, including the default
     * summary instances.
     *
     * @param commonSerializers the common serializers.
     * @return the wrapper serializer.
     */
    public static Serializer<Object> wrap(CommonSerializer<?>... commonSerializers) {

        if (commonSerializers == null || commonSerializers.length == 0) {
            return SerializerSummaryAdaptor.get();
        }

        // Caller-given serializers go in first so they take priority. Null entries are skipped.
        SerializerSummary summary = new SerializerSummary();
        for (CommonSerializer commonSerializer : commonSerializers) {
            if (commonSerializer != null) {
                summary.supply(commonSerializer);
            }
        }
        // Everything the custom serializers reject falls through to the shared summary, which is
        // captured by reference. Such output carries the "DefaultSummary" mark and then the inner
        // summary's own mark.
        summary.supply(asCommon(SerializerSummary.getDefault()));

        return SerializerSummaryAdaptor.wrap(summary);
    }

    /**
     * Supplies a common serializer for this summary.
     *
     * @param commonSerializer the common serializer to be supplied.
     */
    synchronized void supply(CommonSerializer commonSerializer) {
        if (commonSerializer == null) {
            return;
        }

        String mark = commonSerializer.mark();
        if (StringUtils.isBlank(mark)) {
            throw new RuntimeException("Invalid serializer mark.");
        }

        // A duplicate mark replaces the stored serializer but keeps its original position, and so
        // its priority.
        serializers.put(mark, commonSerializer);
    }

    public void remove(CommonSerializer commonSerializer) {
        if (commonSerializer == null) {
            return;
        }

        String mark = commonSerializer.mark();
        if (StringUtils.isBlank(mark)) {
            throw new RuntimeException("Invalid serializer mark.");
        }

        serializers.remove(mark);
    }

    /**
     * Completes the supplying.
     */
    public synchronized void complete() {

        // add the Java native serializer as default which is lowest priority.
        supply(new JDK());
    }

    /**
     * After this only null can be handled until serializers are supplied and complete runs again.
     */
    public void reset(){
        serializers.clear();
    }

    public <T> void serialize(T object, OutputStream out) throws Exception {
        assert out != null;

        // Because getQualified never returns null for a null object, a not-found result always has
        // a real object, which the catch block's getClass call depends on.
        @SuppressWarnings({"unchecked", "all"})
        CommonSerializer<T> serializer = this.getQualified(object);
        try {
            if (serializer == null) {
                throw new SerializerNotFoundException(object);
            }
            // The mark is framed by its own ObjectOutputStream, so deserialize must read it with a
            // new ObjectInputStream before the payload.
            new ObjectOutputStream(out).writeObject(serializer.mark());
            serializer.serialize(object, out);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(object.getClass().getName() + " serialize failed.");
            SerializationException error = serializer != null ? new SerializationException(serializer.getClass().getName()) : new SerializationException("");
            error.initCause(e);
            throw error;
        }
    }

    public <T> T deserialize(InputStream in) throws Exception {
        assert in != null;

        // First read a special mark
        String mark = (String) new ObjectInputStream(in).readObject();
        Serializer<T> serializer = this.getByMark(mark);
        try {
            if (serializer == null) {
                throw new SerializerNotFoundException();
            }
            return serializer.deserialize(in);
        } catch (Exception e) {
            SerializationException error = serializer != null ? new SerializationException(serializer.getClass().getName()) : new SerializationException("");
            error.initCause(e);
            throw error;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Serializer<T> getByMark(String mark) {
        // The null serializer's mark is checked first because that serializer never enters the
        // map.
        return nullSerializer.mark().equals(mark) ? (Serializer<T>) nullSerializer : serializers.get(mark);
    }

    /**
     * True for null, and for any object that some supplied serializer's filter accepts.
     */
    public boolean accept(Object object) {
        return getQualified(object) != null;
    }

    @SuppressWarnings({"unchecked", "all"})
    private <T> CommonSerializer<T> getQualified(Object object) {
        // handle the special 'null'.
        if (object == null) {
            return (CommonSerializer<T>) nullSerializer;
        }
        for (Map.Entry<String, CommonSerializer> entry : serializers.entrySet()) {
            // Entries are visited in map order, so the earliest-supplied matching serializer is
            // returned.
            if (Filters.accept((Filter) entry.getValue(), object)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Java native serialization, resolving classes through {@link ClassFactory}.
     */
    private static class JDK extends AbstractCommonSerializer<Serializable> {

        @Override
        public void serialize(Serializable t, OutputStream out) throws Exception {
            new ObjectOutputStream(out).writeObject(t);
        }

        @Override
        public Serializable deserialize(InputStream in) throws Exception {
            return (Serializable) new CustomObjectInputStream(in).readObject();
        }

        @Override
        public boolean accept(Object object) {
            return object instanceof Serializable;
        }

        /**
         * Resolves classes named in the stream through ClassFactory rather than the stream's
         * default class loading.
         */
        private static class CustomObjectInputStream extends ObjectInputStream {

            CustomObjectInputStream(InputStream in) throws IOException {
                super(in);
            }

            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
                return ClassFactory.getInstance().classForName(desc.getName());
            }
        }
    }

    private class NullSerializer extends AbstractCommonSerializer<Object> {

        @Override
        public void serialize(Object t, OutputStream out) throws Exception {
            // Nothing is written: the mark alone stands for null, and deserialize reads no bytes.
            assert t == null;
        }

        @Override
        public Object deserialize(InputStream in) throws Exception {
            return null;
        }

        @Override
        public boolean accept(Object object) {
            return object == null;
        }
    }

    /**
     * Adapts a whole summary to a single CommonSerializer under a fixed mark, delegating both
     * selection and the inner mark header to that summary.
     */
    private static CommonSerializer asCommon(final SerializerSummary summary) {
        return new CommonSerializer() {

            public String mark() {
                return "DefaultSummary";
            }

            public void serialize(Object t, OutputStream out) throws Exception {
                summary.serialize(t, out);
            }

            public Object deserialize(InputStream in) throws Exception {
                return summary.deserialize(in);
            }

            public boolean accept(Object object) {
                return summary.accept(object);
            }
        };
    }
}
