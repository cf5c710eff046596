/*
 * Answers cluster questions for the redirect helper: whether clustering is on, this node's ID, and
 * another node's servlet base URL, built from its IP, its HTTP port, a shared scheme setting and
 * the local servlet path.
 */
package com.fr.web.core.cluster;

import com.fr.base.FRContext;
import com.fr.base.ServerConfig;
import com.fr.base.operator.common.CommonOperator;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.stable.StringUtils;
import com.fr.web.core.config.ClusterNodeConfig;

public class ClusterStatusHelper {

    public static boolean isClusterEnv() {
        return ClusterBridge.getConfig().isCluster();
    }

    public static String getCurrentNodeId() {
        return ClusterBridge.getView().getCurrent().getID();
    }

    static String getServletUrl(String nodeID) throws Exception {
        ClusterNode node = ClusterBridge.getView().getNodeById(nodeID);
        // One cluster-wide setting picks the scheme, so every node is reached with the same one.
        String head = ClusterNodeConfig.getInstance().isUseHttps() ? "https" : "http";
        if (node != null) {
            return head + "://" + node.getIP() + ":" + node.getHttpPort() + getServletPath();
        }
        throw new Exception("Could not find cluster node by id " + nodeID);
    }

    /**
     * App name webroot and servlet name decision give /webroot/decision; a blank but non-null app
     * name gives /decision.
     */
    static String getServletPath() throws Exception {
        StringBuilder path = new StringBuilder();
        if (StringUtils.isNotBlank(getAppName())) {
            path.append("/").append(getAppName());
        }
        path.append("/").append(ServerConfig.getInstance().getServletName());
        return path.toString();
    }

    private static String getAppName() {
        CommonOperator operator = FRContext.getCommonOperator();
        if (operator != null && operator.getAppName() != null) {
            return operator.getAppName();
        }
        return "webroot";
    }
}
