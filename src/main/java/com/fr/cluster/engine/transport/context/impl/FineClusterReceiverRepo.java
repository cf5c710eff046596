/*
 * Keeps message receivers in a concurrent map keyed by each receiver's own ID, so lookups from the
 * request handler can run while receivers register.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FineClusterReceiverRepo implements ClusterMessageReceiverRepo {

    private final Map<String, ClusterMessageReceiver> map = new ConcurrentHashMap<String, ClusterMessageReceiver>();

    @Override
    public ClusterMessageReceiver get(String id) {
        // An unknown id yields null; RequestHandlerAdaptor answers that case with nodeNotReady.
        return map.get(id);
    }

    @Override
    public void save(ClusterMessageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // A later receiver with the same ID replaces the earlier one. ConcurrentHashMap rejects
        // null keys, so a null ID throws NullPointerException.
        map.put(receiver.getID(), receiver);
    }

}
