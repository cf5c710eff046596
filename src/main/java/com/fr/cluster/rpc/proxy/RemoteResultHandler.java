package com.fr.cluster.rpc.proxy;

/**
 * 处理远程调用的结果
 */
public interface RemoteResultHandler {
}
