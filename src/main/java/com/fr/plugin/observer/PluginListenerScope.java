package com.fr.plugin.observer;

/**
 * How long a plugin listener listens.
 */
public enum PluginListenerScope {
    /**
     * As long as the web application runs.
     */
    ServletContextScope
}
