/*
 * Answers single-key queries on a map-valued holder. When a namespace is set and
 * SyncUtils.getStatus() is true, the lookup goes to a subclass hook. Otherwise it reads the map
 * returned by get().
 */
package com.fr.config.holder;

import com.fr.config.utils.SyncUtils;

import java.util.Map;

public abstract class AbstractMapHolder<T> extends AbstractMultiValueHolder<Map> {
    protected AbstractMapHolder(String property, Map map, Class type) {
        super(property, map, type);
    }

    public Object get(Object key) {
        if (nameSpace != null && SyncUtils.getStatus()) {
            return doGet(key);
        }
        // With no namespace the status check is skipped entirely, so the map from get() answers
        // every lookup.
        return get().get(key);
    }

    protected abstract Object doGet(final Object key);


    public boolean containsKey(Object key) {
        if (nameSpace != null && SyncUtils.getStatus()) {
            return doContainsKey(key);
        }
        return get().containsKey(key);

    }

    protected abstract boolean doContainsKey(final Object key);
}
