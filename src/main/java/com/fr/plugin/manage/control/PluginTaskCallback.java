package com.fr.plugin.manage.control;

/**
 * Told when a plugin task ends.
 */
public interface PluginTaskCallback {
}
