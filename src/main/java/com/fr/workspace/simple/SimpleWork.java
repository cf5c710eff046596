/*
 * Installs and removes a purely local workspace setup in WorkContext. checkIn registers a factory
 * that builds SimpleWorkspace objects, a connector that never connects and a resource rooted at
 * the given path, and only then switches to a workspace for that path. checkOut clears all of
 * these along with the supplied objects. Objects handed to supply are looked up by class through
 * SimpleWorkspace.get.
 */
package com.fr.workspace.simple;

import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import com.fr.workspace.WorkspaceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单Workspace创建工具
 */
public abstract class SimpleWork {

    private static final Map<Class, Object> map = new HashMap<Class, Object>();

    public static void checkIn(final String workspacePath){
        WorkContext.setFactory(new WorkspaceFactory() {
            @Override
            public Workspace build(String path) {
                return new SimpleWorkspace(path);
            }
        });
        WorkContext.setConnector(new SimpleWorkspaceConnector());
        WorkContext.setWorkResource(new SimpleWorkResource(workspacePath));
        WorkContext.switchTo(new SimpleWorkspace(workspacePath));
    }

    public static <T> void supply(Class<T> clazz, T object){
        // A null class or object is ignored silently, and a second supply for the same class
        // replaces the first entry.
        if(clazz == null || object == null){
            return;
        }
        map.put(clazz, object);
    }

    static <T> T get(Class<T> clazz){
        return (T) map.get(clazz);
    }

    public static void checkOut(){
        WorkContext.setWorkResource(null);
        WorkContext.setConnector(null);
        WorkContext.setFactory(null);
        WorkContext.switchTo(null);
        map.clear();
    }
}
