/*
 * Stores cluster settings as persistent configuration, mostly as string entries in one map.
 * Getters read that map and fall back to defaults when an entry is blank, while setters write it
 * inside a Configurations.update transaction. The multicast address choice depends on the
 * network-card strategy, which in turn falls back to the connection protocol when unset. A static
 * listener revalidates this configuration whenever the SYNC_CONFIG cluster command is fired.
 */
package com.fr.cluster.engine.base;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.ValidateProxy;
import com.fr.transaction.WorkerAdaptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class FineClusterConfig extends DefaultConfiguration implements ClusterConfig {
    /**
     * Cached instance obtained from the configuration context on first use.
     */
    private static FineClusterConfig INSTANCE;
    /**
     * Start ports for JChannel protocol stacks, keyed by the stack type name in lower case.
     */
    private MapConf<Map<String, Integer>> startPorts = Holders.map(new HashMap<String, Integer>(),
                                                                                                         String.class,
                                                                                                         Integer.class);

    /**
     * String map holding all other settings, such as cluster flag, name, protocol, strategy and
     * both multicast addresses.
     */
    private MapConf<Map<String, String>> params = Holders.map(new HashMap<String, String>(),
                                                                                                         String.class,
                                                                                                         String.class);
    private static final String G_M_CAST_ADDRESS = "GlobalMCastAddress";
    private static final String L_M_CAST_ADDRESS = "LocalMCastAddress";
    private static final String CLUSTER_NAME = "clusterName";
    private static final String DEFAULT_CLUSTER_NAME = "__fine__cluster__";
    private static final String CLUSTER = "cluster";
    private static final String PROTOCOL = "protocol";
    private static final String UDP = "udp";
    private static final String NC_STRATEGY = "nc_strategy";

    static {
        // Registered once when the class loads, so every SYNC_CONFIG event revalidates this
        // configuration class regardless of which instance exists.
        EventDispatcher.listen(ClusterCommand.SYNC_CONFIG, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                Set<Class<? extends Configuration>> clazz = new HashSet<Class<? extends Configuration>>();
                clazz.add(FineClusterConfig.class);
                ValidateProxy.getInstance().getValidateManager().validateConfig(clazz, new LinkedList());
            }
        });
    }

    @Override
    public void initialize() {
        // Fills the global and site-local multicast addresses with random values, but only where
        // none is stored yet.
        initDefault(G_M_CAST_ADDRESS, ClusterEngineUtils.randomGlobalMCastAddress());
        initDefault(L_M_CAST_ADDRESS, ClusterEngineUtils.randomSiteLocalMCastAddress());
    }

    private void initDefault(final String key, final String value) {
        // The outer check avoids opening an update transaction when a value already exists; the
        // inner check repeats it inside the transaction so a value written meanwhile is not
        // overwritten.
        if (StringUtils.isEmpty(getParam(key))) {
            Configurations.update(new WorkerAdaptor(getClass()) {
                @Override
                public void run() {
                    if (StringUtils.isEmpty(getParam(key))) {
                        setParam(key, value);
                    }
                }
            });
        }
    }

    public static FineClusterConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(FineClusterConfig.class);
        }
        return INSTANCE;
    }

    @Override
    public boolean isCluster() {
        // Only the exact stored text "true" counts; a missing or any other value means not
        // clustered.
        return AssistUtils.equals(getParam(CLUSTER), "true");
    }

    @Override
    public void setCluster(boolean isCluster) {
        setParam(CLUSTER, String.valueOf(isCluster));
    }

    @Override
    public String getMCastAddress() {
        if (getNCSelectionStrategy() == ClusterNCSelectionStrategy.GLOBAL) {
            return getParam(G_M_CAST_ADDRESS, "226.1.1.2");
        }
        return getParam(L_M_CAST_ADDRESS, "226.1.1.2");
    }

    @Override
    public String getClusterName() {
        return getParam(CLUSTER_NAME, DEFAULT_CLUSTER_NAME);
    }

    @Override
    public void setClusterName(String name) {
        // Blank names are ignored, so the getter keeps returning the stored name or
        // "__fine__cluster__".
        if (StringUtils.isBlank(name)) {
            return;
        }
        setParam(CLUSTER_NAME, name);
    }

    @Override
    public ClusterConnectionProtocol getProtocol() {
        // With nothing stored, "udp" is parsed, making UDP the default protocol.
        return ClusterConnectionProtocol.parse(getParam(PROTOCOL, UDP));
    }

    @Override
    public void setProtocol(ClusterConnectionProtocol protocol) {
        // A null protocol is stored as UDP rather than clearing the entry.
        if (protocol == null) {
            protocol = ClusterConnectionProtocol.UDP;
        }
        setParam(PROTOCOL, protocol.toString());
    }

    @Override
    public ClusterNCSelectionStrategy getNCSelectionStrategy() {
        ClusterNCSelectionStrategy strategy = ClusterNCSelectionStrategy.parse(getParam(NC_STRATEGY));
        // With no stored strategy, it follows the protocol: TCP gives GLOBAL, while UDP or any
        // other protocol gives SITE_LOCAL.
        if (strategy == null) {
            ClusterConnectionProtocol protocol = getProtocol();
            switch (protocol) {
                case TCP:
                    strategy = ClusterNCSelectionStrategy.GLOBAL;
                    break;
                default:
                    strategy = ClusterNCSelectionStrategy.SITE_LOCAL;
                    break;
            }
        }
        return strategy;
    }

    @Override
    public void setNCSelectionStrategy(ClusterNCSelectionStrategy strategy) {
        // Null is ignored, so a stored strategy can be changed this way but never cleared.
        if (strategy != null) {
            setParam(NC_STRATEGY, strategy.toString());
        }
    }

    private String getParam(String key) {
        return getParam(key, "");
    }

    private String getParam(String key, String defaultValue) {
        String value = (String) params.get(key);
        // Blank and missing entries are treated the same, so storing "" or whitespace restores the
        // default.
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        return value;
    }

    private void setParam(final String name, final String value) {
        // Each write runs as its own configuration update; two setters called in a row make two
        // separate updates.
        Configurations.update(new WorkerAdaptor(getClass()) {
            @Override
            public void run() {
                params.put(name, value);
            }
        });
    }

    public int getJChannelStartPort(ProtocolStackType type) {
        // The lookup key is the type's toString in lower case, so ports must be stored under
        // lower-case keys; otherwise the type's own default start port is used.
        Integer port = startPorts.get().get(type.toString().toLowerCase());
        if (port == null) {
            return type.getDefaultStartPort();
        }
        return port.intValue();
    }
}
