/*
 * Represents a local root workspace identified by its path, with its own connection object and an
 * object pool that forwards every lookup to the local pool of the shared FineObjectPool singleton.
 * Because of that forwarding, instances with different paths see the same registered objects, and
 * closing either the pool or the workspace does nothing. Equality and hash code use only the path,
 * so two instances built for the same path behave as one key in maps and sets.
 */
package com.fr.workspace.engine;

import com.fr.locale.InterProviderFactory;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.Workspace;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.engine.base.FineObjectPool;
import com.fr.workspace.pool.WorkObjectPool;

/**
 * A workspace descriptor the path environment is based on
 */
public class FineWorkspace implements Workspace {

    private final String path;

    private final WorkObjectPool pool;

    private final WorkspaceConnection connection = new WorkspaceConnection();

    FineWorkspace(String path) {
        // The check runs only when assertions are enabled; the constructor is package-private, so
        // instances come from inside this package, as in FineWorkspaceFactory.
        assert StringUtils.isNotBlank(path);
        this.path = path;

        this.pool = new WorkObjectPool() {
            @Override
            public <T> T get(Class<T> type) {
                return (T) FineObjectPool.getInstance().getLocalPool().get(type);
            }

            @Override
            public void close() {
                //do nothing
            }
        };
    }

    @Override
    public String getPath() {
        return this.path;
    }


    @Override
    public String getDescription() {
        return InterProviderFactory.getProvider().getLocText("Fine-Core_Engine_Local_Workspace");
    }


    @Override
    public <T> T get(Class<T> rpc) {
        return pool.get(rpc);
    }

    @Override
    public void close() {
        //do nothing
    }

    @Override
    public boolean isWarDeploy() {
        return false;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public WorkspaceConnection getConnection() {
        return this.connection;
    }


    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FineWorkspace && AssistUtils.equals(((FineWorkspace) obj).path, this.path);
    }
}
