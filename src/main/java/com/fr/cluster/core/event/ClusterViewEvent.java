package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.event.BaseEvent;
import com.fr.event.Event;

/**
 * 集群视图相关事件.
 */
public abstract class ClusterViewEvent {

    /**
     * 集群视图变化事件.
     */
    public static final Event<ClusterView> VIEW_CHANGED = new BaseEvent<ClusterView>();

    /**
     * 与集群中的其他节点的连接已经建立.
     */
    public static final Event<ClusterNode> NODE_CONNECTED = new BaseEvent<ClusterNode>();

    /**
     * 集群中节点加入.
     */
    public static final Event<ClusterNode> NODE_JOINED = new BaseEvent<ClusterNode>();

    /**
     * 集群中节点离开.
     */
    public static final Event<ClusterNode> NODE_LEFT = new BaseEvent<ClusterNode>();

}
