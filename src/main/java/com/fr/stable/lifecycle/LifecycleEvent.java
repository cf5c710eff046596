/*
 * AbstractLifecycle fires the Before event ahead of its start or stop hook and the After event
 * once the hook has run.
 */
package com.fr.stable.lifecycle;

/**
 * The moments of a lifecycle that listeners can wait for.
 */
public enum LifecycleEvent {
    BeforeStart, AfterStart, BeforeStop, AfterStop
}
