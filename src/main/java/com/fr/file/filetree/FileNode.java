/*
 * Immutable, serializable record of one workspace entry: its path relative to the workspace and
 * whether it is a folder, both set once in the constructor; toString returns the path, so it
 * displays as that path.
 */
package com.fr.file.filetree;

import java.io.Serializable;

/**
 * A file or folder of the workspace, by its path relative to the workspace.
 */
public class FileNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String envPath;
    private final boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return envPath;
    }
}
