/*
 * Wraps a map in a read-only view whose every read runs while holding one lock object, so readers
 * sharing that lock see the map one call at a time. The four mutating methods throw
 * UnsupportedOperationException, and the key, entry and value views come from
 * Collections.unmodifiableMap, so nothing can change the map through this wrapper. Code holding
 * the backing map can still change it, and it has to hold the same mutex for the locking to cover
 * those writes.
 */
package com.fr.config.utils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SynchronizedUnmodifiableMap<K, V> implements Map<K, V>, Serializable {
	private static final long serialVersionUID = 1978198479659022715L;
	private final Map<K, V> m;
	/**
	 * Lock taken by every read. It is the wrapper itself by default, or an object the caller
	 * passes so that several wrappers, or the writer of the backing map, can share one lock.
	 */
	final Object mutex;
	/**
	 * The cached views are transient, so a deserialized copy starts with them null and rebuilds
	 * them on first use.
	 */
	private transient Set<K> keySet = null;
	private transient Set<Entry<K, V>> entrySet = null;
	private transient Collection<V> values = null;

	public SynchronizedUnmodifiableMap(Map<K, V> m) {
		this.m = m;
		this.mutex = this;
	}

	public SynchronizedUnmodifiableMap(Map<K, V> m, Object mutex) {
		this.m = m;
		this.mutex = mutex;
	}

	@Override
	public int size() {
		synchronized (mutex) {
			return m.size();
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (mutex) {
			return m.isEmpty();
		}
	}

	@Override
	public boolean containsKey(Object key) {
		synchronized (mutex) {
			return m.containsKey(key);
		}
	}

	@Override
	public boolean containsValue(Object value) {
		synchronized (mutex) {
			return m.containsValue(value);
		}
	}

	@Override
	public V get(Object key) {
		synchronized (mutex) {
			System.out.println("size" + this.size() + Thread.currentThread().getName());
			return m.get(key);
		}
	}

	@Override
	public V put(K key, V value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public V remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<K> keySet() {
		synchronized (mutex) {
			// A read-only view of m is built once, under the lock, and that same object is returned on
			// every later call.
			if (keySet == null) {
				this.keySet = Collections.unmodifiableMap(m).keySet();
			}
			return this.keySet;
		}
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		synchronized (mutex) {
			// Uses the same build-once caching as keySet; entries in this read-only view also
			// refuse setValue.
			if (entrySet == null) {
				this.entrySet = Collections.unmodifiableMap(m).entrySet();
			}
			return this.entrySet;
		}
	}

	@Override
	public Collection<V> values() {
		synchronized (mutex) {
			if (this.values == null) {
				this.values = Collections.unmodifiableMap(m).values();
			}
			return this.values;
		}
	}

	public boolean equals(Object obj) {
		// Identity returns true without taking the lock; otherwise the backing map decides, so
		// this wrapper equals any map with the same mappings.
		if (this == obj) {
			return true;
		}
		synchronized (mutex) {
			return m.equals(obj);
		}
	}

	public int hashCode() {
		synchronized (mutex) {
			return m.hashCode();
		}
	}

	public String toString() {
		synchronized (mutex) {
			return m.toString();
		}
	}
	private void writeObject(ObjectOutputStream s) throws IOException {
		synchronized (mutex) {
			// Default serialization writes m and mutex while the lock is held; the cached views
			// are transient and are not written.
			s.defaultWriteObject();
		}
	}
}
