/*
 * Keeps each space in two named shared maps: one for values, one for expiry deadlines in
 * milliseconds for keys put with a lifetime. Expiry is checked lazily, on get only.
 */
package com.fr.store.impl;

import com.fr.collection.utils.FineSharedCollections;
import com.fr.stable.FineSharedMap;
import com.fr.store.StateHubService;

/**
 * 共享Map里的键值空间: 集群模式下各节点一致, 单机时只在本进程内存里.
 * 每次访问时才取Map, 以便取到集群模式启动后的那个.
 */
public class MemoryStateHubService implements StateHubService {

    private static final String PREFIX = "StateHub:";

    private final String name;

    public MemoryStateHubService(String name) {
        this.name = name;
    }

    private FineSharedMap<String, Object> map() {
        return FineSharedCollections.namedMap(PREFIX + name);
    }

    private FineSharedMap<String, Long> expiries() {
        return FineSharedCollections.namedMap("StateHubExpiry:" + name);
    }

    @Override
    public Object get(String key) {
        Long expiry = expiries().get(key);
        // Reaching the deadline counts as expired: after put("k", v, 1000) at time t, a get at t +
        // 1000 returns null.
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            delete(key);
        }
        return map().get(key);
    }

    @Override
    public void put(String key, Object value) {
        // Drops any old deadline, so an earlier timed put cannot expire the new value.
        expiries().remove(key);
        map().put(key, value);
    }

    @Override
    public void put(String key, Object value, long expireMillis) {
        map().put(key, value);
        expiries().put(key, System.currentTimeMillis() + expireMillis);
    }

    @Override
    public void delete(String key) {
        map().remove(key);
        expiries().remove(key);
    }
}
