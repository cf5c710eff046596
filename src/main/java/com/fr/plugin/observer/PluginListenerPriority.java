/*
 * StableFactory sits at Integer.MAX_VALUE - 1, just below the ExtraClassManager AfterRun listener
 * at MAX_VALUE, so it hears a plugin run after that plugin's objects are recorded.
 */
package com.fr.plugin.observer;

/**
 * The order in which plugin listeners hear an event; a higher priority hears it first.
 */
public enum PluginListenerPriority {
    /**
     * Listeners that rebuild the factories the others use.
     */
    StableFactory(Integer.MAX_VALUE - 1);

    private final int priority;

    PluginListenerPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
