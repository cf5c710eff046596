package com.fr.workspace.connect;

/**
 * The connection a workspace is reached through.
 */
public class WorkspaceConnection {
}
