package com.fr.plugin.context;

/**
 * A plugin as the engine runs it.
 */
public interface PluginContext {
}
