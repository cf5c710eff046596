/*
 * Cache modes stored by ordinal position; fromInt maps a saved integer back to its mode.
 */
package com.fr.io.sync.ehcache.config;

public enum EhCacheMode {
    /**
     * 无缓存
     **/
    NONE, //0
    /**
     * 单机缓存
     **/
    STANDALONE, //1
    /**
     * 集群 单独缓存
     **/
    CLUSTER_CACHE, //2
    /**
     * 集群 缓存同步
     **/
    CLUSTER_SYNC; //3

    public static EhCacheMode fromInt(int cacheValue) {
        for (EhCacheMode eh : values()) {
            if (eh.ordinal() == cacheValue) {
                return eh;
            }
        }
        // Any value with no matching ordinal, for example 7 or -1, falls back to STANDALONE.
        return STANDALONE;
    }
}
