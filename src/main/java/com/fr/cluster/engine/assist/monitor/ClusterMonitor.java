/*
 * Declares the checks a monitor runs on this node, one node or all nodes, and a way to read and
 * clear whether any found a problem.
 */
package com.fr.cluster.engine.assist.monitor;

import com.fr.cluster.core.ClusterNode;

/**
 * 集群监视器: 检查本节点, 某一节点或全部节点, 并记下是否发现问题
 */
public interface ClusterMonitor {

    void monitorSelf();

    void monitor(ClusterNode node);

    void monitorAll();

    boolean existProblem();

    void reset();
}
