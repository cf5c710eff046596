package com.fr.stable;

import java.util.Map;

/**
 * 集群中共享的Map
 */
public interface FineSharedMap<K, V> extends Map<K, V> {

    /**
     * 在所有节点上去掉这个Map
     */
    void destroy();
}
