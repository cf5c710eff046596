/*
 * Decides how an invocation on a service runs through the cluster invoker, with its results going
 * to the handler.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.rpc.Invocation;

/**
 * 远程调用的策略
 */
public interface RPCInvokeStrategy {

    Object invoke(ClusterInvoker clusterInvoker, Object service, Invocation invocation, RemoteResultHandler handler) throws Throwable;
}
