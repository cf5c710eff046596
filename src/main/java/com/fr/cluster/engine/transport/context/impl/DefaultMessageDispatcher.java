/*
 * Shared default dispatcher that tags each outgoing payload with the ID of the receiver it is
 * meant for. On arrival it picks the receiver by that ID from the repository and rewraps the
 * payload as a ClusterMessage.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;
import com.fr.cluster.engine.transport.context.components.ClusterMessageDispatcher;
import com.fr.stable.StringUtils;

import java.io.Serializable;

public class DefaultMessageDispatcher implements ClusterMessageDispatcher<DefaultMessageDispatcher.DistributableMessage> {

    private static final ClusterMessageDispatcher instance = new DefaultMessageDispatcher();

    private DefaultMessageDispatcher() {
    }

    public static ClusterMessageDispatcher getInstance() {
        return instance;
    }

    @Override
    public DistributableMessage wrapMessage(ClusterMessageReceiver receiver, ClusterMessage message) {
        // In FineClusterContext the receivers are FineChannels, whose ID is the channel name, so
        // the name must match on both nodes for routing to find the receiver.
        return new DistributableMessage(receiver.getID(), message.getData());
    }

    @Override
    public ClusterMessage unwrapMessage(DistributableMessage distributableMessage) {
        return ClusterMessage.wrap(distributableMessage.getPayload());
    }

    @Override
    public ClusterMessageReceiver chooseReceiver(DistributableMessage message, ClusterMessageReceiverRepo receiverRepo) {
        return receiverRepo.get(message.getClient());
    }

    /**
     * Serializable so the wrapper itself can be sent between nodes.
     */
    static class DistributableMessage implements Serializable {

        private final String client;

        private final byte[] payload;

        DistributableMessage(String client, byte[] payload) {
            // A blank receiver ID is rejected only when assertions are enabled.
            assert StringUtils.isNotBlank(client);
            this.client = client;
            this.payload = payload;
        }

        String getClient() {
            return client;
        }

        byte[] getPayload() {
            return payload;
        }
    }
}
