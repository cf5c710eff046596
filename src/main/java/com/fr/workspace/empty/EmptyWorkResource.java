/*
 * Backs a work resource with an in-memory map from path to bytes, shared through one eagerly
 * created singleton. Reads, writes, deletes, renames, existence checks and listings all go through
 * that map. File and directory creation report success without touching it, and the directory,
 * timestamp and length queries return fixed values.
 */
package com.fr.workspace.empty;

import com.fr.stable.Filter;
import com.fr.workspace.resource.WorkResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a empty implemention to present an empty resource data repository
 */
public class EmptyWorkResource implements WorkResource {

    private final Map<String, byte[]> resources;
    private static EmptyWorkResource INSTANCE = new EmptyWorkResource();

    public static EmptyWorkResource getInstance() {
        return INSTANCE;
    }

    private EmptyWorkResource() {
        this.resources = new HashMap<String, byte[]>();
    }

    @Override
    public byte[] readFully(String path) {
        // A path that was never written yields an empty array rather than null, so openStream
        // still gets a stream to wrap.
        if (resources.containsKey(path)) {
            return resources.get(path);
        }
        return new byte[0];
    }

    @Override
    public InputStream openStream(String path) {
        return new ByteArrayInputStream(this.readFully(path));
    }

    @Override
    public void write(String path, byte[] content) {
        resources.put(path, content);
    }

    @Override
    public boolean createFile(String path) {
        return true;
    }

    @Override
    public boolean createDirectory(String path) {
        return true;
    }

    @Override
    public boolean delete(String path) {
        return resources.remove(path) != null;
    }

    @Override
    public boolean rename(String sourcePath, String targetPath) {
        // A null lookup counts as a missing source and nothing changes; an existing entry at the
        // target is overwritten by the move.
        byte[] sourceContent = resources.get(sourcePath);
        if (sourceContent == null) {
            return false;
        }

        resources.remove(sourcePath);
        resources.put(targetPath, sourceContent);
        return true;
    }


    @Override
    public boolean exist(String path) {
        return resources.containsKey(path);
    }

    @Override
    public String[] list(String path) {
        return list(path, null);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        // Adding the trailing slash makes "a" match keys like "a/x" but not "ab/x", while "a/" is
        // used as given.
        String prefix = path.endsWith("/") ? path : path.concat("/");

        // A null filter is replaced by one that accepts every key, so the one-argument list
        // returns every key under the prefix.
        Filter<String> actualFilter = filter != null ? filter : new Filter<String>() {
            @Override
            public boolean accept(String s) {
                return true;
            }
        };
        List<String> keys = new ArrayList<String>();

        for (String key : resources.keySet()) {
            // An index of 0 means the key starts with the prefix, and substring(0) then keeps the
            // whole key, so listing "a" returns full paths such as "a/x" and also nested ones like
            // "a/b/c".
            int index = key.indexOf(prefix);
            if (index != 0 || !actualFilter.accept(key)) {
                continue;
            }
            keys.add(key.substring(index));
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        return false;
    }

    @Override
    public long lastModified(String path) {
        return 0L;
    }

    @Override
    public long length(String path) {
        return 0L;
    }

}
