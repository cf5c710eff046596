package com.fr.cluster.rpc.proxy;

/**
 * 远程调用的策略
 */
public interface RPCInvokeStrategy {
}
