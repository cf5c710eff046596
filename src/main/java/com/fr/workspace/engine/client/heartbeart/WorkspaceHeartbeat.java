package com.fr.workspace.engine.client.heartbeart;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * The heartbeat a remote workspace client sends to the server.
 */
public interface WorkspaceHeartbeat {

    /**
     * @return milliseconds between two beats
     */
    int getInterval();

    /**
     * Fails when the server cannot be reached.
     */
    void beat(WorkspaceConnection connection);

    /**
     * The client closes the connection.
     */
    void close(WorkspaceConnection connection);
}
