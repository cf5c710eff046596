package com.fr.workspace.engine;

import com.fr.workspace.Workspace;
import com.fr.workspace.WorkspaceFactory;

/**
 *  {@code FineWorkspaceFactory} is a default {@code Workspace} factory,provides a Fine environment based
 *  on a home address as workspace
 */
class FineWorkspaceFactory implements WorkspaceFactory {

    private static final FineWorkspaceFactory INSTANCE;
    static {
        INSTANCE = new FineWorkspaceFactory();
    }

    private FineWorkspaceFactory() {
        //do nothing
    }

    public static FineWorkspaceFactory getInstance() {
        return INSTANCE;
    }


    /**
     * Returns a new instance on each call; two results for the same path are equal but not
     * identical.
     */
    @Override
    public Workspace build(String path) {
        return new FineWorkspace(path);
    }
}
