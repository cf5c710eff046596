/*
 * Exposes an Ehcache cache through the Map interface: each value is stored wrapped in an Element,
 * and get unwraps it. put and remove read the old value and then write under a lock on this map,
 * so two callers of one instance cannot interleave those steps; the other operations go straight
 * to the cache. keySet, values and entrySet build fresh collections from the current keys, so
 * changing them does not touch the cache. destroy detaches the cache from its manager and from
 * FineSharedCollections under a class-wide lock.
 */
package com.fr.collection;

import com.fr.collection.utils.FineSharedCollections;
import com.fr.ehcache.manager.FineCacheManager;
import com.fr.stable.AssistUtils;
import com.fr.stable.FineSharedMap;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @customenv com.fr.env.DefaultSharedMap
 * @envDescription EHCACHE是默认的集群缓存管理机制
 */
public class EhcacheSharedMap<K, V> implements FineSharedMap<K, V> {

    private Ehcache ehcache;
    private String name;
    private FineCacheManager manager;

    public EhcacheSharedMap(Ehcache ehcache, String name, FineCacheManager manager) {
        this.ehcache = ehcache;
        this.name = name;
        this.manager = manager;
    }

    public int size() {
        return ehcache.getSize();
    }

    public boolean isEmpty() {
        return ehcache.getSize() == 0;
    }

    public boolean containsKey(Object key) {
        return ehcache.isKeyInCache(key);
    }

    public boolean containsValue(Object value) {
        return ehcache.isValueInCache(value);
    }

    /**
     * Returns null both for an absent key and for an element whose value is null.
     */
    public V get(Object key) {
        Element e = ehcache.get(key);

        return e == null ? null : (V) e.getObjectValue();
    }

    /**
     * Returns the previous value, or null when there was none.
     */
    public V put(K key, V value) {
        V v = null;
        synchronized (this) {
            v = get(key);
            ehcache.put(new Element(key, value));
        }
        return v;
    }

    public V remove(Object key) {
        V v = null;
        synchronized (this) {
            v = get(key);
            ehcache.remove(key);
        }
        return v;
    }

    /**
     * A null map is a no-op; the entries are sent to the cache in one putAll call, without the
     * lock that put uses.
     */
    public void putAll(Map<? extends K, ? extends V> t) {
        if (t == null) {
            return;
        }

        Collection<Element> collection = new ArrayList<Element>();
        final Iterator<? extends Map.Entry<? extends K, ? extends V>> iterator = t.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<? extends K, ? extends V> entry = iterator.next();
            collection.add(new Element(entry.getKey(), entry.getValue()));
        }

        ehcache.putAll(collection);
    }

    public void clear() {
        ehcache.removeAll();
    }

    public Set<K> keySet() {
        return new HashSet<K>(ehcache.getKeys());
    }

    public Collection<V> values() {
        // Each key is looked up again, so a key that leaves the cache between listing and lookup
        // contributes a null value.
        List<K> keys = ehcache.getKeys();
        Collection<V> values = new LinkedList<V>();
        if (keys == null) {
            return values;
        }

        for (K key : keys) {
            values.add(get(key));
        }

        return values;
    }

    public Set<Map.Entry<K, V>> entrySet() {
        List<K> keys = ehcache.getKeys();
        Set<Map.Entry<K, V>> entrys = new HashSet<Map.Entry<K, V>>();
        if (keys == null) {
            return entrys;
        }

        for (K key : keys) {
            // Entries are detached copies: LocalEntry.setValue changes only the copy, not the
            // cache.
            LocalEntry<K, V> entry = new LocalEntry<K, V>();
            entry.key = key;
            entry.value = get(key);
            entrys.add(entry);
        }
        return entrys;
    }

    /**
     * Does nothing when no cache was given; a failure in removeCache is ignored, so the registry
     * entry is still removed.
     */
    public void destroy() {
        synchronized (FineSharedCollections.class) {
            if (ehcache != null) {
                try {
                    if (manager != null) {
                        manager.removeCache(name);
                    }
                } catch (Exception e) {
                    // ignore
                }
                FineSharedCollections.remove(name);
            }
        }
    }

    /**
     * Snapshot entry holding a key and the value read when entrySet ran.
     */
    private class LocalEntry<K, V> implements Map.Entry<K, V> {
        private K key;
        private V value;

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            this.value = value;
            return value;
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another LocalEntry with an equal key and value, which matches
            // hashCode, since it combines both.
            return (o instanceof EhcacheSharedMap.LocalEntry &&
                    AssistUtils.equals(key, ((LocalEntry<?, ?>) o).key) &&
                    AssistUtils.equals(value, ((LocalEntry<?, ?>) o).getValue()));
        }

        @Override
        public int hashCode() {
            return AssistUtils.hashCode(key, value);
        }
    }
}
