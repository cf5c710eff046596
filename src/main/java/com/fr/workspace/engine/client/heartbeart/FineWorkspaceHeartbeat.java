/*
 * Heartbeat whose beat and close do nothing, so a beat succeeds whenever the call reaches it, and
 * whose interval is fixed.
 */
package com.fr.workspace.engine.client.heartbeart;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * The server's side of the heartbeat: a beat that reaches it has done its work.
 */
public class FineWorkspaceHeartbeat implements WorkspaceHeartbeat {

    /**
     * 10000 milliseconds, so one beat every 10 seconds.
     */
    private static final int INTERVAL = 10000;

    @Override
    public int getInterval() {
        return INTERVAL;
    }

    @Override
    public void beat(WorkspaceConnection connection) {
        // answering is the beat
    }

    @Override
    public void close(WorkspaceConnection connection) {
        // nothing is held per connection
    }
}
