/*
 * Singleton entry point for RPC proxies: build wraps a target with every builder default, while
 * newBuilder returns an RPCProxyBuilder to adjust before calling build.
 */
package com.fr.cluster.engine.rpc.proxy;

import com.fr.cluster.rpc.proxy.RPCProxyFactory;

/**
 * RPC客户端代理工厂
 *
 */
public class FineRPCProxyFactory implements RPCProxyFactory {

    private static final RPCProxyFactory INSTANCE = new FineRPCProxyFactory();

    private FineRPCProxyFactory() {
    }

    public static RPCProxyFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public <T> T build(T target) {
        return newBuilder(target).build();
    }

    @Override
    public <T> Builder<T> newBuilder(T target) {
        return new RPCProxyBuilder<T>(target);
    }
}
