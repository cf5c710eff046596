/*
 * Collects options for an RPC proxy and turns them into a java.lang.reflect.Proxy over the
 * target's interfaces. build creates a ClusterInvoker for the target with the chosen timeout and
 * serializers. It fills each unset component with a default: filter, invoke strategy, result
 * handler and a no-op lock. All of them are passed to RPCProxyHandler. Builder fields are read
 * only at build time, so each build produces a new invoker, and setter calls made afterwards do
 * not affect proxies already built.
 */
package com.fr.cluster.engine.rpc.proxy;

import com.fr.base.ClassUtils;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;
import com.fr.cluster.engine.rpc.proxy.components.DefaultInvokeFilter;
import com.fr.cluster.engine.rpc.proxy.components.DefaultInvokeStrategyFactory;
import com.fr.cluster.engine.rpc.proxy.components.DefaultRemoteResultHandler;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.cluster.rpc.proxy.RPCInvokeStrategy;
import com.fr.cluster.rpc.proxy.RPCProxyFactory;
import com.fr.cluster.rpc.proxy.RPCProxyFactory.Builder;
import com.fr.cluster.rpc.proxy.RemoteResultHandler;
import com.fr.rpc.Invocation;
import com.fr.serialization.CommonSerializer;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

class RPCProxyBuilder<T> implements RPCProxyFactory.Builder<T> {

    private static final String GLOBAL_RPC_LOCK = "__FINE_CLUSTER_RPC_LOCK__";

    private final T target;

    /**
     * Starts empty and only grows: addSerializers appends, and a null argument is ignored.
     */
    private CommonSerializer<?>[] serializers = new CommonSerializer[0];
    private Filter<Invocation> invokeFilter;
    private RPCInvokeStrategy customStrategy;
    private RemoteResultHandler resultHandler;
    private ClusterLock lock;
    private boolean async = false;
    private boolean invokeLocalFirst = false;
    /**
     * Passed unchanged to ClusterInvokerManager as the invoker timeout.
     */
    private long timeout = 5000;

    RPCProxyBuilder(T target) {
        assert target != null;
        this.target = target;
    }

    @Override
    public Builder<T> addSerializers(CommonSerializer<?>... serializers) {
        if (serializers != null) {
            // Appends rather than replaces, so repeated calls accumulate; for example, adding [a]
            // and then [b, c] yields [a, b, c].
            this.serializers = ArrayUtils.addAll(this.serializers, serializers);
        }
        return this;
    }

    @Override
    public Builder<T> setResultHandler(RemoteResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        return this;
    }

    @Override
    public Builder<T> setInvokeFilter(Filter<Invocation> invokeFilter) {
        this.invokeFilter = invokeFilter;
        return this;
    }

    @Override
    public Builder<T> setClusterLock(ClusterLock lock) {
        this.lock = lock;
        return this;
    }

    @Override
    public Builder<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public Builder<T> setAsync(boolean async) {
        this.async = async;
        return this;
    }

    @Override
    public Builder<T> setInvokeLocalFirst(boolean invokeLocalFirst) {
        this.invokeLocalFirst = invokeLocalFirst;
        return this;
    }

    @Override
    public Builder<T> setCustomInvokeStrategy(RPCInvokeStrategy customStrategy) {
        this.customStrategy = customStrategy;
        return this;
    }

    @Override
    public T build() {
        return proxy(buildInvokeHandler());
    }

    private InvocationHandler buildInvokeHandler() {
        // Each call creates a fresh ClusterClient through ClusterInvokerManager, named after the
        // target's class.
        ClusterInvoker invoker = buildInvoker();
        Filter<Invocation> filter = buildInvokeFilter();
        RPCInvokeStrategy strategy = buildInvokeStrategy();
        RemoteResultHandler handler = buildResultHandler();
        ClusterLock lock = buildClusterLock();
        // Argument order differs from the field list: strategy comes before the result handler,
        // and the filter comes after it.
        return new RPCProxyHandler(target, invoker, strategy, handler, filter, lock);
    }

    private ClusterLock buildClusterLock() {
        // RPCProxyHandler requires a non-null lock, so an unset lock becomes a UselessLock and
        // remote calls then run with no cluster synchronization.
        if (lock == null) {
            return new UselessLock();
        }
        return lock;
    }

    private RemoteResultHandler buildResultHandler() {
        if (resultHandler == null) {
            return new DefaultRemoteResultHandler();
        }
        return resultHandler;
    }

    private RPCInvokeStrategy buildInvokeStrategy() {
        if (customStrategy == null) {
            // async and invokeLocalFirst only matter here; once a custom strategy is set, both are
            // ignored.
            return DefaultInvokeStrategyFactory.getInstance().build(async, invokeLocalFirst);
        }
        return customStrategy;
    }

    private Filter<Invocation> buildInvokeFilter() {
        if (invokeFilter == null) {
            return new DefaultInvokeFilter();
        }
        return invokeFilter;
    }

    private ClusterInvoker buildInvoker() {
        return ClusterInvokerManager.getInstance().create(target, timeout, serializers);
    }

    /**
     * The proxy implements only interfaces, not the target's class, so T must be an interface
     * type. Otherwise the unchecked cast passes here and a ClassCastException appears where the
     * caller assigns the result.
     */
    private T proxy(InvocationHandler handler) {
        Class targetClass = target.getClass();
        Class[] classes = getInterfaces(targetClass);
        return (T) Proxy.newProxyInstance(targetClass.getClassLoader(), classes, handler);
    }

    private Class[] getInterfaces(Class<?> clazz) {
        Set set = ClassUtils.getInterfaces(clazz);
        return (Class[]) set.toArray(new Class[set.size()]);
    }

    // 不做任何同步的空锁
    private static class UselessLock implements ClusterLock {

        @Override
        public void lock() {

        }

        @Override
        public void lockInterruptibly() throws InterruptedException {

        }

        @Override
        public boolean tryLock() {
            return false;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            return false;
        }

        @Override
        public void unlock() {

        }

        @Override
        public Condition newCondition() {
            return null;
        }
    }
}
