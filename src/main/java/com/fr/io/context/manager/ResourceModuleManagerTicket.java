/*
 * A cluster ticket that owns the module's single manager and swaps an RPC proxy in front of it
 * while the node is in the cluster. beforeJoin fetches a cluster lock keyed on the manager class.
 * approach builds the proxy with that lock, so the two must run in that order. onLeft drops the
 * proxy, so getManager falls back to the local manager.
 */
package com.fr.io.context.manager;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;

/**
 * 使得上下文信息所维护的仓库引用支持集群分发管理
 */
public class ResourceModuleManagerTicket extends ClusterTicketAdaptor {

    private ClusterLock lock;

    /**
     * This is the target of every proxy, so state such as the context provider lives here in both
     * modes.
     */
    private ResourceModuleManagerProvider manager = new ResourceModuleManager();
    /**
     * The field is volatile so that threads calling getManager see the proxy swap made by approach
     * or onLeft.
     */
    private volatile ResourceModuleManagerProvider proxy = null;

    private static volatile ResourceModuleManagerTicket instance = new  ResourceModuleManagerTicket();

    public static ResourceModuleManagerTicket getInstance() {
        return instance;
    }

    @Override
    public void beforeJoin() {
        lock = ClusterBridge.getLockFactory().get(ResourceModuleManager.class);
    }

    @Override
    public void approach(ClusterToolKit toolKit) {
        proxy = (ResourceModuleManagerProvider) toolKit.getRPCProxyFactory().newBuilder(manager)
                .setInvokeFilter(new AnnotationInvocationFilter())
                .setClusterLock(lock)
                .build();
    }

    @Override
    public void catchUpWith(ClusterNode masterOfOne) {

    }

    @Override
    public void afterJoin() {

    }

    @Override
    public void onLeft() {
        proxy = null;
    }

    public ResourceModuleManagerProvider getManager() {
        // A null proxy means the node is outside a cluster, so calls go straight to the local
        // manager.
        if (proxy == null) {
            return manager;
        }
        return proxy;
    }
}
