package com.fr.plugin.context;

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
     * @return the objects the running plugin contributes, by tag
     */
    Map<String, Set<Object>> getRuntime();
}
