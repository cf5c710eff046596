package com.fr.plugin.pack;

/**
 * What the plugin engine prepares before it starts.
 */
public class PluginPretreatmentConfig {
}
