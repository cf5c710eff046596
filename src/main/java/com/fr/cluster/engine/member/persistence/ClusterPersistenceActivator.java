/*
 * Forwards cluster events to the FineClusterPersistence singleton. Local state changes become
 * updateCurrentNode calls, view changes go to updateConnectivity, and the name, IP and HTTP-port
 * commands become per-node updates. In each command's Pair, the first value is the node ID and the
 * second is the new value.
 */
package com.fr.cluster.engine.member.persistence;

import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.core.event.ClusterViewEvent;
import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.module.Activator;
import com.fr.stable.collections.combination.Pair;

/**
 * 集群持久层激活器类.
 */
public class ClusterPersistenceActivator extends Activator {


    public void start() {
        // FineClusterNodeController.setState fires this event during approach and leave, so each
        // state step is written to the local node's record.
        listenEvent(ClusterStateChangeEvent.StateChanged, new Listener<ClusterNodeState>() {
            @Override
            public void on(Event event, ClusterNodeState param) {
                FineClusterPersistence.getInstance().updateCurrentNode(param);
            }
        });
        // updateConnectivity does nothing in FineClusterPersistence, so this listener currently
        // has no effect there.
        listenEvent(ClusterViewEvent.VIEW_CHANGED, new Listener<ClusterView>() {
            @Override
            public void on(Event event, ClusterView param) {
                FineClusterPersistence.getInstance().updateConnectivity(param);
            }
        });
        listenEvent(ClusterCommand.UPDATE_NODE_NAME, new Listener<Pair<String, String>>() {
            @Override
            public void on(Event event, Pair<String, String> param) {
                FineClusterPersistence.getInstance().updateNodeName(param.getFirst(), param.getSecond());
            }
        });
        listenEvent(ClusterCommand.UPDATE_NODE_IP, new Listener<Pair<String, String>>() {
            @Override
            public void on(Event event, Pair<String, String> param) {
                FineClusterPersistence.getInstance().updateNodeIp(param.getFirst(), param.getSecond());
            }
        });

        // updateNodeHttpPort drops a null or 0 port without starting any update.
        listenEvent(ClusterCommand.UPDATE_NODE_PORT, new Listener<Pair<String, Integer>>() {
            @Override
            public void on(Event event, Pair<String, Integer> param) {
                FineClusterPersistence.getInstance().updateNodeHttpPort(param.getFirst(), param.getSecond());
            }
        });
    }

    public void stop() {
    }
}
