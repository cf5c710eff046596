package com.fr.workspace;

import com.fr.workspace.empty.EmptyWorkResource;
import com.fr.workspace.empty.EmptyWorkspace;
import com.fr.workspace.resource.WorkResource;

/**
 * Holds the workspace the product currently works in.
 */
public class WorkContext {

    private static volatile Workspace current;

    private static volatile WorkResource workResource;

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

    /**
     * @return the resource of the current workspace; the empty one while none is set
     */
    public static WorkResource getWorkResource() {
        WorkResource resource = workResource;
        return resource == null ? EmptyWorkResource.getInstance() : resource;
    }

    public static void setWorkResource(WorkResource workResource) {
        WorkContext.workResource = workResource;
    }
}
