package com.fr.plugin.context;

import com.fr.plugin.injectable.PluginModule;

import java.util.Map;
import java.util.Set;

/**
 * A loaded plugin.
 */
public interface PluginContext {

    /**
     * @return true when the plugin contributes objects under the tag
     */
    boolean contain(String xmlTag);

    /**
     * @return true when the plugin contributes objects under the tag of the module
     */
    boolean contain(PluginModule module, String xmlTag);

    /**
     * @return the objects the running plugin contributes, by tag
     */
    Map<String, Set<Object>> getRuntime();
}
