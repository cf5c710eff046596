/*
 * Per-thread map of transaction resources keyed by arbitrary objects; a bound resource is visible
 * only to the thread that bound it.
 */
package com.fr.transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前线程的事务资源
 */
public class SyncManager {

    /**
     * initialValue gives each thread its own empty HashMap on first access, so RESOURCES.get()
     * never returns null.
     */
    private static final ThreadLocal<Map<Object, Object>> RESOURCES = new ThreadLocal<Map<Object, Object>>() {
        @Override
        protected Map<Object, Object> initialValue() {
            return new HashMap<Object, Object>();
        }
    };

    public static void bindResource(Object key, Object value) {
        RESOURCES.get().put(key, value);
    }

    public static void unbindResource(Object key) {
        RESOURCES.get().remove(key);
    }

    public static <T> T getResource(Object key) {
        return (T) RESOURCES.get().get(key);
    }

    /**
     * A null key is never open, while a key bound to a null value still counts as open, because
     * containsKey is checked rather than the value.
     */
    public static boolean isTransactionOpen(Object key) {
        return key != null && RESOURCES.get().containsKey(key);
    }
}
