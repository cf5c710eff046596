/*
 * Pairs the sender of a protocol stack with its repository of receivers, and can also build
 * connections as a ClusterConnectionFactory.
 */
package com.fr.cluster.engine.transport.context;

import com.fr.cluster.message.ClusterConnectionFactory;

/**
 * 一个协议栈上的消息上下文: 一个发送端, 一个接收者仓库
 */
public interface ClusterContext extends ClusterConnectionFactory {

    ClusterMessageSender getMessageSender();

    ClusterMessageReceiverRepo getReceiverRepo();
}
