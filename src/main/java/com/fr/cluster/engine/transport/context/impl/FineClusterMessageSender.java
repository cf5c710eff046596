/*
 * Sends cluster messages over a JGroups channel through a MessageDispatcher, either to one node or
 * to every member of the channel's current view. A call either blocks for the reply or returns at
 * once and hands the reply to a callback when the future completes. Every path first runs the
 * payload through wrapMsg, which has the MessageWrapper bundle it with its receiver and resolves
 * the destination against the view. Replies from several nodes are then reduced by wrapResMap into
 * a map keyed by ClusterNode.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;
import com.fr.cluster.engine.transport.context.ClusterMessageSender;
import com.fr.cluster.engine.transport.context.components.MessageWrapper;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.Address;
import com.fr.third.jgroups.Channel;
import com.fr.third.jgroups.Message;
import com.fr.third.jgroups.blocks.MessageDispatcher;
import com.fr.third.jgroups.blocks.RequestOptions;
import com.fr.third.jgroups.util.FutureListener;
import com.fr.third.jgroups.util.Rsp;
import com.fr.third.jgroups.util.RspList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class FineClusterMessageSender implements ClusterMessageSender {
    private final MessageDispatcher jDispatcher;
    private final MessageWrapper wrapper;
    private final Channel jChannel;

    /**
     * The asserts only run when assertions are enabled with -ea; otherwise null arguments are
     * stored as given and fail later, on first use.
     */
    public FineClusterMessageSender(Channel jChannel, MessageDispatcher dispatcher, MessageWrapper<?> wrapper) {
        assert jChannel != null;
        assert wrapper != null;
        assert dispatcher != null;
        this.jDispatcher = dispatcher;
        this.wrapper = wrapper;
        this.jChannel = jChannel;
    }

    @Override
    public ClusterMessage send(ClusterNode dest, ClusterMessageReceiver receiver, ClusterMessage clusterMessage, RequestOptions requestOptions) throws Exception {
        Message msg = wrapMsg(dest, receiver, clusterMessage);
        // The dispatcher's reply is cast to ClusterMessage, so a reply of another type throws
        // ClassCastException to the caller.
        return (ClusterMessage) jDispatcher.sendMessage(msg, requestOptions);
    }

    @Override
    public Map<ClusterNode, ClusterMessage> cast(ClusterMessageReceiver receiver, ClusterMessage clusterMessage, RequestOptions requestOptions) throws Exception {
        // Recipients come from the member list handed to castMessage, so no single destination
        // node is given to wrapMsg.
        Message msg = wrapMsg(null, receiver, clusterMessage);
        // Members are read from the view at call time, and the replies are converted by
        // wrapResMap, which drops nodes that cannot be mapped or did not answer.
        return wrapResMap(jDispatcher.castMessage(getMembers(), msg, requestOptions));
    }

    @Override
    public void send(ClusterNode dest, ClusterMessageReceiver receiver, ClusterMessage clusterMessage, RequestOptions requestOptions, final Callback callback) throws Exception {
        Message msg = wrapMsg(dest, receiver, clusterMessage);
        // Returns without waiting; the listener runs once the reply future completes.
        jDispatcher.<ClusterMessage>sendMessageWithFuture(msg, requestOptions).setListener(new FutureListener<ClusterMessage>() {
            @Override
            public void futureDone(Future<ClusterMessage> future) {
                try {
                    // future.get() rethrows a failed request. That failure, like an exception
                    // thrown by the callback itself, is only logged, so the callback is never told
                    // that the request failed.
                    callback.done(future.get());
                } catch (Throwable throwable) {
                    FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
                }
            }
        });
    }

    @Override
    public void cast(ClusterMessageReceiver receiver, ClusterMessage clusterMessage, RequestOptions requestOptions, final CastCallback castCallback) throws Exception {
        Message msg = wrapMsg(null, receiver, clusterMessage);
        jDispatcher.<ClusterMessage>castMessageWithFuture(getMembers(), msg, requestOptions).setListener(new FutureListener<RspList<ClusterMessage>>() {
            @Override
            public void futureDone(Future<RspList<ClusterMessage>> future) {
                try {
                    // As in the single send, a failed cast or a throwing castCallback is only
                    // logged; the caller has already returned and never sees it.
                    Map castResult = wrapResMap(future.get());
                    castCallback.done(castResult);
                } catch (Throwable throwable) {
                    FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
                }
            }
        });
    }


    /**
     * Turns a JGroups response list into a node-to-reply map. An address that maps to no
     * ClusterNode, or a response with no value, is logged and skipped, so the map can hold fewer
     * entries than the view has members. A nodeNotReady reply is logged but kept, so callers must
     * check for it themselves.
     */
    private Map<ClusterNode, ClusterMessage> wrapResMap(RspList<ClusterMessage> rsps) {
        Map<ClusterNode, ClusterMessage> res = new HashMap<ClusterNode, ClusterMessage>();
        for (Map.Entry<Address, Rsp<ClusterMessage>> entry : rsps.entrySet()) {
            ClusterNode node = ClusterEngineUtils.transformAddress(entry.getKey());
            ClusterMessage msg = entry.getValue().getValue();
            if (node == null) {
                FineLoggerFactory.getLogger().error("Invalid cluster node id " + entry.getKey().toString());
                continue;
            }
            if (msg == null) {
                FineLoggerFactory.getLogger().error("Failed to get a response from node " + node);
                continue;
            }
            // Uses equals, so the match depends on ClusterMessage's equality rather than identity.
            if (ClusterMessage.nodeNotReady().equals(msg)) {
                FineLoggerFactory.getLogger().info("node " + node.getName() + " not ready.");
            }
            res.put(node, msg);
        }
        return res;
    }


    /**
     * The MessageWrapper packs receiver and payload into one Serializable, and the destination is
     * resolved against the members of the current view before the JGroups Message is built.
     */
    private Message wrapMsg(ClusterNode dest, ClusterMessageReceiver receiver, ClusterMessage clusterMessage) {
        Serializable wrap = wrapper.wrapMessage(receiver, clusterMessage);
        Address jDest = ClusterEngineUtils.transformAddress(dest, getMembers());
        return new Message(jDest, wrap);
    }

    /**
     * Reads the channel's view on every call, so the list reflects membership at that moment.
     */
    private List<Address> getMembers() {
        return jChannel.getView().getMembers();
    }
}
