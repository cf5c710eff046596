package com.fr.cluster.engine.transport.context;

import com.fr.cluster.message.ClusterClient;

/**
 * 既发送也接收的具名端点
 */
public interface ClusterChannel<Request, Response> extends ClusterClient<Request, Response>, ClusterMessageReceiver {
}
