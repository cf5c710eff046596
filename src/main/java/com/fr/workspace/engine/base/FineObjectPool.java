/*
 * Process-wide singleton map from an RPC type to the object that serves it, filled by add and
 * emptied by remove or reset.
 */
package com.fr.workspace.engine.base;

import com.fr.workspace.pool.WorkRPCType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RPC objects this side serves, by the type they implement. Objects of both kinds serve the
 * local workspace.
 */
public class FineObjectPool {

    private static final FineObjectPool INSTANCE = new FineObjectPool();

    public static FineObjectPool getInstance() {
        return INSTANCE;
    }

    /**
     * ConcurrentHashMap allows add, remove and reads from many threads, and it rejects null types
     * and null objects.
     */
    private final Map<Class<?>, Object> localPool = new ConcurrentHashMap<Class<?>, Object>();

    private FineObjectPool() {
    }

    /**
     * A later object for the same type replaces the earlier one.
     */
    public void add(Class<?> clazz, WorkRPCType type, Object object) {
        localPool.put(clazz, object);
    }

    public void remove(Class<?> clazz) {
        localPool.remove(clazz);
    }

    public void reset() {
        localPool.clear();
    }

    /**
     * @return the objects of the local workspace, by type
     */
    public Map<Class<?>, Object> getLocalPool() {
        // Returns the live map, not a copy, so later adds and removes show through it, and a
        // caller's changes reach the pool.
        return localPool;
    }
}
