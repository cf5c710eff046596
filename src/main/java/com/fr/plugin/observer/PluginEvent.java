/*
 * Immutable pair of the event fired and the plugin context it concerns, built by
 * PluginEventListener to hand both over as one argument.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.plugin.context.PluginContext;

/**
 * What happened to which plugin.
 */
public class PluginEvent {

    private final Event type;
    private final PluginContext context;

    public PluginEvent(Event type, PluginContext context) {
        this.type = type;
        this.context = context;
    }

    public Event getType() {
        return type;
    }

    public PluginContext getContext() {
        return context;
    }
}
