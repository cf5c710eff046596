/*
 * Routes each proxied call by a per-thread target node. With no target, the call is sent to all
 * nodes, their results go to the handler, and the call then also runs locally. With the current
 * node as target it runs only locally; otherwise it runs only on the target, and that node's
 * exception or value is returned to the caller.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.ClusterNodeOfflineException;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;
import com.fr.stable.StringUtils;

import java.util.Map;

/**
 * 调用目标切换器
 */
public class RPCTargetSwitcher implements RPCInvokeStrategy {

    /**
     * Because this is a ThreadLocal, a target set on one thread is invisible to others and stays
     * in place until setInvokeAll or another setTarget on the same thread.
     */
    private ThreadLocal<ClusterNode> target = new ThreadLocal<ClusterNode>();

    @Override
    public Object invoke(ClusterInvoker clusterInvoker, Object service, Invocation invocation, RemoteResultHandler handler) throws Throwable {
        if(target.get() ==null){
            Map<ClusterNode, Result> broadcastResult = clusterInvoker.invokeAll(invocation);
            RemoteResultHandlerHelper.finish(handler,invocation,broadcastResult);
            // The caller gets the local result; remote results only reach the handler.
            // Method.invoke wraps an exception thrown by the service in InvocationTargetException.
            return invocation.getMethod().invoke(service, invocation.getParams());
        }
        String currentId = ClusterBridge.getView().getCurrent().getID();
        // Nodes are compared by ID, not by object identity.
        if(currentId.equals(target.get().getID())){
            return invocation.getMethod().invoke(service, invocation.getParams());
        }
        Result result = clusterInvoker.invoke(target.get(), invocation);
        Throwable throwable = result.getException();
        if (throwable != null) {
            // The remote exception is rethrown as it is, not wrapped.
            throw throwable;
        }
        return result.get();
    }

    /**
     * 设置调用目标
     *
     * @param nodeId 目标id
     */
    public void setTarget(String nodeId){
        if(StringUtils.isBlank(nodeId)){
            throw new IllegalArgumentException("Cluster node id can't be null.");
        }
        // The node is resolved once here, so it keeps being targeted after it leaves the view.
        ClusterNode target = ClusterBridge.getView().getNodeById(nodeId);
        if (target == null) {
            throw new ClusterNodeOfflineException(nodeId);
        }
        this.target.set(target);
    }

    /**
     * 清除target，让接下来的调用调用所有节点
     */
    public void setInvokeAll(){
        this.target.set(null);
    }
}
