package com.fr.store.impl;

import com.fr.store.StateHubService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 本进程内存里的键值空间
 */
public class MemoryStateHubService implements StateHubService {

    private final ConcurrentMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    @Override
    public Object get(String key) {
        return map.get(key);
    }

    @Override
    public void put(String key, Object value) {
        map.put(key, value);
    }

    @Override
    public void delete(String key) {
        map.remove(key);
    }
}
