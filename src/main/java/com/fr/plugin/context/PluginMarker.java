package com.fr.plugin.context;

/**
 * Names a plugin.
 */
public class PluginMarker {
}
