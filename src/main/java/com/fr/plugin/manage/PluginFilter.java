package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.stable.Filter;

/**
 * Chooses plugins.
 */
public interface PluginFilter extends Filter<PluginContext> {
}
