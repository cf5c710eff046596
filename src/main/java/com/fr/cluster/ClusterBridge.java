/*
 * Holds one process-wide Cluster in a static field and exposes its config, mode flag, lock
 * factory, view and node setters as static calls. Each method forwards to that cluster, or to the
 * EmptyCluster singleton while none has been set, so callers work before setCluster runs or
 * without it.
 */
package com.fr.cluster;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.EmptyCluster;
import com.fr.cluster.lock.ClusterLockFactory;

/**
 * 桥接类，负责从cluster中获得各项配置
 */
public class ClusterBridge {

    private static Cluster cluster;

    /**
     * 设置集群
     *
     * @param cluster 集群
     */
    public static void setCluster(Cluster cluster) {
        // Passing null switches every accessor back to the EmptyCluster fallback.
        ClusterBridge.cluster = cluster;
    }

    /**
     * 获得集群配置
     * @return 集群配置
     */
    public static ClusterConfig getConfig() {
        // Null means no cluster was set, so EmptyCluster reports its non-cluster settings instead.
        if (cluster == null) {
            return EmptyCluster.getInstance().getConfig();
        }
        return cluster.getConfig();
    }
    public static boolean isClusterMode() {
        // Without a set cluster this is always false, as EmptyCluster reports.
        if (cluster == null) {
            return EmptyCluster.getInstance().isClusterMode();
        }
        return cluster.isClusterMode();
    }

    public static ClusterLockFactory getLockFactory() {
        if (cluster == null) {
            return EmptyCluster.getInstance().getLockFactory();
        }
        return cluster.getLockFactory();
    }

    public static ClusterView getView() {
        if (cluster == null) {
            return EmptyCluster.getInstance().getView();
        }
        return cluster.getView();
    }

    /**
     * With no cluster set, these setters reach EmptyCluster, whose setters ignore their arguments.
     */
    public static void setNodeName(String nodeName, String address) {
        if (cluster == null) {
            EmptyCluster.getInstance().setNodeName(nodeName, address);
            return;
        }
        cluster.setNodeName(nodeName, address);
    }

    public static void setNodeIP(String nodeName, String address) {
        if (cluster == null) {
            EmptyCluster.getInstance().setNodeIP(nodeName, address);
            return;
        }
        cluster.setNodeIP(nodeName, address);
    }

    public static void setNodHttpPort(String nodeName, int port) {
        if (cluster == null) {
            EmptyCluster.getInstance().setNodeHttpPort(nodeName, port);
            return;
        }
        cluster.setNodeHttpPort(nodeName, port);
    }

}
