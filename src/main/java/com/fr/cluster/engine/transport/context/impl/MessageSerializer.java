/*
 * Keeps the request and response serializers of one endpoint and runs each through
 * SerializerHelper; bytes only read back when both nodes use the same serializer for the same kind
 * of value.
 */
package com.fr.cluster.engine.transport.context.impl;

import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerHelper;

/**
 * 一个端点的请求与回复序列化器
 */
class MessageSerializer<Request, Response> {

    private final Serializer<Request> requestSerializer;

    private final Serializer<Response> responseSerializer;

    MessageSerializer(Serializer<Request> requestSerializer, Serializer<Response> responseSerializer) {
        this.requestSerializer = requestSerializer;
        this.responseSerializer = responseSerializer;
    }

    /**
     * Each method passes on whatever the serializer or SerializerHelper throws.
     */
    byte[] writeRequest(Request request) throws Exception {
        return SerializerHelper.serialize(request, requestSerializer);
    }

    Request readRequest(byte[] data) throws Exception {
        return SerializerHelper.deserialize(data, requestSerializer);
    }

    byte[] writeResponse(Response response) throws Exception {
        return SerializerHelper.serialize(response, responseSerializer);
    }

    Response readResponse(byte[] data) throws Exception {
        return SerializerHelper.deserialize(data, responseSerializer);
    }
}
