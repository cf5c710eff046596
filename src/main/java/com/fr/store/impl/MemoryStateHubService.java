package com.fr.store.impl;

import com.fr.store.StateHubService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 本进程内存里的键值空间
 */
public class MemoryStateHubService implements StateHubService {

    private final ConcurrentMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    private final ConcurrentMap<String, Long> expiries = new ConcurrentHashMap<String, Long>();

    @Override
    public Object get(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            delete(key);
        }
        return map.get(key);
    }

    @Override
    public void put(String key, Object value) {
        expiries.remove(key);
        map.put(key, value);
    }

    @Override
    public void put(String key, Object value, long expireMillis) {
        map.put(key, value);
        expiries.put(key, System.currentTimeMillis() + expireMillis);
    }

    @Override
    public void delete(String key) {
        map.remove(key);
        expiries.remove(key);
    }
}
