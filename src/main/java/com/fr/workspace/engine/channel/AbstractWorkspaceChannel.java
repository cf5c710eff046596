/*
 * Base for workspace channels that holds the connection each channel was built for and hands it
 * back through getConnection, leaving the transport to subclasses.
 */
package com.fr.workspace.engine.channel;

import com.fr.workspace.connect.WorkspaceConnection;

public abstract class AbstractWorkspaceChannel implements WorkspaceChannel {
    
    private final WorkspaceConnection connection;
    
    public AbstractWorkspaceChannel(WorkspaceConnection connection) {
        assert connection != null;
        this.connection = connection;
    }
    
    public WorkspaceConnection getConnection() {
        return connection;
    }
    
}
