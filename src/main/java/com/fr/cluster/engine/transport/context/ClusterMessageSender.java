/*
 * Offers four sends, to one node or cast to all, each either blocking or with a callback. Blocking
 * calls return the reply, or one reply per node for a cast, and the callback forms pass the same
 * results to done.
 */
package com.fr.cluster.engine.transport.context;

import com.fr.cluster.core.ClusterNode;
import com.fr.third.jgroups.blocks.RequestOptions;

import java.util.Map;

/**
 * 把消息交给对方节点上同ID的接收者
 */
public interface ClusterMessageSender {

    ClusterMessage send(ClusterNode dest, ClusterMessageReceiver receiver, ClusterMessage message, RequestOptions options) throws Exception;

    Map<ClusterNode, ClusterMessage> cast(ClusterMessageReceiver receiver, ClusterMessage message, RequestOptions options) throws Exception;

    void send(ClusterNode dest, ClusterMessageReceiver receiver, ClusterMessage message, RequestOptions options, Callback callback) throws Exception;

    void cast(ClusterMessageReceiver receiver, ClusterMessage message, RequestOptions options, CastCallback callback) throws Exception;

    /**
     * Receives the single reply of an asynchronous send.
     */
    interface Callback {
        void done(ClusterMessage reply) throws Exception;
    }

    interface CastCallback {
        void done(Map<ClusterNode, ClusterMessage> replies) throws Exception;
    }
}
