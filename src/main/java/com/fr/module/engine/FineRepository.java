/*
 * Stores per-module data in two concurrent maps: one value per class for singletons, and a growing
 * list per StableKey for mutables. The mutable methods synchronize on the repository, so adds,
 * reads and clears never interleave, and getMutable hands out copies.
 */
package com.fr.module.engine;

import com.fr.module.ModuleContext;
import com.fr.module.ModuleStableRepository;
import com.fr.module.StableKey;
import com.fr.stable.Validators;
import com.fr.stable.lifecycle.LifecycleFatalError;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FineRepository implements ModuleStableRepository {

    private final Map<Class<?>, Object> singletonMap = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<StableKey, List<Object>> mutableMap = new ConcurrentHashMap<StableKey, List<Object>>();

    @Override
    public <T> void setSingleton(Class<T> key, T singleton) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null singleton throws NullPointerException
        // rather than being stored.
        singletonMap.put(key, singleton);
    }

    @Override
    public <T> T getSingleton(Class<T> key) {
        return (T) singletonMap.get(key);
    }

    @Override
    public <T> T removeSingleton(Class<T> key) {
        if (key == null) {
            return null;
        }
        return (T) singletonMap.remove(key);
    }

    @Override
    public synchronized <T> void addMutable(StableKey<T> key, T... values) {
        if (key == null || values == null) {
            return;
        }
        // The list is created even when values is empty, so the key then maps to an empty list.
        List list = mutableMap.get(key);
        if (list == null) {
            list = new LinkedList<T>();
            mutableMap.put(key, list);
        }
        for (T value : values) {
            // Each value is checked with the validator ModuleContext gives for the key. For [x,
            // bad, y], x stays added, bad throws LifecycleFatalError, and y is never added.
            if (!Validators.validate(ModuleContext.getValidator(key), value)) {
                throw new LifecycleFatalError("Invalid mutable by key " + key + ".value " + value);
            }
            list.add(value);
        }
    }

    @Override
    public synchronized <T> List<T> getMutable(StableKey<T> key) {
        if (key == null) {
            return null;
        }
        List<Object> list = mutableMap.get(key);
        if (list == null) {
            // Shared immutable empty list for an unknown key; a null key returns null instead.
            return Collections.EMPTY_LIST;
        }
        // Returns a copy, so later adds or clears and the caller's own changes do not affect each
        // other.
        return new LinkedList(list);
    }

    @Override
    public synchronized void clearMutable(StableKey key) {
        if (key == null) {
            return;
        }
        mutableMap.remove(key);
    }
}
