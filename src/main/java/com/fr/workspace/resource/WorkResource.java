/*
 * Defines path-based operations on workspace resources: reading, streaming, writing, creating,
 * deleting, renaming, listing and querying files and directories. In the simple workspace,
 * SimpleWorkResource implements it by resolving each path against a base directory on local disk.
 */
package com.fr.workspace.resource;

import com.fr.stable.Filter;

import java.io.InputStream;

/**
 * 此接口定义Resource访问
 */
public interface WorkResource {

    byte[] readFully(String relativePath);

    InputStream openStream(String relativePath);

    void write(String path, byte[] data);

    boolean createFile(String path);

    boolean createDirectory(String path);

    boolean delete(String path);

    boolean rename(String oriPath, String destPath);

    boolean exist(String path);

    String[] list(String path);

    String[] list(String path, Filter<String> filter);

    boolean isDirectory(String path);

    long lastModified(String file);

    long length(String file);
}
