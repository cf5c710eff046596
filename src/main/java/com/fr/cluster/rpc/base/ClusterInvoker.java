/*
 * Runs an Invocation on one node or on all, returning the Result or a Result per node, or
 * reporting through a ClusterInvokeHandler.
 */
package com.fr.cluster.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;

import java.util.Map;

/**
 * 在集群节点上执行调用
 */
public interface ClusterInvoker {

    Result invoke(ClusterNode node, Invocation invocation);

    Map<ClusterNode, Result> invokeAll(Invocation invocation);

    void invoke(ClusterNode node, Invocation invocation, ClusterInvokeHandler handler);

    void invokeAll(Invocation invocation, ClusterInvokeHandler handler);
}
