/*
 * Declares a cluster's config, mode flag, lock factory, current view and filtered event trigger,
 * plus setters for a node's name, IP and HTTP port.
 */
package com.fr.cluster.core;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.EventTrigger;
import com.fr.stable.Filter;

/**
 * 集群
 */
public interface Cluster {

    ClusterConfig getConfig();

    boolean isClusterMode();

    ClusterLockFactory getLockFactory();

    ClusterView getView();

    EventTrigger getClusterEventTrigger(Filter<ClusterNode> filter);

    void setNodeName(String nodeName, String address);

    void setNodeIP(String nodeName, String address);

    void setNodeHttpPort(String nodeName, int port);
}
