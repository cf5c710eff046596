/*
 * Singleton entry point that tests or opens a workspace connection: WorkspaceChannelFactory builds
 * a channel from the connection info, and the channel is wrapped in a client whose heartbeat
 * starts at once.
 */
package com.fr.workspace.engine.client;

import com.fr.workspace.connect.WorkspaceClient;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.connect.WorkspaceConnector;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.engine.channel.WorkspaceChannelFactory;

public class FineWorkspaceConnector implements WorkspaceConnector {
    
    private static final FineWorkspaceConnector INSTANCE = new FineWorkspaceConnector();
    
    public static FineWorkspaceConnector getInstance() {
        return INSTANCE;
    }
    
    private FineWorkspaceConnector() {
        
    }
    
    public boolean testConnection(WorkspaceConnectionInfo info) throws Exception {
        return WorkspaceChannelFactory.testConnection(info);
    }

    @Override
    public WorkspaceClient connect(WorkspaceConnectionInfo info) throws Exception {
        // If creating the channel fails, the exception propagates before any client or scheduler
        // thread exists.
        WorkspaceChannel channel = WorkspaceChannelFactory.create(info);
        return new FineWorkspaceClient(channel);
    }
    
}
