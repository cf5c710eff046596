package com.fr.cluster.rpc.base;

import com.fr.serialization.CommonSerializer;

/**
 * 集群调用对象工厂
 */
public interface ClusterInvokerFactory {

    /**
     * 创建调用对象
     *
     * @param target        目标对象
     * @param serializers   序列化器
     * @return   调用对象
     */
    ClusterInvoker create(Class target, CommonSerializer<?> ...serializers);

    /**
     * 创建调用对象
     * @param target        目标对象
     * @param serializers   序列化器
     * @return   调用对象
     */
    ClusterInvoker create(Object target, CommonSerializer<?> ...serializers);


    /**
     * 创建调用对象
     * @param target
     * @param timeout 超时时间
     * @param serializers   序列化器
     * @return  调用对象
     */
    ClusterInvoker create(Class target, long timeout, CommonSerializer<?> ...serializers);

    /**
     * 创建调用对象
     * @param target
     * @param timeout 超时时间
     * @param serializers   序列化器
     * @return  调用对象
     */
    ClusterInvoker create(Object target,long timeout, CommonSerializer<?> ...serializers);
}
