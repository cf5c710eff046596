package com.fr.workspace;

import com.fr.workspace.empty.EmptyWorkspace;

/**
 * Holds the workspace the product currently works in.
 */
public class WorkContext {

    private static volatile Workspace current;

    /**
     * @return the current workspace; the empty one while none is set
     */
    public static Workspace getCurrent() {
        Workspace workspace = current;
        return workspace == null ? EmptyWorkspace.getInstance() : workspace;
    }

    /**
     * Makes the workspace current; null goes back to none.
     */
    public static void switchTo(Workspace workspace) {
        current = workspace;
    }
}
