/*
 * Serves incoming JGroups requests on the receiving node. It deserializes the message buffer, lets
 * the ClusterMessageDispatcher unwrap the payload and choose a receiver from the repository, and
 * returns that receiver's reply to the sender. A missing receiver or any failure yields
 * ClusterMessage.nodeNotReady(); FineClusterMessageSender's wrapResMap logs that reply and still
 * returns it.
 */
package com.fr.cluster.engine.transport.context.impl.adaptor;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.base.ClusterEngineUtils;
import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;
import com.fr.cluster.engine.transport.context.components.ClusterMessageDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.Message;
import com.fr.third.jgroups.blocks.RequestHandler;
import com.fr.third.jgroups.util.Util;

import java.io.Serializable;

public class RequestHandlerAdaptor implements RequestHandler {

    private final ClusterMessageDispatcher messageDispatcher;
    private final ClusterMessageReceiverRepo receiverRepo;

    public RequestHandlerAdaptor(ClusterMessageDispatcher<?> dispatcher, ClusterMessageReceiverRepo receiverRepo) {
        assert receiverRepo != null;
        assert dispatcher != null;
        this.receiverRepo = receiverRepo;
        this.messageDispatcher = dispatcher;
    }

    @Override
    public ClusterMessage handle(Message jMessage) throws Exception {
        try {
            ClusterNode from = ClusterEngineUtils.transformAddress(jMessage.getSrc());
            // The buffer holds the Serializable built by the sender's MessageWrapper, so the
            // dispatcher here must understand the same wrapped form.
            Serializable msg = (Serializable) Util.objectFromByteBuffer(jMessage.getBuffer());
            ClusterMessage clusterMessage = messageDispatcher.unwrapMessage(msg);
            // The receiver is chosen from the wrapped payload rather than the unwrapped message,
            // since wrapMessage packed the receiver together with the message.
            ClusterMessageReceiver receiver = messageDispatcher.chooseReceiver(msg, receiverRepo);
            // No receiver is registered for this message, so the sender gets nodeNotReady instead
            // of an error.
            if (receiver == null) {
                FineLoggerFactory.getLogger().info("Cluster node not ready.");
                return ClusterMessage.nodeNotReady();
            }
            return receiver.handle(from, clusterMessage);
        } catch (Throwable e) {
            //这里会有什么异常...如果一来报接口找不到异常这种配置问题...
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Reached only after a caught Throwable, which is logged and swallowed. The sender
        // therefore gets the same nodeNotReady reply as for a missing receiver, and no exception
        // crosses the wire.
        return ClusterMessage.nodeNotReady();
    }

}
