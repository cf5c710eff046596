/*
 * Persisted setting that names the backend for state spaces; StateHubManager reads it in cluster
 * mode, and the type is empty by default.
 */
package com.fr.store;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 状态服务器的种类: redis, redis_cluster; 空时状态中心放在(集群共享的)内存里
 */
public class StateServerConfig extends Configuration {

    private static volatile StateServerConfig config = null;

    private Conf<String> type = Holders.simple("");

    public static StateServerConfig getInstance() {
        // Fetched from ConfigContext on first use and cached in the volatile field for later
        // calls.
        if (config == null) {
            config = ConfigContext.getConfigInstance(StateServerConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "StateServerConfig";
    }

    public String getType() {
        return type.get();
    }
}
