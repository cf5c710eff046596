/*
 * Implements the repository over java.io.File, treating each path string directly as a local file
 * path. Reads open a FileInputStream and return null for missing paths. Both write overloads first
 * create the file and any missing parents, then overwrite from the start. appendWrite and rename
 * override the base versions: appendWrite uses append mode instead of a read-modify-write, and
 * rename uses a single move instead of copy plus delete. Deletion recurses through directories,
 * and entries are built from File metadata.
 */
package com.fr.io.repository.base.fs;

import com.fr.general.CommonIOUtils;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File system repository.
 * 这里暂不对文件进行任何缓存
 *
 */
public class FileSystemRepository extends BaseResourceRepository {

    /**
     * Chunk size used when copying an InputStream to disk in write(String, InputStream).
     */
    private static final int BUFFER_LEN = 1024;

    /**
     * A shared instance named "LOCAL_ENV", created when the class loads, with no work root.
     */
    private static FileSystemRepository SINGLETON = new FileSystemRepository("LOCAL_ENV");

    public FileSystemRepository(String repoName) {
        super(repoName);
    }

    public FileSystemRepository(String repoName, String workRoot) {
        super(repoName, workRoot);
    }

    public static FileSystemRepository getSingleton() {
        return SINGLETON;
    }

    @Override
    public String getSeparator() {
        return File.separator;
    }

    @Override
    public String getIdentity() {
        return "FileSystem";
    }

    @Override
    public FineFileEntry getEntry(String path) {
        // Returns null when the path does not exist.
        File file = new File(path);
        return createEntryFromFile(file);
    }

