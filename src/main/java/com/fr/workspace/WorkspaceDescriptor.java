package com.fr.workspace;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * An Interface which provides attribution for Workspace.
 * <p>
 * All the workspaces have some specific features mainly for filtering by users.
 * So it becomes necessary to define these attributions, and abstract the workspace as a descriptor object used for related business logic.
 */
public interface WorkspaceDescriptor {

    /**
     * Whether the workspace is deployed by war
     */
    boolean isWarDeploy();

    /**
     * Whether the workspace is in this OS as a local file system
     */
    boolean isLocal();

    /**
     * Whether the workspace is root workspace represented root of an environment
     */
    boolean isRoot();

    /**
     * Return a connection of the workspace
     */
    WorkspaceConnection getConnection();
}
