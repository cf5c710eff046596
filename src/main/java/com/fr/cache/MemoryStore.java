/*
 * Keeps cache elements in a LinkedHashMap ordered by insertion or, when accessOrder is set, by
 * access, and evicts the first entry in that order once a put takes the size past maxElements.
 * Every method is synchronized, since in access order even get reorders the map.
 */
package com.fr.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The elements of a cache in memory, at most a given number: FIFO drops the oldest, the other
 * policies the least recently read.
 */
public class MemoryStore {

    private final int maxElements;
    private final LinkedHashMap<Object, Unity> map;

    MemoryStore(int maxElements, boolean accessOrder) {
        this.maxElements = maxElements;
        this.map = new LinkedHashMap<Object, Unity>(16, 0.75f, accessOrder);
    }

    public synchronized Unity get(Object key) {
        return map.get(key);
    }

    /**
     * @return the element put out of the store, the replaced one or the one evicted, or null
     */
    synchronized Unity put(Unity element) {
        Unity old = map.put(element.getObjectKey(), element);
        // Only a new key can evict, and a limit of 0 or less never evicts; e.g. with limit 2
        // holding a and b, putting c evicts a.
        if (old == null && maxElements > 0 && map.size() > maxElements) {
            Iterator<Map.Entry<Object, Unity>> eldest = map.entrySet().iterator();
            old = eldest.next().getValue();
            eldest.remove();
        }
        return old;
    }

    synchronized Unity remove(Object key) {
        return map.remove(key);
    }

    synchronized void removeAll() {
        map.clear();
    }

    public synchronized Object[] getKeyArray() {
        return map.keySet().toArray();
    }
}
