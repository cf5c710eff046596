package com.fr.plugin.basic;

/**
 * The folder a plugin is unpacked in.
 */
public class PluginFolder {
}
