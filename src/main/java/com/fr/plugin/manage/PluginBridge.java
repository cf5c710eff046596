/*
 * Declares every operation PluginManager forwards: engine start and stop, plugin context lookup by
 * ID, class loader or marker, access to the resource pool, controller and result factory, plus
 * reload, pretreatment, packing and cluster ticket retrieval. EmptyPluginBridge is the fallback
 * implementation used before a real one is registered.
 */
package com.fr.plugin.manage;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.control.PluginController;
import com.fr.plugin.pack.PluginPretreatmentConfig;

import java.util.List;

public interface PluginBridge {
    void startEngine();

    void stopEngine();

    List<PluginContext> getContexts();

    List<PluginContext> getContexts(PluginFilter pluginFilter);

    PluginContext getContext(String pluginID);

    PluginContext getContext(ClassLoader classLoader);

    PluginContext getContext(PluginMarker marker);

    PluginResourcePool getResourcePool();

    PluginController getController();

    PluginTaskResultFactory getTaskResultFactory();

    boolean isLoadByPlugin(Class<?> clazz);

    void pretreatment(PluginPretreatmentConfig config) throws Exception;

    void reload();

    void packingTimeProcessing(String srcStore, String fileName, String distStore) throws Exception;

    ClusterTicket getClusterTicket();
}
