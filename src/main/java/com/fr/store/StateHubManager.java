package com.fr.store;

import com.fr.store.impl.MemoryStateHubService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 状态中心: 按名字分发键值空间, 同名即同一空间.
 * 各节点共用的空间放在集群共享的Map里(单机时它只在本地)
 */
public class StateHubManager {

    private static final ConcurrentMap<String, StateHubService> SERVICES = new ConcurrentHashMap<String, StateHubService>();

    public static StateHubService applyForService(String name) {
        StateHubService service = SERVICES.get(name);
        if (service == null) {
            StateHubService created = new MemoryStateHubService(name);
            service = SERVICES.putIfAbsent(name, created);
            if (service == null) {
                service = created;
            }
        }
        return service;
    }
}
