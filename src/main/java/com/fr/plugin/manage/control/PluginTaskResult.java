package com.fr.plugin.manage.control;

/**
 * The outcome of a plugin task.
 */
public interface PluginTaskResult {
}
