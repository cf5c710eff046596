/*
 * Implements the resource interface on local disk by joining every incoming path onto a fixed base
 * directory before using java.io.File. Reads return an empty array or null for missing paths and
 * directories. Writes create the file and its parent directories on demand, and deleting a
 * directory recurses through its contents. I/O failures that are not reported as a boolean result
 * are wrapped in ResourceIOException.
 */
package com.fr.workspace.simple;

import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.workspace.resource.ResourceIOException;
import com.fr.workspace.resource.WorkResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class SimpleWorkResource implements WorkResource {

    /**
     * Root that every relative path is resolved against; SimpleWork passes the workspace path
     * here.
     */
    private final String baseDir;

    SimpleWorkResource(String baseDir) {
        assert StringUtils.isNotBlank(baseDir);
        this.baseDir = baseDir;
    }

    @Override
    public byte[] readFully(String relativePath) {
        File file = new File(CommonUtils.pathJoin(baseDir, relativePath));

        // A missing path or a directory yields an empty array rather than an exception, so callers
        // cannot tell an empty file from an absent one.
        if (!file.exists() ||file.isDirectory()) {
            return new byte[0];
        }

        try {
            return CommonIOUtils.inputStream2Bytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public InputStream openStream(String relativePath) {

        File file = new File(CommonUtils.pathJoin(baseDir, relativePath));
        // Unlike readFully, missing paths and directories give null here, so callers must
        // null-check; the returned stream is left open for the caller to close.
        if (!file.exists() ||file.isDirectory()) {
            return null;
        }

        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new ResourceIOException(e);
        }
    }

    @Override
    public boolean createFile(String path) {
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        // An existing file or directory returns false without any change, so false does not always
        // mean a failure.
        if (file.exists()) {
            return false;
        }
        File parent = file.getParentFile();
        boolean flag = true;

        // Missing parent directories are created first; if that fails, flag becomes false and
        // createNewFile is skipped, so the result is false.
        if (!parent.exists()) {
            flag = parent.mkdirs() || parent.mkdir();
        }
        try {
            return flag && file.createNewFile();

        } catch (IOException e) {
            throw new ResourceIOException("Failed to create '" + path + "'", e);
        }
    }

    @Override
    public void write(String path, byte[] data) {

        FileOutputStream stream;
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        // A missing file is created, together with its parent directories, before it is opened; if
        // creation fails the file stays absent and nothing is written.
        if (!file.exists()) {
            createFile(path);
        }
        // Empty data skips the write entirely, so an existing file keeps its old contents instead
        // of being truncated; for example, write(p, new byte[0]) on a 10-byte file leaves all 10
        // bytes.
        if(file.exists() && !ArrayUtils.isEmpty(data)){
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new ResourceIOException("File Not Found");
            }
            try{
                stream.write(data);
            } catch (IOException e) {
                throw new ResourceIOException("Error while writing data", e);
            } finally {
                // Flush and close run even after a write error; a failure here is only logged, so
                // any write exception is what reaches the caller.
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException ex) {
                    FineLoggerFactory.getLogger().error("Error while closing OutputStream", ex);
                }
            }
        }
    }

    @Override
    public boolean createDirectory(String path) {
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        // An existing path returns false, whether it is a directory or a file.
        if (file.exists()) {
            return false;
        }
        if (!path.endsWith(File.separator)) {
            path = path.concat(File.separator);
        }
        return file.mkdirs() || new File(path).mkdirs();
    }

    @Override
    public boolean delete(String path) {
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        boolean result = false;
        if (file.exists()) {
            // Directories go through the recursive helper because File.delete refuses a non-empty
            // directory; a missing path returns false.
            if (file.isDirectory()) {
                result = deleteDirectoryRecursively(CommonUtils.pathJoin(baseDir, path));
            } else {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Deletes children depth-first, ignoring each child's own result, and then deletes the
     * directory itself. The result says only whether the top directory is gone, and a path that is
     * already missing counts as success.
     */
    private boolean deleteDirectoryRecursively(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return !f.exists();
        }
        File[] subFiles = f.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    deleteDirectoryRecursively(subFile.getPath());
                } else {
                    subFile.delete();
                }
            }
        }
        f.delete();
        return !f.exists();
    }

    @Override
    public boolean rename(String oriPath, String destPath) {
        File oriFile = new File(CommonUtils.pathJoin(baseDir, oriPath));
        File destFile = new File(CommonUtils.pathJoin(baseDir, destPath));
        // The result is the boolean from File.renameTo, whose behaviour when the target already
        // exists depends on the platform.
        return oriFile.renameTo(destFile);
    }

    @Override
    public boolean exist(String path) {
        return new File(CommonUtils.pathJoin(baseDir, path)).exists();
    }

    @Override
    public String[] list(String path) {
        return list(path, null);
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        List<String> files = new ArrayList<String>();
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        // A missing path or a plain file gives an empty array rather than null.
        if (!isDirectory(path)) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // A null filter is replaced by one that accepts every name, which is how the one-argument
        // list returns everything.
        if(filter == null){
            filter = new Filter<String>() {
                @Override
                public boolean accept(String object) {
                    return true;
                }
            };
        }
        // This gives bare entry names, not paths; File.list returns null on an I/O error, which
        // the isEmpty check turns into an empty result.
        String[] subFiles = file.list();

        if (!ArrayUtils.isEmpty(subFiles)) {
            for (String subFile : subFiles) {
                if(filter.accept(subFile)){
                    files.add(subFile);
                }
            }
        }
        return files.toArray(new String[0]);
    }

    @Override
    public boolean isDirectory(String path) {
        File file = new File(CommonUtils.pathJoin(baseDir, path));
        return file.exists() && file.isDirectory();
    }

    @Override
    public long lastModified(String file) {
        // java.io.File returns 0 for a missing file, so 0 also means not found.
        return new File(CommonUtils.pathJoin(baseDir, file)).lastModified();
    }

    @Override
    public long length(String file) {
        // Also 0 for a missing file, so a zero-length file and an absent one look alike.
        return new File(CommonUtils.pathJoin(baseDir, file)).length();
    }
}
