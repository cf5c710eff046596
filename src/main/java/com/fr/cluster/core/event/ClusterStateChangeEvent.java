/*
 * Holds the single StateChanged event, typed with ClusterNodeState, as a static constant of an
 * abstract holder class.
 */
package com.fr.cluster.core.event;

import com.fr.cluster.core.ClusterNodeState;
import com.fr.event.BaseEvent;
import com.fr.event.Event;

/**
 * 本节点状态变化事件
 */
public abstract class ClusterStateChangeEvent {

    public static final Event<ClusterNodeState> StateChanged = new BaseEvent<ClusterNodeState>();
}
