/*
 * Creates task outcomes: success takes nothing, while failed carries the PluginErrorCode.
 */
package com.fr.plugin.manage;

import com.fr.plugin.error.PluginErrorCode;
import com.fr.plugin.manage.control.PluginTaskResult;

/**
 * Makes the results of plugin tasks.
 */
public interface PluginTaskResultFactory {

    PluginTaskResult success();

    PluginTaskResult failed(PluginErrorCode error);
}
