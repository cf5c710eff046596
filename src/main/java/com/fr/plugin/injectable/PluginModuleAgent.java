package com.fr.plugin.injectable;

/**
 * The agent of a plugin module: what the module's plugins contribute.
 */
public interface PluginModuleAgent {
}
