/*
 * once returns the lifecycle itself, so several one-shot registrations can be chained in one
 * expression.
 */
package com.fr.stable.lifecycle;

/**
 * Something that is started and stopped.
 */
public interface Lifecycle {

    void start();

    void stop();

    boolean isRunning();

    /**
     * Runs the listener the next time the event happens, and only that time.
     *
     * @return this lifecycle
     */
    Lifecycle once(LifecycleEvent event, LifecycleListener listener);
}
