/*
 * Forwards every WorkResource call to the WorkResource that the current workspace serves. That
 * delegate is looked up again on each call through current(). Because nothing is held between
 * calls, one adaptor follows workspace switches. Its results and exceptions are exactly those of
 * the delegate, since no method adds a check or a conversion of its own.
 */
package com.fr.workspace.engine.resource;

import com.fr.stable.Filter;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.io.InputStream;

/**
 * The resource of whatever workspace is current: the local files, or the remote workspace's
 * resource through its RPC proxy.
 */
public class FineWorkResourceAdaptor implements WorkResource {

    /**
     * Looked up on every call rather than kept in a field, so a call made after the current
     * workspace changes goes to the new workspace's resource.
     */
    private WorkResource current() {
        return WorkContext.getCurrent().get(WorkResource.class);
    }

    @Override
    public byte[] readFully(String relativePath) {
        return current().readFully(relativePath);
    }

    @Override
    public InputStream openStream(String relativePath) {
        return current().openStream(relativePath);
    }

    @Override
    public void write(String path, byte[] data) {
        current().write(path, data);
    }

    @Override
    public boolean createFile(String path) {
        return current().createFile(path);
    }

    @Override
    public boolean createDirectory(String path) {
        return current().createDirectory(path);
    }

    @Override
    public boolean delete(String path) {
        return current().delete(path);
    }

    @Override
    public boolean rename(String oriPath, String destPath) {
        return current().rename(oriPath, destPath);
    }

    @Override
    public boolean exist(String path) {
        return current().exist(path);
    }

    @Override
    public String[] list(String path) {
        // The one-argument form is forwarded as it is rather than turned into list(path, null), so
        // the delegate's own handling of it applies.
        return current().list(path);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        return current().list(path, filter);
    }

    @Override
    public boolean isDirectory(String path) {
        return current().isDirectory(path);
    }

    @Override
    public long lastModified(String file) {
        return current().lastModified(file);
    }

    @Override
    public long length(String file) {
        return current().length(file);
    }
}
