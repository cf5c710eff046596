/*
 * Serializable pair of a session id and a cluster node id, filled through setters that return this
 * so they chain, e.g. new SessionShareInfo().sessionId(id).clusterNodeId(node).
 */
package com.fr.web.core;

import java.io.Serializable;

/**
 * What the cluster's state hub keeps of a closed session: its id and the node that held it.
 */
public class SessionShareInfo implements Serializable {

    /**
     * Unset fields read back as null.
     */
    private String sessionId;

    private String clusterNodeId;

    public SessionShareInfo sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SessionShareInfo clusterNodeId(String clusterNodeId) {
        this.clusterNodeId = clusterNodeId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getClusterNodeId() {
        return clusterNodeId;
    }
}
