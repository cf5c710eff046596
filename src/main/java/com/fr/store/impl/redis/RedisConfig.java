/*
 * Persisted address and password of a single Redis server, fetched once from ConfigContext and
 * cached, with the port defaulting to 6379. RedisStateHubService reads it only when it first
 * builds its shared pool, so later edits do not reach that pool.
 */
package com.fr.store.impl.redis;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 单个Redis服务器
 */
public class RedisConfig extends Configuration {

    private static volatile RedisConfig config = null;

    private Conf<String> host = Holders.simple("");
    private Conf<Integer> port = Holders.simple(6379);
    private Conf<String> password = Holders.simple("");

    public static RedisConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(RedisConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "RedisConfig";
    }

    public String getHost() {
        return host.get();
    }

    public int getPort() {
        return port.get();
    }

    /**
     * A blank password is treated as none when the pool is built.
     */
    public String getPassword() {
        return password.get();
    }
}
