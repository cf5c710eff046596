/*
 * Connects to a remote workspace from connection info, either as a test or as a lasting client,
 * and both calls may throw.
 */
package com.fr.workspace.connect;

/**
 * Connects to a remote workspace.
 */
public interface WorkspaceConnector {

    boolean testConnection(WorkspaceConnectionInfo connectionInfo) throws Exception;

    WorkspaceClient connect(WorkspaceConnectionInfo connectionInfo) throws Exception;
}
