/*
 * Static access to the shared default values, the locale used for texts, and plugin event
 * listening through EventDispatcher.
 */
package com.fr.general;

import com.fr.event.EventDispatcher;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;

import java.util.Locale;

/**
 * Context shared by the general helpers.
 */
public class GeneralContext {

    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }

    /**
     * The locale of texts asked for without one: the machine's.
     */
    public static Locale getLocale() {
        // The machine default is read on every call, so a change to it is seen at once.
        return Locale.getDefault();
    }

    /**
     * The listener hears the event of the plugins the filter accepts.
     */
    public static void listenPlugin(PluginEventType type, PluginEventListener listener, PluginFilter filter) {
        EventDispatcher.listen(type, listener, filter);
    }

    /**
     * The listener hears the plugins the filter accepts start running and stop.
     */
    public static void listenPluginRunningChanged(PluginEventListener listener, PluginFilter filter) {
        // The listener is registered twice, once for AfterRun and once for AfterStop, so it is
        // called on both transitions.
        EventDispatcher.listen(PluginEventType.AfterRun, listener, filter);
        EventDispatcher.listen(PluginEventType.AfterStop, listener, filter);
    }
}
