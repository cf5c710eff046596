/*
 * Starts the cluster engine: ClusterPrepare first, then the cluster-mode activator when the config
 * enables clustering outside designer startup, otherwise the standalone one. stop shuts down the
 * cluster-mode activator when the config says cluster, then ClusterPrepare.
 */
package com.fr.cluster.engine.activator;

import com.fr.cluster.engine.activator.cluster.ClusterModeActivator;
import com.fr.cluster.engine.activator.standalone.StandaloneModeActivator;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.module.Activator;
import com.fr.module.ModuleContext;

/**
 * 引擎集群模块
 */
public class ClusterModule extends Activator {

    @Override
    public void start() {
        startSub(ClusterPrepare.class);
        if (FineClusterConfig.getInstance().isCluster() && !ModuleContext.isDesignerStartup()) {
            startSub(ClusterModeActivator.class);
        } else {
            startSub(StandaloneModeActivator.class);
        }
    }

    @Override
    public void stop() {
        if (FineClusterConfig.getInstance().isCluster()) {
            stopSub(ClusterModeActivator.class);
        }
        stopSub(ClusterPrepare.class);
    }
}
