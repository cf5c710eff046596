/*
 * Converts an Invocation to bytes and back using Java object streams, while each argument is
 * encoded on its own by a pluggable parameter serializer. serialize writes an InvocationPack
 * (declaring class name, method name, parameter types and per-argument byte arrays) followed by
 * the metadata map, and deserialize must read the two objects in that same order. On the way back,
 * the method is looked up again by class name and types, so both sides need the same class
 * available.
 */
package com.fr.rpc.serialization;

import com.fr.invoke.Reflect;
import com.fr.rpc.Invocation;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerHelper;
import com.fr.serialization.SerializerSummaryAdaptor;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * InvocationSerializer.
 * support parametric serialization.
 * <p>
 */
public class InvocationSerializer implements Serializer<Invocation> {
    /**
     * Shared instance that uses the default parameter serializer.
     */
    private static final InvocationSerializer DEFAULT = new InvocationSerializer();

    public static InvocationSerializer getDefault() {
        return DEFAULT;
    }

    private final Serializer<Object> paramSerializer;

    @SuppressWarnings("unchecked")
    private InvocationSerializer() {
        this(null);
    }

    /**
     * construction.
     *
     * @param paramSerializer param serializer.
     */
    public InvocationSerializer(Serializer<Object> paramSerializer) {
        // Null falls back to the SerializerSummaryAdaptor serializer, so paramSerializer is never
        // null.
        if (paramSerializer == null) {
            paramSerializer = (Serializer<Object>) SerializerSummaryAdaptor.get();
        }
        this.paramSerializer = paramSerializer;
    }

    /**
     * Each argument becomes its own byte array; a null array yields zero entries rather than null,
     * so readParams always gets a non-null array.
     */
    private byte[][] writeParams(Object[] params) throws Exception {
        if (params == null) {
            return new byte[0][];
        }
        byte[][] serializedBytes = new byte[params.length][];
        for (int i = 0; i < params.length; i++) {
            serializedBytes[i] = SerializerHelper.serialize(params[i], paramSerializer);
        }
        return serializedBytes;
    }

    @Override
    public void serialize(Invocation object, OutputStream outputStream) throws Exception {
        Method method = object.getMethod();
        // The stream header is written here, and deserialize reads it back with a matching
        // ObjectInputStream.
        ObjectOutputStream oos = new ObjectOutputStream(outputStream);
        oos.writeObject(new InvocationPack(method.getDeclaringClass().getName(), method.getName(), method.getParameterTypes(), writeParams(object.getParams())));
        oos.writeObject(object.getMetadata());
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public Invocation deserialize(InputStream inputStream) throws Exception {
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        InvocationPack pack = (InvocationPack) ois.readObject();
        Map map = (Map)ois.readObject();
        // Arguments are decoded before the method lookup, so a decoding failure surfaces before
        // any class is resolved.
        Invocation invocation = pack.toInvocation(readParams(pack.params));
        // Metadata is copied into the new Invocation's map, which starts empty.
        invocation.getMetadata().putAll(map);
        return invocation;
    }

    private Object[] readParams(byte[][] serializedBytes) throws Exception {
        Object[] params = new Object[serializedBytes.length];
        for (int i = 0; i < serializedBytes.length; i++) {
            params[i] = SerializerHelper.deserialize(serializedBytes[i], paramSerializer);
        }
        return params;
    }

    /**
     * Transport form of an Invocation: it holds names and types, which serialize, in place of a
     * Method, which does not implement Serializable.
     */
    private static class InvocationPack implements Serializable {
        private static final long serialVersionUID = -7570816405484554698L;
        private final String declareClassName;
        private final String methodName;
        private final Class<?>[] paramTypes;
        // param bytes.
        private final byte[][] params;

        InvocationPack(String declareClassName, String methodName, Class<?>[] paramTypes, byte[][] params) {
            assert StringUtils.isNotBlank(declareClassName);
            assert StringUtils.isNotBlank(methodName);
            this.declareClassName = declareClassName;
            this.methodName = methodName;
            this.paramTypes = paramTypes;
            this.params = params;
        }

        Invocation toInvocation(Object[] params) throws Exception {
            // resolve the declaring class through GeneralUtils, then look up the method on it.
            Class<?> clazz = Reflect.on("com.fr.general.GeneralUtils").call("classForName", declareClassName).get();
            return Invocation.create(clazz
                    .getDeclaredMethod(methodName, paramTypes), params);
        }
    }
}
