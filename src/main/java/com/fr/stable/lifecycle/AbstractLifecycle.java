/*
 * The public start and stop take the object's lock, skip when the running flag already matches,
 * and wrap the subclass hook between a Before and an After event; once-listeners sit in a list
 * that fire drains.
 */
package com.fr.stable.lifecycle;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running state, so start and stop each run once in turn, and notifies the listeners
 * registered with {@link #once}. A failure in executeStart or executeStop is logged and the state
 * still changes; a {@link LifecycleFatalError} is passed on.
 */
public abstract class AbstractLifecycle implements Lifecycle {

    /**
     * Volatile because isRunning reads it without the lock.
     */
    private volatile boolean running = false;

    private final List<Once> onceListeners = new ArrayList<Once>();

    @Override
    public synchronized void start() {
        // Calling start twice runs executeStart and the start events only once.
        if (running) {
            return;
        }
        fire(LifecycleEvent.BeforeStart);
        try {
            executeStart();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Set even when executeStart threw an Exception, so a later stop still calls executeStop.
        running = true;
        fire(LifecycleEvent.AfterStart);
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            return;
        }
        fire(LifecycleEvent.BeforeStop);
        try {
            executeStop();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        running = false;
        fire(LifecycleEvent.AfterStop);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public Lifecycle once(LifecycleEvent event, LifecycleListener listener) {
        if (event != null && listener != null) {
            // Locks the list, not this, so registering does not wait for a start or stop in
            // progress.
            synchronized (onceListeners) {
                onceListeners.add(new Once(event, listener));
            }
        }
        return this;
    }

    private void fire(LifecycleEvent event) {
        // Due entries are removed under the list lock and run after it is released, so a listener
        // that registers again is kept for the next firing, not this one.
        List<Once> due = new ArrayList<Once>();
        synchronized (onceListeners) {
            for (Once once : onceListeners) {
                if (once.event == event) {
                    due.add(once);
                }
            }
            onceListeners.removeAll(due);
        }
        for (Once once : due) {
            // A listener's Exception is logged and the remaining listeners still run.
            try {
                once.listener.on();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    protected abstract void executeStart();

    protected abstract void executeStop();

    private static class Once {
        private final LifecycleEvent event;
        private final LifecycleListener listener;

        private Once(LifecycleEvent event, LifecycleListener listener) {
            this.event = event;
            this.listener = listener;
        }
    }
}
