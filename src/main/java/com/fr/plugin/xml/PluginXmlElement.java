/*
 * Gives one element of a plugin's XML by its name alone.
 */
package com.fr.plugin.xml;

/**
 * An element of a plugin's XML.
 */
public interface PluginXmlElement {

    String getName();
}
