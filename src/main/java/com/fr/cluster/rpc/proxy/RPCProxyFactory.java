/*
 * Declares how RPC proxies are made for a target object. build makes a proxy directly from the
 * target. newBuilder instead returns a Builder whose setters each return a Builder, so options can
 * be chained and then turned into the proxy by calling build.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.lock.ClusterLock;
import com.fr.rpc.Invocation;
import com.fr.serialization.CommonSerializer;
import com.fr.stable.Filter;

/**
 * 代理对象工厂
 */
public interface RPCProxyFactory {

    /**
     * 创建代理对象
     *
     * @param target 目标对象
     * @param <T>    目标类型
     * @return 代理对象
     */
    <T> T build(T target);

    /**
     * 新建构造器
     *
     * @param target 目标对象
     * @param <T>    目标类型
     * @return 代理构造器
     */
    <T> Builder<T> newBuilder(T target);


    /**
     * Collects the options for one proxy: an Invocation filter such as SyncMethodFilter, a cluster
     * lock, a timeout, a result callback, serializers, async and local-first flags, and a custom
     * RPCInvokeStrategy such as RPCTargetSwitcher. build() returns a proxy of the same type T as
     * the target.
     */
    interface Builder<T> {

        /**
         * 设置调用过滤器
         *
         * @param filter 过滤器
         * @return 代理构造器
         */
        Builder<T> setInvokeFilter(Filter<Invocation> filter);

        /**
         * 设置集群锁
         *
         * @param clusterLock 集群锁
         * @return 代理构造器
         */
        Builder<T> setClusterLock(ClusterLock clusterLock);

        /**
         * 设置自定义超时时间
         *
         * @param timeout 超时
         * @return 代理构造器
         */
        Builder<T> setTimeout(long timeout);

        /**
         * 设置远程调用结果回调接口
         *
         * @param remoteResultHandler 远程结果回调接口
         * @return 代理构造器
         */
        Builder<T> setResultHandler(RemoteResultHandler remoteResultHandler);

        /**
         * 增加序列化器
         *
         * @param serializer 序列化器
         * @return 代理构造器
         */
        Builder<T> addSerializers(CommonSerializer<?>... serializer);

        /**
         * 设置是否为异步调用
         *
         * @param isAsync 是否异步
         * @return 代理构造器
         */
        Builder<T> setAsync(boolean isAsync);

        /**
         * 设置是否优先调用本地实现
         *
         * @param invokeLocal 是否优先调用本地
         * @return 代理构造器
         */
        Builder<T> setInvokeLocalFirst(boolean invokeLocal);

        /**
         * 设置自定义调用策略
         *
         * @param invokeStrategy 自定义策略
         * @return 代理构造器
         */
        Builder<T> setCustomInvokeStrategy(RPCInvokeStrategy invokeStrategy);

        /**
         * 构造代理对象
         *
         * @return 代理对象
         */
        T build();

    }

}
