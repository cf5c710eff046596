/*
 * Binds the resource sync executor to the cluster lifecycle. Before joining, it fetches a cluster
 * lock keyed on CacheSyncExecutor. On approach, it wraps the executor in an RPC proxy that uses
 * that lock and an annotation-based invoke filter. getExecutor returns the proxy once it is built
 * and the plain executor until then, and leaving the cluster shuts the executor down.
 */
package com.fr.io.sync;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;
import com.fr.io.base.sync.ResourceConsistenceExecutor;

public class CacheSyncExecutorTicket extends ClusterTicketAdaptor {

    private ClusterLock lock;

    private ResourceConsistenceExecutor executor = new CacheSyncExecutor();

    /**
     * Volatile so that a proxy published by approach is visible to threads calling getExecutor.
     */
    private volatile ResourceConsistenceExecutor proxy;

    private volatile static CacheSyncExecutorTicket instance = new CacheSyncExecutorTicket();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static CacheSyncExecutorTicket getInstance() {
        return instance;
    }

    @Override
    public void beforeJoin() {
        // This must run before approach, because the proxy builder is given this lock.
        lock = ClusterBridge.getLockFactory().get(CacheSyncExecutor.class);
    }

    @Override
    public void approach(ClusterToolKit tk) {
        // The plain executor stays the target, so calls through the proxy end on the same instance
        // that getExecutor returns when no proxy exists.
        proxy = (ResourceConsistenceExecutor) tk.getRPCProxyFactory().newBuilder(executor).setInvokeFilter(new AnnotationInvocationFilter()).setClusterLock(lock).build();
    }

    @Override
    public void catchUpWith(ClusterNode node) {

    }

    @Override
    public void afterJoin() {
    }

    @Override
    public void onLeft() {
        getExecutor().shutdown();
    }

    /**
     * 获取资源同步相关操作
     *
     * @return 资源同步相关操作
     */
    public ResourceConsistenceExecutor getExecutor() {
        if (proxy == null) {
            return executor;
        }
        return proxy;
    }
}
