/*
 * Lists a workspace folder through the current WorkResource: each returned name is joined onto the
 * folder path with pathJoin, and each joined path is asked separately whether it is a folder, one
 * extra call per entry. An empty folder gives an empty array.
 */
package com.fr.file.filetree;

import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

/**
 * The file tree of the current workspace, read through its resource.
 */
public class LocalFileNodes implements FileNodes {

    @Override
    public FileNode[] list(String path) {
        WorkResource resource = WorkContext.getWorkResource();
        String[] names = resource.list(path);
        FileNode[] nodes = new FileNode[names.length];
        for (int i = 0; i < names.length; i++) {
            String envPath = StableUtils.pathJoin(path, names[i]);
            nodes[i] = new FileNode(envPath, resource.isDirectory(envPath));
        }
        return nodes;
    }
}
