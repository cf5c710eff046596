/*
 * Channel that sends each serialized request to the server as an HTTP POST through a connector and
 * returns the raw reply bytes; closing the channel closes the connector's pool.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.AbstractWorkspaceChannel;

public class HttpWorkspaceChannel extends AbstractWorkspaceChannel {
    
    private final WorkspaceHttpConnector connector;
    
    public HttpWorkspaceChannel(WorkspaceHttpConnector connector, WorkspaceConnection connection) {
        super(connection);
        assert connector != null;
        this.connector = connector;
    }
    
    public boolean testConnection() {
        return true;
    }

    public byte[] send(byte[] bytes) {
        return connector.request(bytes);
    }
    
    public void close() {
        connector.close();
    }
    
}
