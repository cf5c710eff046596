/*
 * Bundles a reflective method, its arguments and a string metadata map into the unit the RPC layer
 * passes around. The create overloads either resolve a method by name and parameter types on a
 * class or take a Method directly, and all end at the private constructor. Arguments are kept
 * privately and handed out as copies, while the metadata map is live and grows through addMetaData
 * or direct edits.
 */
package com.fr.rpc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * info for invoked interface method.
 * <p>
 */
public class Invocation {
    private final Method method;
    private final Object[] params;
    private final Map<String, String> metadata = new HashMap<String, String>();

    /**
     * build Invocation for given method and given params.
     *
     * @param targetType target type which contains the method
     * @param methodName method name
     * @return Invocation instance.
     */
    public static Invocation create(Class<?> targetType, String methodName) {
        // Zero parameter types, so only a no-argument method declared on targetType is found.
        return create(targetType, methodName, new Class[0]);
    }

    /**
     * build Invocation for given method and given params.
     *
     * @param targetType target type which contains the method
     * @param methodName method name
     * @param paramTypes param types
     * @param params     params
     * @return Invocation instance.
     */
    public static Invocation create(Class<?> targetType, String methodName, Class[] paramTypes, Object... params) {
        if (paramTypes == null) {
            paramTypes = new Class[0];
        }
        if (params == null) {
            params = new Object[0];
        }
        // Checked only when assertions are enabled; otherwise a count mismatch goes on to the
        // reflective lookup unchanged.
        assert paramTypes.length == params.length;
        try {
            // getDeclaredMethod sees only methods declared on targetType itself, not inherited
            // ones, and a miss is rethrown as an unchecked exception.
            return create(targetType.getDeclaredMethod(methodName, paramTypes), params);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * build Invocation for given method and given params.
     *
     * @param method interface method
     * @param params method params.
     * @return Invocation instance
     */
    public static Invocation create(Method method, Object... params) {
        return new Invocation(method, params);
    }

    private Invocation(Method method, Object... params) {
        assert method != null;
        // Null becomes an empty array, so getParams never has to handle null.
        if (params == null) {
            params = new Object[0];
        }
        this.method = method;
        this.params = params;
    }

    /**
     * get method.
     *
     * @return method.
     */
    public Method getMethod() {
        return method;
    }

    /**
     * get params.
     *
     * @return copy of the params.
     */
    public Object[] getParams() {
        // A fresh array each call, so callers cannot replace stored arguments, although the
        // argument objects themselves are shared.
        return Arrays.copyOf(params, params.length);
    }

    /**
     * get invocation metadata
     *
     * @return map of meta data
     */
    public Map<String, String> getMetadata() {
        // The live map, not a copy; the deserializer fills it with putAll.
        return metadata;
    }

    @Override
    public String toString() {
        // For example, a method run declared in Task prints as Task#run.
        return method.getDeclaringClass().getSimpleName() + "#" + method.getName();
    }

    /**
     * @param key   metaKey
     * @param value metaValue
     */
    public void addMetaData(String key, String value) {
        // Null keys are dropped silently, while null values are stored.
        if (key == null) {
            return;
        }
        metadata.put(key, value);
    }

}
