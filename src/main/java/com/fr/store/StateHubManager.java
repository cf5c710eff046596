/*
 * Hands out one StateHubService per name, created on the first request and cached for the life of
 * the process. The backend is picked once per name, so a change of mode or configuration does not
 * reach services already handed out.
 */
package com.fr.store;

import com.fr.cluster.ClusterBridge;
import com.fr.detector.Server;
import com.fr.store.impl.MemoryStateHubService;
import com.fr.store.impl.redis.RedisStateHubService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 状态中心: 按名字分发键值空间, 同名即同一空间, 各节点共用.
 * 集群模式下空间放在Redis里(StateServerConfig), 或集群共享的Map里; 单机时只在本地
 */
public class StateHubManager {

    private static final ConcurrentMap<String, StateHubService> SERVICES = new ConcurrentHashMap<String, StateHubService>();

    public static StateHubService applyForService(String name) {
        StateHubService service = SERVICES.get(name);
        if (service == null) {
            StateHubService created = create(name);
            // Two threads racing on a new name may both create a service; putIfAbsent keeps the
            // first one stored and drops the other, so every caller gets the same instance.
            service = SERVICES.putIfAbsent(name, created);
            if (service == null) {
                service = created;
            }
        }
        return service;
    }

    /**
     * 单机时在本进程内存里; 集群模式下StateServerConfig选了Redis时放在Redis里, 否则放在共享的Map里
     */
    private static StateHubService create(String name) {
        if (ClusterBridge.isClusterMode()) {
            Server server = Server.fromString(StateServerConfig.getInstance().getType());
            if (server == Server.REDIS) {
                return new RedisStateHubService(name, false);
            }
            if (server == Server.REDIS_CLUSTER) {
                return new RedisStateHubService(name, true);
            }
        }
        return new MemoryStateHubService(name);
    }
}
