/*
 * Wraps a list so that elements added while a module is current are removed again when that module
 * fires BeforeStop. Every add path (add, add at an index, set, both addAll) first registers a
 * one-shot listener on ModuleContext.currentModule() for each new element and then delegates.
 * Elements added when no module is current stay until removed explicitly. Most reads and removals
 * are synchronized on the wrapper, but set, add at an index, both addAll, isEmpty and the
 * listener's own removal are not.
 */
package com.fr.module.tool.collection;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ActivatorSandboxList<T> implements List<T> {

    private final List<T> innerList;

    public ActivatorSandboxList(List<T> list) {
        assert list != null;
        this.innerList = list;
    }


    /**
     * The listener removes by equality with innerList.remove(Object), which takes out the first
     * equal element. For example, adding "x" twice under one module registers two listeners, and
     * together they remove both copies at stop.
     */
    private void addRemoveListener(final T t) {
        Module module = ModuleContext.currentModule();
        if (module != null) {
            module.once(LifecycleEvent.BeforeStop, new LifecycleListener() {
                @Override
                public void on() {
                    // Calls the inner list directly, outside this wrapper's lock.
                    innerList.remove(t);
                }
            });
        }
    }


    @Override
    public synchronized boolean add(T t) {
        addRemoveListener(t);
        return innerList.add(t);
    }

    /**
     * Only the new element gets a listener. Any listener registered earlier for the replaced
     * element still fires at stop and removes an equal element if one is present then.
     */
    @Override
    public T set(int index, T element) {
        addRemoveListener(element);
        return innerList.set(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // A null collection throws NullPointerException here, before anything is added.
        for (T t : c) {
            addRemoveListener(t);
        }
        return innerList.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        for (T t : c) {
            addRemoveListener(t);
        }
        return innerList.addAll(index, c);
    }

    @Override
    public void add(int index, T element) {
        addRemoveListener(element);
        innerList.add(index, element);
    }

    @Override
    public synchronized T remove(int index) {
        return innerList.remove(index);
    }

    public synchronized boolean remove(Object t) {
        return innerList.remove(t);
    }

    @Override
    public synchronized boolean removeAll(Collection<?> c) {
        // Each element of c removes only its first equal entry, so [a, a, b] with c = [a] becomes
        // [a, b]. The result is true even when nothing changed, and a null c does nothing.
        if (c != null) {
            for (Object o : c) {
                remove(o);
            }
        }
        return true;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // retainAll is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void clear() {
        innerList.clear();
    }

    @Override
    public synchronized int size() {
        return innerList.size();
    }

    @Override
    public boolean isEmpty() {
        return innerList.isEmpty();
    }

    @Override
    public synchronized boolean contains(Object t) {
        return innerList.contains(t);
    }

    @Override
    public synchronized Iterator<T> iterator() {
        // The iterator and views come straight from the inner list, so iterating is not guarded by
        // this wrapper's lock.
        return innerList.iterator();
    }

    @Override
    public synchronized Object[] toArray() {
        return innerList.toArray();
    }

    @Override
    public synchronized <T> T[] toArray(T[] a) {
        return innerList.toArray(a);
    }

    @Override
    public synchronized boolean containsAll(Collection<?> c) {
        return innerList.containsAll(c);
    }

    @Override
    public synchronized T get(int index) {
        return innerList.get(index);
    }

    @Override
    public synchronized int indexOf(Object o) {
        return innerList.indexOf(o);
    }

    @Override
    public synchronized int lastIndexOf(Object o) {
        return innerList.lastIndexOf(o);
    }

    @Override
    public synchronized ListIterator<T> listIterator() {
        return innerList.listIterator();
    }

    @Override
    public synchronized ListIterator<T> listIterator(int index) {
        return innerList.listIterator(index);
    }

    @Override
    public synchronized List<T> subList(int fromIndex, int toIndex) {
        return innerList.subList(fromIndex, toIndex);
    }
}
