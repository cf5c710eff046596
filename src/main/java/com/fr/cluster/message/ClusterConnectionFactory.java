/*
 * Builds a ClusterClient around a ClusterServer, either at once with build or through a Builder
 * whose setters each return the builder, so calls can be chained before build().
 */
package com.fr.cluster.message;

import com.fr.serialization.Serializer;

/**
 * 以接收端构造具名的集群消息连接
 */
public interface ClusterConnectionFactory {

    <Request, Response> ClusterClient<Request, Response> build(ClusterServer<Request, Response> server);

    <Request, Response> Builder<Request, Response> newBuilder(ClusterServer<Request, Response> server);

    interface Builder<Request, Response> {

        Builder<Request, Response> setName(String name);

        Builder<Request, Response> setRequestSerializer(Serializer<Request> requestSerializer);

        Builder<Request, Response> setResponseSerializer(Serializer<Response> responseSerializer);

        /**
         * @param timeout 毫秒
         */
        Builder<Request, Response> setTimeout(long timeout);

        Builder<Request, Response> setDefaultMessageTags(ClusterClient.MessageTag[] tags);

        ClusterClient<Request, Response> build();
    }
}
