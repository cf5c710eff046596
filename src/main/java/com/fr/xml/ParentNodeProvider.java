/*
 * Lets a node receive the PluginXmlHolder of each child element, through one addChild call per
 * child.
 */
package com.fr.xml;

/**
 * A node that takes the kept XML of its child elements.
 */
public interface ParentNodeProvider {

    void addChild(PluginXmlHolder holder);
}
