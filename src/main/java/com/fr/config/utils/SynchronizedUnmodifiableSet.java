/*
 * Read-only Set over a holder's set in which size and contains lock the given mutex. AbstractSet
 * makes add throw UnsupportedOperationException.
 */
package com.fr.config.utils;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * holder 所持集合的只读视图，读取时锁住 holder
 */
public class SynchronizedUnmodifiableSet<E> extends AbstractSet<E> implements Serializable {

    private final Set<E> set;
    private final Object mutex;

    public SynchronizedUnmodifiableSet(Set<E> set, Object mutex) {
        this.set = set;
        this.mutex = mutex;
    }

    @Override
    public Iterator<E> iterator() {
        synchronized (mutex) {
            // The set is copied under the lock, so iteration works on a snapshot that later
            // changes to the set don't affect. The unmodifiable wrapper makes iterator remove
            // throw UnsupportedOperationException.
            return Collections.unmodifiableList(new ArrayList<E>(set)).iterator();
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return set.size();
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized (mutex) {
            return set.contains(o);
        }
    }
}
