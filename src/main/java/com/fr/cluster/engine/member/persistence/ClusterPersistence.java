package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;

/**
 * 集群持久机访问器接口.
 * <p>
 * 注意：持久化的是静态实体，视图实体不持久化！！！
 */
public interface ClusterPersistence {

    /**
     * 更新当前节点.
     */
    void updateCurrentNode(ClusterNodeState state);

    /**
     * 更新连接信息.
     */
    void updateConnectivity(ClusterView view);

    /**
     * 获取ID为指定值的节点.
     */
    ClusterNode getNode(String id);
}
