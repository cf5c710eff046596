/*
 * Four events typed with ClusterNode, one before and one after each of joining and leaving.
 */
package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNode;
import com.fr.event.Event;

/**
 * 节点加入与离开集群的生命周期事件, 参数为本节点
 */
public enum ClusterLifecycle implements Event<ClusterNode> {
    BeforeApproach,
    AfterApproach,
    BeforeLeave,
    AfterLeave
}
