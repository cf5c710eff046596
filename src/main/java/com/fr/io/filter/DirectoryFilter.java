/*
 * Accepts a path only when the filter's repository reports it as a directory.
 */
package com.fr.io.filter;

public class DirectoryFilter extends BaseFilter {

    @Override
    public boolean accept(String path) {
        return getRepository().isDirectory(path);
    }
}
