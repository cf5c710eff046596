/*
 * A workspace has a path and a description, hands out its services by type through get, and has a
 * close method.
 */
package com.fr.workspace;

/**
 * A place the product works in: a local folder, or a remote server reached through a connection.
 */
public interface Workspace extends WorkspaceDescriptor {

    String getPath();

    String getDescription();

    /**
     * The object of this workspace that serves the given type, such as its file tree.
     *
     * @return null when nothing serves the type
     */
    <T> T get(Class<T> type);

    void close();
}
