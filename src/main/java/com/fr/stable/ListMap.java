/*
 * LinkedHashMap keeps insertion order, and these methods add position-based access on top by
 * walking that order. Both are linear in the size, and put by index rebuilds the whole map.
 */
package com.fr.stable;

import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map that keeps its keys in order and is addressed by position too.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * @return the position of the key, -1 when it is absent
     */
    public int indexOf(Object key) {
        int index = 0;
        for (K k : keySet()) {
            if (ComparatorUtils.equals(k, key)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Puts the entry at the position, in place of the entry there.
     */
    public void put(int index, K key, V value) {
        // The entries are copied out because the map is cleared before they are put back in order.
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>();
        for (Map.Entry<K, V> entry : entrySet()) {
            entries.add(new SimpleEntry<K, V>(entry));
        }
        // Replacing in the copy first means an index outside 0..size-1 throws
        // IndexOutOfBoundsException before the map is cleared, leaving the map unchanged.
        entries.set(index, new SimpleEntry<K, V>(key, value));
        clear();
        for (Map.Entry<K, V> entry : entries) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
