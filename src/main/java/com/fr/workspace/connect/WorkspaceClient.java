/*
 * A live client to a remote workspace, giving its RPC object pool, its connection and a close
 * method.
 */
package com.fr.workspace.connect;

import com.fr.workspace.pool.WorkObjectPool;

/**
 * The open connection to a remote workspace.
 */
public interface WorkspaceClient {

    WorkObjectPool getPool();

    WorkspaceConnection getConnection();

    void close();
}
