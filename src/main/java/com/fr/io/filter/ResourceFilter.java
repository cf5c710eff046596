/*
 * Shared filter that accepts a path only when it equals, or lies beneath, one of the folders from
 * WebInfResourceFolders.get().
 */
package com.fr.io.filter;

import com.fr.io.base.WebInfResourceFolders;

public class ResourceFilter extends BaseFilter {

    private static volatile ResourceFilter instance = new ResourceFilter();

    public static ResourceFilter getInstance(){
        return instance;
    }

    @Override
    public boolean accept(String path) {
        for (String folder : WebInfResourceFolders.get()) {
            // The appended slash keeps a sibling from matching: with folder "a", "a/x" is accepted
            // but "ab/x" is not.
            if (path.equals(folder) || path.startsWith(folder.concat("/"))) {
                return true;
            }
        }
        return false;
    }
}
