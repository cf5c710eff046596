/*
 * Connector for the local-only setup. Every connection test reports failure and connect always
 * returns null, so no remote workspace can be reached through it.
 */
package com.fr.workspace.simple;

import com.fr.workspace.connect.WorkspaceClient;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.connect.WorkspaceConnector;

class SimpleWorkspaceConnector implements WorkspaceConnector {

    @Override
    public boolean testConnection(WorkspaceConnectionInfo connectionInfo) {
        return false;
    }

    @Override
    public WorkspaceClient connect(WorkspaceConnectionInfo connectionInfo) {
        return null;
    }
}
