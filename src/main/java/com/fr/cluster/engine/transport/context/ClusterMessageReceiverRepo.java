/*
 * Stores receivers and looks one up by the ID it reports.
 */
package com.fr.cluster.engine.transport.context;

/**
 * 接收者仓库, 按ID查找接收者
 */
public interface ClusterMessageReceiverRepo {

    ClusterMessageReceiver get(String id);

    void save(ClusterMessageReceiver receiver);
}
