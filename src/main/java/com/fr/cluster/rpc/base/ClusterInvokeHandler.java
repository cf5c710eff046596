package com.fr.cluster.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;

/**
 * 异步集群调用的结果处理
 */
public interface ClusterInvokeHandler {

    /**
     * 一个节点的结果到达
     */
    void done(ClusterNode target, Invocation invocation, Result result);

    /**
     * 全部结果处理完毕
     */
    void finish();
}
