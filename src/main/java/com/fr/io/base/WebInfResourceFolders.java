/*
 * Configuration listing the WEB-INF folder names that resource management synchronises, defaulting
 * to assets, schedule, reportlets, resources and dashboards. Reads go through a lazily fetched
 * config instance, and add and remove run inside Configurations.update workers that target only
 * this class.
 */
package com.fr.io.base;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.stable.ArrayUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 需要资源管理同步的根目录的配置
 */
public class WebInfResourceFolders extends DefaultConfiguration {
    /**
     * Filled on first use from ConfigContext; every static accessor goes through getInstance.
     */
    private static volatile WebInfResourceFolders instance = null;

    private static WebInfResourceFolders getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(WebInfResourceFolders.class);
        }
        return instance;
    }

    /**
     * Persisted under the identifier syncFolders as a collection of strings.
     */
    @Identifier("syncFolders")
    private ColConf<Collection<String>> syncFolders = Holders.collection(new ArrayList<String>(), String.class);

    @Override
    protected void initialize() {
        super.initialize();
        // Replaces the holder contents with the five default folder names when the configuration
        // initialises.
        syncFolders.set(ArrayUtils.toList(new String[]{"assets", "schedule", "reportlets", "resources", "dashboards"}));
    }

    public static List<String> get() {
        // Casts the stored collection to a List for callers.
        return (List<String>) getInstance().syncFolders.get();
    }

    public static void add(final String name) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Adds a name only when it is absent, so repeated add calls store it once.
                if (!getInstance().syncFolders.get().contains(name)) {
                    getInstance().syncFolders.add(name);
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{WebInfResourceFolders.class};
            }
        });
    }

    public static void remove(final String name) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                getInstance().syncFolders.remove(name);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{WebInfResourceFolders.class};
            }
        });
    }

}
