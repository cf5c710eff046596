package com.fr.cluster.base;

/**
 * 集群节点选择网卡的策略
 */
public enum ClusterNCSelectionStrategy {
}