    @Override
    public FineFileEntry[] listEntry(String path) {
        File file = new File(path);
        List<FineFileEntry> list = new ArrayList<FineFileEntry>();
        // A missing path or a non-directory yields an empty array. Children that vanish between
        // listing and inspection are dropped by the null check below.
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (!ArrayUtils.isEmpty(fileList)) {
                for (File f : fileList) {
                    FineFileEntry entry = createEntryFromFile(f);
                    if (entry != null) {
                        list.add(entry);
                    }
                }
            }
        }
        return list.toArray(new FineFileEntry[0]);
    }

    @Override
    public InputStream read(String path) throws ResourceIOException {
        File file = new File(path);
        try {
            // A missing path returns null rather than throwing. FileNotFoundException can still
            // occur, for example when the path is a directory or cannot be opened.
            if (!exist(path)) {
                return null;
            }
            return new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            throw new ResourceIOException("File read failed: " + path, exception);
        }
    }

    @Override
    public String[] list(String path, Filter<String> filter) {
        // Collects names in a HashSet, so the returned order is not the order File.list gives.
        Set<String> nameList = new HashSet<String>();
        File file = new File(path);
        if (!isDirectory(path)) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // A null filter is replaced with an accept-all filter, so callers may pass null.
        if (filter == null) {
            filter = new Filter<String>() {
                @Override
                public boolean accept(String current) {
                    return true;
                }
            };
        }
        String[] list = file.list();
        // File.list returns null on an I/O error; that case is treated as an empty directory.
        if (list != null && list.length > 0) {
            for (String name : list) {
                if (filter.accept(name)) {
                    nameList.add(name);
                }
            }
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    @Override
    public boolean exist(String path) {
        return new File(path).exists();
    }

    /**
     * 重命名
     */
    public boolean rename(String sourcePath, String targetPath) throws ResourceIOException {
        // Moves the file or directory in one step through CommonIOUtils and returns its result.
        return CommonIOUtils.renameTo(new File(sourcePath), new File(targetPath));
    }

    @Override
    public boolean createDirectory(String path) {
        File file = new File(path);
        // An existing path, whether a file or a directory, returns false and nothing is changed.
        if (file.exists()) {
            return false;
        } else {
            if (!path.endsWith(File.separator)) {
                path = path.concat(File.separator);
            }
            // Returns true if either mkdirs call succeeds; the second call retries the path with a
            // trailing separator.
            return file.mkdirs() || new File(path).mkdirs();
        }
    }

    @Override
    public boolean isDirectory(String path) {
        return new File(path).exists() && new File(path).isDirectory();
    }

    @Override
    public boolean delete(String path) {
        File file = new File(path);
        boolean success = false;
        // A missing path returns false.
        if (file.exists()) {
            if (file.isDirectory()) {
                success = deleteDirectoryRecursively(path);
            } else {
                success = file.delete();
            }
        }
        return success;
    }

    /**
     * Deletes children depth-first and ignores individual failures. Success is judged only by
     * whether the path is gone afterwards. For example, one undeletable file inside makes the
     * directory deletion fail, and false is returned.
     */
    private boolean deleteDirectoryRecursively(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File temp : files) {
                    if (temp.isDirectory()) {
                        deleteDirectoryRecursively(temp.getPath());
                    } else {
                        temp.delete();
                    }
                }
            }
            file.delete();
        }
        return !exist(path);
    }

    /**
     * Appends the bytes as they are through a FileOutputStream in append mode.
     */
    public void appendWrite(String path, byte[] bytes) throws ResourceIOException {
        FileOutputStream fw;
        try {
            // Append mode writes after the existing bytes and creates the file if it is absent;
            // the parent directory must already exist.
            fw = new FileOutputStream(path, true);
            fw.write(bytes);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            throw new ResourceIOException("Failed to append write to " + path, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean createFile(String path) throws ResourceIOException {
        File file = new File(path);
        // An existing path returns false without touching the file.
        if (file.exists()) {
            return false;
        } else {
            // Missing parent directories are created first, and the result of that step is
            // ignored. For a bare file name, getParent returns null, so this step is skipped.
            String parent = file.getParent();
            if (StringUtils.isNotEmpty(parent)) {
                this.createDirectory(parent);
            }
            try {
                return file.createNewFile();
            } catch (IOException e) {
                throw new ResourceIOException("Failed to create '" + path + "'", e);
            }

        }
    }


    @Override
    public URL getResource(String path) {
        URL url = null;
        try {
            // Converts through a file URI. A MalformedURLException is logged and null is returned.
            url = new File(path).toURI().toURL();
        } catch (MalformedURLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return url;
    }

    @Override
    public void shutDown() {

    }

    @Override
    public void write(String path, byte[] bytes) throws ResourceIOException {
        File file = new File(path);
        // A missing file and its parents are created first. FileOutputStream then opens without
        // append, so existing content is truncated.
        if (!file.exists()) {
            this.createFile(path);
        }
        // With null bytes, a previously missing file is still created but left empty.
        if (file.exists() && bytes != null) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // The original FileNotFoundException is not attached as the cause.
                throw new ResourceIOException("File Not Found");
            }
            try {
                os.write(bytes);
            } catch (IOException e) {
                throw new ResourceIOException("Error while writing data", e);
            } finally {
                // Flush and close run even after a write failure; errors here are logged, not
                // thrown.
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error("Error while closing OutputStream", e);
                }
            }
        }
    }

    @Override
    public void write(String path, InputStream in) throws ResourceIOException {
        File file = new File(path);
        // Same create-then-overwrite sequence as the byte-array overload, but the data is copied
        // in chunks instead of buffered whole.
        if (!file.exists()) {
            this.createFile(path);
        }
        byte[] buffer = new byte[BUFFER_LEN];
        if (file.exists() && in != null) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                throw new ResourceIOException("File Not Found");
            }
            int readCount = 0;
            try {
                while ((readCount = in.read(buffer)) != -1) {
                    // A full buffer is written whole; otherwise only the bytes read are written.
                    // For example, a 2500-byte stream is written as 1024, 1024 and 452 bytes.
                    if (readCount == buffer.length) {
                        os.write(buffer);
                    } else {
                        os.write(buffer, 0, readCount);
                    }
                }
            } catch (IOException e) {
                throw new ResourceIOException(e);
            } finally {
                try {
                    os.flush();
                    os.close();
                    // The caller's input stream is closed here, so this method owns it once it is
                    // called with a non-null stream.
                    in.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public long lastModified(String path) {
        // File.lastModified returns 0 for a missing path, and File.length below does the same.
        return new File(path).lastModified();
    }

    @Override
    public long length(String path) {
        return new File(path).length();
    }

    /**
     * 构建条目
     */
    private FineFileEntry createEntryFromFile(File file) {
        // Returns null for a missing file so that callers can drop the entry.
        if (file.exists()) { //排除一些异常情况
            FineFileEntry entry = new FineFileEntry(file.getPath());
            entry.setDirectory(file.isDirectory());
            entry.setName(file.getName());
            entry.setSize(file.length());
            entry.setTimestamp(file.lastModified());
            return entry;
        }
        return null;
    }
}
