/*
 * Picks the cluster's master node; both methods may throw any exception.
 */
package com.fr.cluster.extension.strategy;

import com.fr.cluster.core.ClusterNode;

/**
 * 选出集群的主节点
 */
public interface MasterNodeChooseStrategy {

    ClusterNode getMasterNode() throws Exception;

    void clear() throws Exception;
}
