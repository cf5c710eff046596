/*
 * Singleton front for subscribing listeners to plugins starting and stopping; it adds no logic of
 * its own and hands the listener and filter unchanged to GeneralContext.
 */
package com.fr.plugin.observer;

import com.fr.general.GeneralContext;
import com.fr.plugin.manage.PluginFilter;

/**
 * Registers listeners to the plugins' events.
 */
public class PluginListenerRegistration {

    private static final PluginListenerRegistration INSTANCE = new PluginListenerRegistration();

    public static PluginListenerRegistration getInstance() {
        return INSTANCE;
    }

    /**
     * The listener hears the plugins the filter accepts start running and stop.
     */
    public void listenRunningChanged(PluginEventListener listener, PluginFilter filter) {
        GeneralContext.listenPluginRunningChanged(listener, filter);
    }
}
