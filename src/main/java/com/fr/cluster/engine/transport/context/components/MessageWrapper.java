/*
 * Turns a receiver and a message into one Serializable value of type T for sending.
 */
package com.fr.cluster.engine.transport.context.components;

import com.fr.cluster.engine.transport.context.ClusterMessage;
import com.fr.cluster.engine.transport.context.ClusterMessageReceiver;

import java.io.Serializable;

/**
 * 把消息包装成线上传递的形式
 */
public interface MessageWrapper<T extends Serializable> {

    T wrapMessage(ClusterMessageReceiver receiver, ClusterMessage message);
}
