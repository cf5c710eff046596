/*
 * Reads and writes files on the local disk for the workspace that is current at the time of each
 * call. Every path goes through file(), which joins it to WorkContext.getCurrent().getPath(), so
 * the same relative path reaches a different folder after the current workspace changes. The
 * single instance from getInstance() keeps no state of its own. Reading a missing file gives an
 * empty array or null rather than an error, while I/O errors from opening or writing are rethrown
 * as the unchecked ResourceIOException.
 */
package com.fr.workspace.engine.resource;

import com.fr.general.CommonIOUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.ResourceIOException;
import com.fr.workspace.resource.WorkResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the local workspace; paths are relative to the current workspace's path.
 */
public class FineWorkResource implements WorkResource {

    private static final FineWorkResource INSTANCE = new FineWorkResource();

    public static FineWorkResource getInstance() {
        return INSTANCE;
    }

    private FineWorkResource() {
    }

    /**
     * The workspace path is resolved again on every call rather than kept, so each call uses
     * whichever workspace is current at that moment.
     */
    private File file(String path) {
        return new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), path));
    }

    @Override
    public byte[] readFully(String relativePath) {
        InputStream in = openStream(relativePath);
        // A missing file or a folder reads as zero bytes rather than as an error; reading the open
        // stream is left to CommonIOUtils.inputStream2Bytes.
        return in == null ? ArrayUtils.EMPTY_BYTE_ARRAY : CommonIOUtils.inputStream2Bytes(in);
    }

    /**
     * @return null when the file does not exist or is a folder
     */
    @Override
    public InputStream openStream(String relativePath) {
        File file = file(relativePath);
        // Checked before opening so that a missing path or a folder gives null rather than a
        // FileNotFoundException wrapped in ResourceIOException.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new ResourceIOException(e);
        }
    }

    /**
     * Creates the file and its folders when missing, and replaces its content.
     */
    @Override
    public void write(String path, byte[] data) {
        File file = file(path);
        // The parent folders must exist before FileOutputStream can create the file.
        // FileOutputStream truncates an existing file, so old content is replaced rather than
        // appended to.
        StableUtils.mkdirs(file.getParentFile());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            throw new ResourceIOException("Error while writing '" + path + "'", e);
        } finally {
            // Runs on success and on failure alike; out is still null when the FileOutputStream
            // constructor threw.
            CommonIOUtils.close(out);
        }
    }

    @Override
    public boolean createFile(String path) {
        File file = file(path);
        try {
            // && short-circuits: when StableUtils.mkdirs reports false, createNewFile is not tried
            // and the result is false. createNewFile itself returns false when the file already
            // exists.
            return StableUtils.mkdirs(file.getParentFile()) && file.createNewFile();
        } catch (IOException e) {
            throw new ResourceIOException("Failed to create '" + path + "'", e);
        }
    }

    @Override
    public boolean createDirectory(String path) {
        return file(path).mkdirs();
    }

    /**
     * Deletes a folder with everything in it; false when nothing was there.
     */
    @Override
    public boolean delete(String path) {
        File file = file(path);
        // A missing path returns false without calling StableUtils.deleteFile.
        return file.exists() && StableUtils.deleteFile(file);
    }

    @Override
    public boolean rename(String oriPath, String destPath) {
        // java.io.File.renameTo reports failure by returning false rather than by throwing.
        return file(oriPath).renameTo(file(destPath));
    }

    @Override
    public boolean exist(String path) {
        return file(path).exists();
    }

    @Override
    public String[] list(String path) {
        return list(path, null);
    }

    /**
     * @return the names of the folder's children that the filter accepts
     */
    @Override
    public String[] list(String path, Filter<String> filter) {
        // File.list returns null when the path is not a folder or cannot be read, and that becomes
        // an empty array here.
        String[] names = file(path).list();
        if (names == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        List<String> result = new ArrayList<String>();
        for (String name : names) {
            // A null filter keeps every name, which list(path) relies on; the kept names stay in
            // the order File.list gave them.
            if (filter == null || filter.accept(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        return file(path).isDirectory();
    }

    @Override
    public long lastModified(String file) {
        // Both this and length follow java.io.File, returning 0 for a path that does not exist.
        return file(file).lastModified();
    }

    @Override
    public long length(String file) {
        return file(file).length();
    }
}
