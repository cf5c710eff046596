/*
 * Transport for a remote workspace that sends serialized requests as bytes, tests reachability,
 * exposes its connection and can be closed.
 */
package com.fr.workspace.engine.channel;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * Carries the serialized RPC calls of a remote workspace to its server.
 */
public interface WorkspaceChannel {

    WorkspaceConnection getConnection();

    boolean testConnection();

    /**
     * @return the serialized answer
     */
    byte[] send(byte[] bytes);

    void close();
}
