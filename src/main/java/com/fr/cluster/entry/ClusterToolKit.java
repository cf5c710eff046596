/*
 * Bundles three factories: named message connections, cluster invokers and RPC proxies.
 */
package com.fr.cluster.entry;

import com.fr.cluster.message.ClusterConnectionFactory;
import com.fr.cluster.rpc.base.ClusterInvokerFactory;
import com.fr.cluster.rpc.proxy.RPCProxyFactory;

/**
 * 加入集群时交给各模块的工具
 */
public interface ClusterToolKit {

    ClusterConnectionFactory getConnectionFactory();

    ClusterInvokerFactory getInvokerFactory();

    RPCProxyFactory getRPCProxyFactory();
}
