/*
 * Extends PluginModuleAgent with lookups of plugin contributions by tag name; the type parameter
 * of getArray is chosen by the caller and not checked, so a wrong type fails only when the
 * elements are used.
 */
package com.fr.stable.plugin;

import com.fr.plugin.injectable.PluginModuleAgent;
import com.fr.stable.script.FunctionDef;

import java.util.Set;

/**
 * The agent of the core plugin module: the objects plugins contribute, by their tag.
 */
public interface ExtraClassManagerProvider extends PluginModuleAgent {

    String XML_TAG = "ExtraClassManager";

    /**
     * @return the one object contributed under the tag, or null
     */
    Object getSingle(String tagName);

    /**
     * @return all objects contributed under the tag, empty when none
     */
    <T> Set<T> getArray(String tagName);

    /**
     * @return the custom functions the plugins contribute
     */
    FunctionDef[] getFunctionDef();
}
