/*
 * Makes a node master by storing its ID under the key ClusterConsistenceMaster in the inherited
 * service, then returns that same node.
 */
package com.fr.cluster.extension.strategy.impl;

import com.fr.cluster.core.ClusterNode;

/**
 * 状态中心里没有活着的主节点时, 问起的节点自任主节点
 */
public class StateHubNodeChooseStrategy extends AbstractNodeChooseStrategy {

    @Override
    public ClusterNode changeMasterTo(ClusterNode masterNode) throws Exception {
        service.put("ClusterConsistenceMaster", masterNode.getID());
        return masterNode;
    }
}
