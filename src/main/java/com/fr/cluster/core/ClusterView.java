/*
 * Gives access to the current node, a node looked up by ID, and all nodes, optionally filtered.
 */
package com.fr.cluster.core;

import com.fr.stable.Filter;

import java.util.List;

/**
 * 集群拓扑接口
 */
public interface ClusterView {

    ClusterNode getCurrent();

    ClusterNode getNodeById(String id);

    List<ClusterNode> listNodes();

    List<ClusterNode> listNodes(Filter<ClusterNode> filter);

}
