/*
 * Receives each node's result or error for an invocation, and finish at the end.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.Invocation;

/**
 * 处理远程调用的结果
 */
public interface RemoteResultHandler {

    void onSuccess(ClusterNode target, Invocation invocation, Object result);

    void onError(ClusterNode target, Invocation invocation, Throwable error);

    /**
     * 所有节点的结果都处理完毕
     */
    void finish();
}
