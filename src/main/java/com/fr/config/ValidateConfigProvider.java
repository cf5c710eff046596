/*
 * Entry points for invalidating configuration caches and delivering changes to registered
 * callbacks.
 */
package com.fr.config;

import com.fr.cluster.rpc.proxy.filter.BroadCast;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.ConfigCallBack;
import com.fr.config.holder.ResidentCacheEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 让配置缓存失效并通知
 */
public interface ValidateConfigProvider {

    /**
     * 集群中每个节点都做
     */
    @BroadCast
    void validateConfig(Set<Class<? extends Configuration>> classes, List<ResidentCacheEvent> cacheEvents);

    /**
     * The single-class form, which lacks the BroadCast annotation.
     */
    void validateConfig(Class<? extends Configuration> clazz);

    /**
     * diff has the same key-to-value type that ConfigCallBack.change takes; registerCallBack adds
     * such callbacks.
     */
    void fireCallBack(Class<? extends Configuration> clazz, Map<CheckedKey, Object> diff);

    void registerCallBack(ConfigCallBack callBack);
}
