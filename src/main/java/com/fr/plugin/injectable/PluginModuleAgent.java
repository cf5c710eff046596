package com.fr.plugin.injectable;

/**
 * What a plugin module registers for the others to reach it.
 */
public interface PluginModuleAgent {
}
