/*
 * Lazily fetched configuration singleton with one boolean, useHttps, which defaults to false
 * through a simple holder.
 */
package com.fr.web.core.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * How the nodes of a cluster reach one another over HTTP.
 */
public class ClusterNodeConfig extends DefaultConfiguration {

    private static volatile ClusterNodeConfig config = null;

    private Conf<Boolean> useHttps = Holders.simple(false);

    public static ClusterNodeConfig getInstance() {
        // The instance is fetched from ConfigContext on the first call and cached in the volatile
        // field for later calls.
        if (config == null) {
            config = ConfigContext.getConfigInstance(ClusterNodeConfig.class);
        }
        return config;
    }

    public boolean isUseHttps() {
        return useHttps.get();
    }
}
