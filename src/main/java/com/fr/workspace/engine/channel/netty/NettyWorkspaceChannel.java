/*
 * Channel with no transport behind it: it reports no connectivity, answers every send with an
 * empty array and has nothing to release on close.
 */
package com.fr.workspace.engine.channel.netty;

import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.channel.AbstractWorkspaceChannel;

class NettyWorkspaceChannel extends AbstractWorkspaceChannel {
    
    NettyWorkspaceChannel(WorkspaceConnection connection) {
        super(connection);
    }
    
    public boolean testConnection() {
        return false;
    }

    public byte[] send(byte[] bytes) {
        return new byte[0];
    }

    public void close() {

    }
    
}
