/*
 * Sends socket.io events to clients and lists client session IDs, either on this node or across a
 * cluster. Public calls go through getHelper, which picks ClusterImpl while it holds an RPC proxy
 * of the local Helper and picks Helper otherwise. The proxy is set in approach and cleared in
 * onLeft. A shared RPCTargetSwitcher sets whether a proxied call goes to every node or to one
 * chosen node.
 */
package com.fr.web.socketio;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketAdaptor;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.rpc.proxy.RPCTargetSwitcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.third.socketio.BroadcastOperations;
import com.fr.third.socketio.SocketIOClient;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WebSocketToolBox {

    private static final WebSocketHelper HELPER = new Helper();
    private static final ClusterImpl CLUSTER_IMPL = new ClusterImpl();

    public static void sendEvent(String clientId, String eventName, Object... args) {
        getHelper().sendEvent(clientId, eventName, args);
    }

    public static Set<String> getAllClientSessionID() {
        return getHelper().getAllClientID();
    }

    static ClusterTicket getClusterTicket() {
        return CLUSTER_IMPL;
    }

    /**
     * The choice is made on each call, so calls made before approach or after onLeft stay local.
     */
    private static WebSocketHelper getHelper() {
        if (CLUSTER_IMPL.proxy != null) {
            return CLUSTER_IMPL;
        }
        return HELPER;
    }

    private static class ClusterImpl extends ClusterTicketAdaptor implements WebSocketHelper {

        private final RPCTargetSwitcher switcher = new RPCTargetSwitcher();
        /**
         * Volatile, so calls see a proxy set or cleared by the cluster callbacks.
         */
        private volatile WebSocketHelper proxy;

        @Override
        public void sendEvent(String clientId, String eventName, Object... args) {
            // Broadcasts the call, because the client may be connected to any node; nodes without
            // it only log at debug level.
            switcher.setInvokeAll();
            proxy.sendEvent(clientId, eventName, args);
        }

        @Override
        public Set<String> getAllClientID() {
            Set<String> ret = new HashSet<String>();
            // Only nodes in Member state are asked; each call targets one node by ID and the
            // results are merged into one set.
            Collection<ClusterNode> clusterNodes = ClusterBridge.getView().listNodes(new Filter<ClusterNode>() {
                @Override
                public boolean accept(ClusterNode clusterNode) {
                    return clusterNode.getState() == ClusterNodeState.Member;
                }
            });
            for (ClusterNode clusterNode : clusterNodes) {
                switcher.setTarget(clusterNode.getID());
                Set<String> clientIDs = proxy.getAllClientID();
                // A null result from a node is skipped rather than added.
                if (null != clientIDs) {
                    ret.addAll(clientIDs);
                }
            }
            return ret;
        }

        @Override
        public void beforeJoin() {
        }

        @Override
        public void approach(ClusterToolKit toolkit) {
            // The proxy wraps the local Helper, and the switcher picks which node or nodes run
            // each call.
            proxy = (WebSocketHelper) toolkit.getRPCProxyFactory().newBuilder(HELPER)
                    .setCustomInvokeStrategy(switcher).build();
        }


        @Override
        public void catchUpWith(ClusterNode source) {

        }

        @Override
        public void afterJoin() {
        }

        @Override
        public void onLeft() {
            proxy = null;
        }
    }

    private static class Helper implements WebSocketHelper {

        @Override
        public void sendEvent(String clientId, String eventName, Object... args) {
            // A blank client ID or event name is logged as an error and the call does nothing; a
            // non-blank ID that is not a UUID string makes UUID.fromString throw.
            if (StringUtils.isBlank(clientId) || StringUtils.isBlank(eventName)) {
                FineLoggerFactory.getLogger().error("Invalid websocket client id or event.");
                return;
            }
            SocketIOClient client = SocketIOServerFactory.getSocketIOClient(UUID.fromString(clientId));
            if (null == client) {
                FineLoggerFactory.getLogger().debug("WebSocket client not found by id {}", clientId);
            } else {
                client.sendEvent(eventName, args);
            }
        }

        @Override
        public Set<String> getAllClientID() {
            Set<String> ret = new HashSet<String>();
            BroadcastOperations ops = SocketIOServerFactory.getBroadcastOperations();
            Collection<SocketIOClient> clients = ops.getClients();
            // A null or empty client collection gives an empty set; each session ID is returned in
            // its UUID string form.
            if (clients != null && !clients.isEmpty()) {
                for (SocketIOClient client : clients) {
                    ret.add(client.getSessionId().toString());
                }
            }
            return ret;
        }
    }
}
