/*
 * Typed to PluginContext so their listeners receive it; ExtraClassManager hooks AfterRun and
 * BeforeStop.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.plugin.context.PluginContext;

/**
 * Moments of a plugin's life; fired with the plugin's context.
 */
public enum PluginEventType implements Event<PluginContext> {
    AfterRun, BeforeStop, AfterStop
}
