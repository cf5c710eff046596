/*
 * Works in both directions: wrapMessage builds the wire form, and on receipt unwrapMessage
 * recovers the ClusterMessage while chooseReceiver looks up its receiver in the repository.
 */
package com.fr.cluster.engine.transport.context.components;

import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiverRepo;

import java.io.Serializable;

/**
 * 包装发出的消息, 在接收端拆开并选出接收者
 */
public interface ClusterMessageDispatcher<T extends Serializable> extends MessageWrapper<T> {

    ClusterMessage unwrapMessage(T message);

    ClusterMessageReceiver chooseReceiver(T message, ClusterMessageReceiverRepo repo);
}
