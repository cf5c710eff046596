/*
 * Creates the Workspace for a given path string.
 */
package com.fr.workspace;

/**
 * Builds the workspace of a path.
 */
public interface WorkspaceFactory {

    Workspace build(String path);
}
