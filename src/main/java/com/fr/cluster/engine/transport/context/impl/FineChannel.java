/*
 * A named request/response endpoint over a ClusterMessageSender. Outgoing requests are serialized
 * to bytes, wrapped and sent to one node or cast, and replies are deserialized back to Response
 * objects that are either returned or passed to a handler. Incoming messages take the reverse path
 * through handle, which decodes the request, lets the ClusterServer answer and encodes the reply.
 * The channel passes itself to the sender, and its name is the key under which the receiver
 * repository stores it.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.transport.context.ClusterChannel;
import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageSender;
import com.fr.cluster.message.ClusterServer;
import com.fr.cluster.message.components.MessageCastHandler;
import com.fr.cluster.message.components.MessageResultHandler;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.blocks.RequestOptions;

import java.util.HashMap;
import java.util.Map;

class FineChannel<Request, Response> implements ClusterChannel<Request, Response> {

    // Channel名字, 是receiver的名字同时也是接收端的key.
    private final String name;

    private final ClusterServer<Request, Response> receiver;

    // 发送消息时使用的Sender
    private final ClusterMessageSender sender;

    private final MessageSerializer<Request, Response> serializer;

    // 其实就是请求选项
    private final RequestOptions options;

    FineChannel(ClusterServer<Request, Response> receiver,
                String name,
                ClusterMessageSender sender,
                MessageSerializer<Request, Response> serializer,
                RequestOptions options) {
        // These checks run only with assertions enabled; FineClusterContext fills in name,
        // serializer and options before construction.
        assert receiver != null;
        assert sender != null;
        assert StringUtils.isNotBlank(name);
        assert serializer != null;
        assert options != null;
        this.receiver = receiver;
        this.name = name;
        this.sender = sender;
        this.serializer = serializer;
        this.options = options;
    }

    @Override
    public Response send(ClusterNode target, Request request) throws Exception {
        ClusterMessage message = ClusterMessage.wrap(serializer.writeRequest(request));
        // Returns the reply directly; the same options, including timeout and scope, apply to
        // every message of this channel.
        ClusterMessage response = sender.send(target, this, message, options);
        return serializer.readResponse(response.getData());
    }

    @Override
    public Map<ClusterNode, Response> cast(Request request) throws Exception {
        ClusterMessage message = ClusterMessage.wrap(serializer.writeRequest(request));
        return wrapRspMap(sender.cast(this, message, options));
    }

    @Override
    public void send(ClusterNode target, Request request, final MessageResultHandler<Response> resultHandler) throws Exception {
        ClusterMessage message = ClusterMessage.wrap(serializer.writeRequest(request));
        sender.send(target, this, message, options, new ClusterMessageSender.Callback() {
            @Override
            public void done(ClusterMessage reply) throws Exception {
                // A decoding error here is thrown inside the callback, not from the send call.
                Response response = serializer.readResponse(reply.getData());
                resultHandler.done(response);
            }
        });
    }

    @Override
    public void cast(Request request, final MessageCastHandler<Response> castHandler) throws Exception {
        ClusterMessage message = ClusterMessage.wrap(serializer.writeRequest(request));
        sender.cast(this, message, options, new ClusterMessageSender.CastCallback() {
            @Override
            public void done(Map<ClusterNode, ClusterMessage> replyMap) throws Exception {
                castHandler.done(wrapRspMap(replyMap));
            }
        });
    }

    /**
     * Builds a new map, decoding each node's reply; the first failing decode aborts the whole
     * conversion, and an empty reply map gives an empty result.
     */
    private Map<ClusterNode, Response> wrapRspMap(Map<ClusterNode, ClusterMessage> replyMap) throws Exception{
        Map<ClusterNode, Response> responseMap = new HashMap<ClusterNode, Response>();
        for (Map.Entry<ClusterNode, ClusterMessage> entry : replyMap.entrySet()) {
            responseMap.put(entry.getKey(), serializer.readResponse(entry.getValue().getData()));
        }
        return responseMap;
    }

    @Override
    public String getID() {
        return name;
    }

    // 处理收到的消息, 将处理后的结果封装成Message返回出去
    @Override
    public ClusterMessage handle(ClusterNode from, ClusterMessage message) throws Exception {
        // Decoding uses the request side of the serializer and encoding uses the response side,
        // the mirror of send, so both nodes must build this channel with matching serializers.
        Request request = serializer.readRequest(message.getData());
        Response response = receiver.handle(from, request);
        return wrapResponse(response);
    }

    private ClusterMessage wrapResponse(Response response) throws Exception {
        return ClusterMessage.wrap(serializer.writeResponse(response));
    }
}
