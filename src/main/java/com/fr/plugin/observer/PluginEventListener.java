/*
 * Adapter for plugin listeners that want one PluginEvent instead of event and context apart: the
 * inherited two-argument on wraps both and forwards them to the abstract one that subclasses
 * implement.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;

/**
 * Listens to the events of plugins.
 */
public abstract class PluginEventListener extends Listener<PluginContext> {

    /**
     * Uses the no-argument Listener constructor.
     */
    public PluginEventListener() {
    }

    /**
     * The listener hears events before those of lower priority; it listens in the only scope
     * there is, as long as the web application runs.
     */
    public PluginEventListener(PluginListenerPriority priority, PluginListenerScope scope) {
        super(priority.getPriority());
    }

    @Override
    public void on(Event event, PluginContext context) {
        on(new PluginEvent(event, context));
    }

    public abstract void on(PluginEvent event);
}
