/*
 * A receiver found by its ID turns a message from a node into a reply.
 */
package com.fr.cluster.engine.transport.context;

import com.fr.cluster.core.ClusterNode;

/**
 * 以ID登记的消息接收者
 */
public interface ClusterMessageReceiver {

    String getID();

    ClusterMessage handle(ClusterNode from, ClusterMessage message) throws Exception;
}
