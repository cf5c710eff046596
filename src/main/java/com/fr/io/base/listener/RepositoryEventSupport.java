/*
 * Keeps repository event listeners and broadcasts each before and after event to all of them in
 * registration order, synchronously on the calling thread. Because the list is copy-on-write, a
 * listener may add or remove listeners while an event is being fired; the running loop keeps
 * iterating the snapshot it started with. An exception thrown by one listener propagates out of
 * the fire method and the remaining listeners are not called.
 */
package com.fr.io.base.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存仓库事件监听器并依次通知它们
 */
public class RepositoryEventSupport {

    /**
     * Copy-on-write, so firing needs no lock; adding the same listener twice stores it twice and
     * it is then notified twice per event.
     */
    private List<RepositoryEventListener> listeners = new CopyOnWriteArrayList<RepositoryEventListener>();

    public void addListener(RepositoryEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RepositoryEventListener listener) {
        // Removes only the first occurrence if the listener was registered more than once.
        listeners.remove(listener);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change who gets
     * notified.
     */
    public List<RepositoryEventListener> getListeners() {
        return listeners;
    }

    public void fireBeforeMasked() {
        for (RepositoryEventListener listener : listeners) {
            listener.beforeMasked();
        }
    }

    /**
     * Delivers afterMasked despite the shorter name; it is the counterpart of fireBeforeMasked.
     */
    public void fireMasked() {
        for (RepositoryEventListener listener : listeners) {
            listener.afterMasked();
        }
    }

    public void fireBeforeSwitched() {
        for (RepositoryEventListener listener : listeners) {
            listener.beforeSwitched();
        }
    }

    public void fireSwitched() {
        for (RepositoryEventListener listener : listeners) {
            listener.afterSwitched();
        }
    }

    public void fireBeforeAttached() {
        for (RepositoryEventListener listener : listeners) {
            listener.beforeAttached();
        }
    }

    public void fireAttached() {
        for (RepositoryEventListener listener : listeners) {
            listener.afterAttached();
        }
    }

    public void fireBeforeOffered() {
        for (RepositoryEventListener listener : listeners) {
            listener.beforeOffered();
        }
    }

    public void fireOffered() {
        for (RepositoryEventListener listener : listeners) {
            listener.afterOffered();
        }
    }

    public void fireBeforeDiscarded() {
        for (RepositoryEventListener listener : listeners) {
            listener.beforeDiscarded();
        }
    }

    public void fireDiscarded() {
        for (RepositoryEventListener listener : listeners) {
            listener.afterDiscarded();
        }
    }
}
