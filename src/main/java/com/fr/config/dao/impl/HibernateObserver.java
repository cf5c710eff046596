/*
 * Keeps listeners and calls each one's onSubmit when a subclass fires the commit.
 */
package com.fr.config.dao.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事务提交时通知批量提交的 DAO
 */
public abstract class HibernateObserver {

    /**
     * Copy-on-write, so adding or removing a listener during fireCommit does not disturb the loop
     * in progress.
     */
    private final List<BatchSubmitListener> listeners = new CopyOnWriteArrayList<BatchSubmitListener>();

    public void add(BatchSubmitListener listener) {
        listeners.add(listener);
    }

    public void remove(BatchSubmitListener listener) {
        listeners.remove(listener);
    }

    protected void fireCommit() {
        // A listener that throws stops the remaining listeners.
        for (BatchSubmitListener listener : listeners) {
            listener.onSubmit();
        }
    }
}
