/*
 * Intercepts each call on an RPC proxy and wraps it in an Invocation. When the filter accepts it,
 * the call goes to the invoke strategy under the cluster lock; otherwise it runs directly on the
 * local target.
 */
package com.fr.cluster.engine.rpc.proxy;

import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.cluster.rpc.proxy.RPCInvokeStrategy;
import com.fr.cluster.rpc.proxy.RemoteResultHandler;
import com.fr.rpc.Invocation;
import com.fr.stable.Filter;
import com.fr.stable.Filters;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * RPC调用代理处理器
 * <p/>
 */
class RPCProxyHandler implements InvocationHandler {

    private final Object target;
    private final ClusterInvoker invoker;
    private final Filter<Invocation> invokeFilter;
    private final RPCInvokeStrategy strategy;
    private final RemoteResultHandler resultHandler;
    private final ClusterLock lock;


    RPCProxyHandler(Object target, ClusterInvoker invoker, RPCInvokeStrategy strategy, RemoteResultHandler handler,
                    Filter<Invocation> invokeFilter, ClusterLock lock) {
        assert target != null;
        assert invoker != null;
        assert strategy != null;
        assert invokeFilter != null;
        assert handler != null;
        assert lock != null;

        this.invokeFilter = invokeFilter;
        this.strategy = strategy;
        this.resultHandler = handler;
        this.target = target;
        this.invoker = invoker;
        this.lock = lock;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The invocation is built before filtering, so the filter sees the method and arguments of
        // every call, including those it rejects.
        Invocation invocation = Invocation.create(method, args);
        if (Filters.accept(invokeFilter, invocation)) {
            // The lock spans the whole strategy call, including any remote round trip, and is
            // released in finally even when the strategy throws.
            lock.lock();
            try {
                return strategy.invoke(invoker, target, invocation, resultHandler);
            } finally {
                lock.unlock();
            }
        }
        // Exceptions from this local call arrive wrapped in InvocationTargetException and are unwrapped here.
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
