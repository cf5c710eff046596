/*
 * Runs the shared socket.io scenario of WebSocketActivatorTest while the cluster bridge reports a
 * clustered config. In this mode the server is expected to store each client in Redis.
 */
package com.fr.web.socketio;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.core.Cluster;
import org.junit.Test;

import java.lang.reflect.Proxy;

public class WebSocketActivatorClusterTest {

    @Test
    public void clusteredServerKeepsItsClientsInRedis() throws Exception {
        // This config answers isCluster with true and every other call with null. The cluster
        // proxy returns it from getConfig.
        final ClusterConfig config = (ClusterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ClusterConfig.class}, (proxy, method, args) -> "isCluster".equals(method.getName()) ? true : null);
        ClusterBridge.setCluster((Cluster) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Cluster.class}, (proxy, method, args) -> "getConfig".equals(method.getName()) ? config : null));
        try {
            WebSocketActivatorTest.run(true);
        } finally {
            // Cleared so later tests in the same JVM see no cluster.
            ClusterBridge.setCluster(null);
        }
    }
}
