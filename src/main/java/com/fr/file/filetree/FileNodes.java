package com.fr.file.filetree;

/**
 * The file tree of the workspace.
 */
public interface FileNodes {

    /**
     * @param path folder relative to the workspace; empty for its root
     * @return the files and folders directly in it
     */
    FileNode[] list(String path);
}
