/*
 * Persisted list of cluster nodes, fetched once from ConfigContext and cached;
 * RedisStateHubService reads it when it first builds its cluster client.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectColConf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Redis集群的服务器
 */
public class RedisClusterConfig extends Configuration {

    private static volatile RedisClusterConfig config = null;

    private ObjectColConf<Collection<HostAndPort>> servers = Holders.objCollection(new ArrayList<HostAndPort>(), HostAndPort.class);

    public static RedisClusterConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(RedisClusterConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "RedisClusterConfig";
    }

    public List<HostAndPort> getServers() {
        // Returns a fresh list on each call, so callers may reorder or change it without touching
        // the stored collection; the node objects themselves are shared.
        return new ArrayList<HostAndPort>((Collection<HostAndPort>) servers.get());
    }
}
