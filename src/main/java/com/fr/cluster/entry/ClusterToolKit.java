package com.fr.cluster.entry;

import com.fr.cluster.rpc.proxy.RPCProxyFactory;

/**
 * 加入集群时交给各模块的工具
 */
public interface ClusterToolKit {

    RPCProxyFactory getRPCProxyFactory();
}
