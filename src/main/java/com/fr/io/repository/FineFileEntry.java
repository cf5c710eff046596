/*
 * Serializable value describing one repository entry by name, directory flag, size and timestamp.
 * Only the name is filled from the path at construction; the other fields stay false or 0 until
 * their setters are called.
 */
package com.fr.io.repository;

import com.fr.io.utils.ResourceIOUtils;

import java.io.Serializable;

/**
 * 仓库中一个文件或目录的描述
 */
public class FineFileEntry implements Serializable {

    private String name;
    private boolean directory;
    private long size;
    private long timestamp;

    /**
     * 名称默认取路径的最后一段
     */
    public FineFileEntry(String path) {
        // The full path is not kept, only its last segment, so an entry cannot be traced back to
        // its parent directory.
        this.name = ResourceIOUtils.getName(path);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
