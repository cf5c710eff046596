package com.fr.plugin.manage;

/**
 * The plugin engine has not been registered.
 */
public class PluginEngineNotFoundException extends Exception {
}
