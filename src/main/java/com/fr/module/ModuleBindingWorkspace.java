/*
 * Parses a binding-workspace attribute value into one of three kinds.
 */
package com.fr.module;

/**
 * The kind of workspace a module runs in: any (None), only a local one, or only a remote one.
 */
public enum ModuleBindingWorkspace {
    None, Local, Remote;

    /**
     * Case-insensitive; a blank or unknown value gives None.
     */
    public static ModuleBindingWorkspace parse(String value) {
        // Matches constant names ignoring case, so "LOCAL" gives Local; null matches none and
        // falls through to None.
        for (ModuleBindingWorkspace workspace : values()) {
            if (workspace.name().equalsIgnoreCase(value)) {
                return workspace;
            }
        }
        return None;
    }
}
