/*
 * No-argument callback that AbstractLifecycle runs for a one-shot registration.
 */
package com.fr.stable.lifecycle;

public interface LifecycleListener {

    void on();
}
