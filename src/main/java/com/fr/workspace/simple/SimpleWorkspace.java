/*
 * Describes a local, root workspace at a fixed directory. It is never a WAR deployment, has no
 * connection and an empty description, and has nothing to release on close. Typed lookups are
 * answered from the objects registered with SimpleWork.supply, so get returns null for any class
 * that was not supplied.
 */
package com.fr.workspace.simple;

import com.fr.stable.StringUtils;
import com.fr.workspace.Workspace;
import com.fr.workspace.connect.WorkspaceConnection;

class SimpleWorkspace implements Workspace {

    private final String baseDir;

    SimpleWorkspace(String baseDir) {
        assert StringUtils.isNotBlank(baseDir);
        this.baseDir = baseDir;
    }

    @Override
    public void close() {

    }

    @Override
    public String getPath() {
        return baseDir;
    }

    @Override
    public String getDescription() {
        return "";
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
    public <T> T get(Class<T> type) {
        return SimpleWork.get(type);
    }
}
