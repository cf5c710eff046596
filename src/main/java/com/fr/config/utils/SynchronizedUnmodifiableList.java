/*
 * Read-only List over a holder's list in which get and size each lock the given mutex.
 * AbstractList makes every mutator throw UnsupportedOperationException. Its iterator calls get and
 * size separately, so a whole iteration is not done under one lock.
 */
package com.fr.config.utils;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;

/**
 * holder 所持列表的只读视图，读取时锁住 holder
 */
public class SynchronizedUnmodifiableList<E> extends AbstractList<E> implements Serializable {

    private final List<E> list;
    private final Object mutex;

    public SynchronizedUnmodifiableList(List<E> list, Object mutex) {
        this.list = list;
        this.mutex = mutex;
    }

    @Override
    public E get(int index) {
        synchronized (mutex) {
            return list.get(index);
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return list.size();
        }
    }
}
