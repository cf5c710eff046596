package com.fr.plugin.xml;

/**
 * An element of a plugin's description.
 */
public interface PluginXmlElement {

    String getName();
}
