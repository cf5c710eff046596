/*
 * Wraps a set so that elements added while a module is current are removed when that module fires
 * BeforeStop. add and addAll register a one-shot listener on ModuleContext.currentModule() for
 * each element and then delegate. Every other operation delegates directly, with no locking.
 */
package com.fr.module.tool.collection;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ActivatorSandboxSet<T> implements Set<T> {

    private final Set<T> innerSet;

    public ActivatorSandboxSet(Set<T> set) {
        this.innerSet = set;
    }


    /**
     * A listener is registered even when the element is already in the set. If "x" was added with
     * no module current and then added again under module M, the second add returns false, but M's
     * stop still removes "x".
     */
    private void addRemoveListener(final T t) {
        Module module = ModuleContext.currentModule();
        if (module != null) {
            module.once(LifecycleEvent.BeforeStop, new LifecycleListener() {
                @Override
                public void on() {
                    innerSet.remove(t);
                }
            });
        }
    }

    @Override
    public int size() {
        return innerSet.size();
    }

    @Override
    public boolean isEmpty() {
        return innerSet.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return innerSet.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return innerSet.iterator();
    }

    @Override
    public Object[] toArray() {
        return innerSet.toArray();
    }

    @Override
    public <A> A[] toArray(A[] a) {
        return innerSet.toArray(a);
    }

    @Override
    public boolean add(T t) {
        addRemoveListener(t);
        return innerSet.add(t);
    }

    @Override
    public boolean remove(Object o) {
        return innerSet.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return innerSet.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // A null collection returns false and changes nothing.
        if (c == null) {
            return false;
        }
        for (T t : c) {
            addRemoveListener(t);
        }
        return innerSet.addAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // retainAll is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        // Removing elements does not cancel their listeners, so a listener that fires later
        // removes an equal element if it was added again.
        return innerSet.removeAll(c);
    }

    @Override
    public void clear() {
        innerSet.clear();
    }
}
