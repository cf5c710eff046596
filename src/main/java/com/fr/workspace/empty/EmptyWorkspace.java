/*
 * Serves as a singleton workspace that reports itself as local, root and not war-deployed, takes
 * the working directory as its path, and has no connection or description. Objects are looked up
 * by class in a map filled only through register, so get returns null for any class not
 * registered.
 */
package com.fr.workspace.empty;

import com.fr.workspace.Workspace;
import com.fr.workspace.connect.WorkspaceConnection;

import java.util.HashMap;
import java.util.Map;

public class EmptyWorkspace implements Workspace {

    private static EmptyWorkspace INSTANCE = new EmptyWorkspace();

    public static EmptyWorkspace getInstance() {
        return INSTANCE;
    }

    private final Map<Class<?>, Object> workObjectPool;

    private EmptyWorkspace() {
        workObjectPool = new HashMap<Class<?>, Object>();
    }

    @Override
    public String getPath() {
        return System.getProperty("user.dir");
    }

    @Override
    public String getDescription() {
        // do nothing
        return null;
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
        return null;
    }

    @Override
    public <T> T get(Class<T> rpc) {
        // The unchecked cast relies on register having stored an instance of the key class;
        // register itself does not check the pairing.
        return (T) this.workObjectPool.get(rpc);
    }

    @Override
    public void close() {
        /// do nothing
    }

    /**
     * register a rpc implemention
     *
     * @param type type of rpc implemention
     * @param o    the real rpc
     */
    public void register(Class<?> type, Object o) {
        this.workObjectPool.put(type, o);
    }
}
