/*
 * Holds one GroupList for each key of a column; callers fill it with get and put, then walk the
 * groups through getIterator.
 */
package com.fr.data.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups of one column by their key, in the order they were met.
 */
public class GroupColumnMap {

    /**
     * The insertion order is kept, so putting a key a second time replaces its list but not its
     * place in the order.
     */
    private final Map<Object, GroupList> groups = new LinkedHashMap<Object, GroupList>();

    public GroupList get(Object key) {
        return groups.get(key);
    }

    public void put(Object key, GroupList list) {
        groups.put(key, list);
    }

    /**
     * @return the entries: key and {@link GroupList}
     */
    public Iterator getIterator() {
        return groups.entrySet().iterator();
    }
}
