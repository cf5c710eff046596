package com.fr.cluster.core;

import java.util.List;

/**
 * 集群节点
 */
public interface ClusterNode {

    /**
     * 获取节点ID
     * @return ID
     */
    String getID();

    /**
     * 取得节点名
     *
     * @return 节点名
     */
    String getName();

    /**
     * 获取节点ip地址
     * @return ip地址
     */
    String getIP();

    /**
     * 获取节点的所有可用地址
     * @return 地址列表
     */
    List<String> getAvailableAddresses();

    /**
     * 获取节点的版本列表
     *
     * @param <T> 类型
     * @return 版本列表
     */
    <T> List<T> getProductVersionList();

    /**
     * 取得节点的HTTP端口
     *
     * @return 端口
     */
    int getHttpPort() ;

    /**
     * May return null. The EmptyCluster node reports no state, and also returns a null IP and port
     * 0.
     */
    ClusterNodeState getState();
}
