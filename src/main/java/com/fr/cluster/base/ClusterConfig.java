/*
 * Describes the cluster settings: whether clustering is on, the multicast address and cluster
 * name, the connection protocol and the node selection strategy, with setters for all but the
 * multicast address.
 */
package com.fr.cluster.base;

/**
 * 集群相关配置
 */
public interface ClusterConfig {

    //是否是集群
    boolean isCluster();

    void setCluster(boolean isCluster);

    //组播地址
    String getMCastAddress();

    //集群名
    String getClusterName();

    void setClusterName(String clusterName);

    //集群协议
    ClusterConnectionProtocol getProtocol();

    void setProtocol(ClusterConnectionProtocol clusterConnectionProtocol);

    //集群节点选择策略
    ClusterNCSelectionStrategy getNCSelectionStrategy();

    void setNCSelectionStrategy(ClusterNCSelectionStrategy ncSelectionStrategy);
}
