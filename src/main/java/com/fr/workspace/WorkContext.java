/*
 * Process-wide static registry of the current workspace and of the engine's factory, connector,
 * resource and RPC version. Each value sits in a volatile field, so a value set on one thread is
 * seen by all threads. getCurrent and getWorkResource fall back to the empty singletons while
 * unset, so they never return null. getFactory and getVersion return null until their setters run.
 */
package com.fr.workspace;

import com.fr.workspace.connect.WorkspaceConnector;
import com.fr.workspace.empty.EmptyWorkResource;
import com.fr.workspace.empty.EmptyWorkspace;
import com.fr.workspace.resource.WorkResource;

/**
 * Holds the workspace the product currently works in, and the factory, connector, resource
 * and RPC version that the workspace engine installs.
 */
public class WorkContext {

    private static volatile Workspace current;

    private static volatile WorkspaceFactory factory;

    private static volatile WorkspaceConnector connector;

    private static volatile WorkResource workResource;

    private static volatile String version;

    /**
     * @return the current workspace; the empty one while none is set
     */
    public static Workspace getCurrent() {
        // The field is read once into a local, so the null check and the return see the same value
        // even if another thread switches workspaces in between.
        Workspace workspace = current;
        return workspace == null ? EmptyWorkspace.getInstance() : workspace;
    }

    /**
     * Makes the workspace current; null goes back to none.
     */
    public static void switchTo(Workspace workspace) {
        current = workspace;
    }

    public static WorkspaceFactory getFactory() {
        return factory;
    }

    public static void setFactory(WorkspaceFactory factory) {
        WorkContext.factory = factory;
    }

    public static void setConnector(WorkspaceConnector connector) {
        WorkContext.connector = connector;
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

    /**
     * @return the version of the RPC objects this side offers, e.g. "01#3"
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Sets the version of the RPC objects this side offers, e.g. "01#3".
     */
    public static void setVersion(String version) {
        WorkContext.version = version;
    }
}
