/*
 * Supplies the configuration validation manager, switching to a cluster RPC proxy once this node
 * joins a cluster. One shared instance is created lazily. The join hooks hold a cluster lock from
 * beforeJoin to afterJoin, while approach builds the proxy. Until approach runs, callers get the
 * local manager.
 */
package com.fr.transaction;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.proxy.filter.AnnotationInvocationFilter;
import com.fr.config.ValidateConfigProvider;
import com.fr.config.holder.ValidateConfigManger;

public class ValidateProxy extends ClusterTicketAdaptor {

    private ClusterLock lock;
    private ValidateConfigProvider manager = null;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ValidateProxy validateTicket = null;

    public static ValidateProxy getInstance() {
        if (validateTicket == null) {
            synchronized (ValidateProxy.class) {
                if (validateTicket == null) {
                    validateTicket = new ValidateProxy();
                }
            }
        }
        return validateTicket;
    }


    public void beforeJoin() {
        // The lock is keyed on the ValidateConfigManger class, so nodes joining at the same time
        // do this setup one at a time. afterJoin relies on this field being set here first.
        lock = ClusterBridge.getLockFactory().get(ValidateConfigManger.class);
        lock.lock();
    }

    public void approach(ClusterToolKit kit) {
        // The proxy wraps the local manager, and AnnotationInvocationFilter decides which of its
        // calls go over RPC.
        manager = kit.getRPCProxyFactory().newBuilder(ValidateConfigManger.getInstance()).setInvokeFilter(new AnnotationInvocationFilter()).build();
    }


    public void catchUpWith(ClusterNode remote) {

    }

    public void afterJoin() {
        lock.unlock();
    }

    public void onLeft() {

    }

    /**
     * Returns the proxy after approach has run, and the local manager until then.
     */
    public ValidateConfigProvider getValidateManager() {
        if (manager != null) {
            return manager;
        }
        return ValidateConfigManger.getInstance();
    }



}
