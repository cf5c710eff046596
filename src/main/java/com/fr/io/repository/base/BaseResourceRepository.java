/*
 * Supplies byte-based defaults for a repository on top of the primitive operations a subclass
 * provides: read, byte-array write, exist, isDirectory, filtered list, createDirectory and delete.
 * readFully and openStream both go through read. copy walks a directory tree recursively using
 * list and pathJoin, and rename is built as copy followed by delete. Stream writes and appends are
 * fully buffered into byte arrays and then handed to the byte-array write.
 */
package com.fr.io.repository.base;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Brief description:
 * 适用给字符流操作的泛化实现 (不带缓存的)
 *
 */
public abstract class BaseResourceRepository extends ResourceRepositoryAdaptor {

    public BaseResourceRepository(String repoName) {
        super(repoName);
    }

    public BaseResourceRepository(String repoName, String workRoot) {
        super(repoName, workRoot);
    }

    @Override
    public byte[] readFully(String path) throws ResourceIOException {
        // The stream comes from the subclass's read, so what happens for a missing path depends on
        // what that read returns for it.
        return ResourceIOUtils.inputStream2Bytes(this.read(path));
    }

    @Override
    public InputStream openStream(String path) {
        return this.read(path);
    }

    @Override
    public String[] list(String path) {
        // Passes an accept-all filter, so the unfiltered list is exactly the subclass's filtered
        // list with nothing excluded.
        return list(path, new Filter<String>() {
            @Override
            public boolean accept(String current) {
                return true;
            }
        });
    }

    @Override
    public boolean copy(String sourcePath, String targetPath) throws ResourceIOException {
        // The source must exist and the target must not, so copying onto an existing directory is
        // refused rather than merged.
        if (!this.exist(sourcePath)) {
            throw new ResourceIOException(sourcePath + " is not exist!");
        }
        if (this.exist(targetPath)) {
            throw new ResourceIOException("Destination path \"" + targetPath + "\" is already exists!");
        }
        boolean result = true;
        if (this.isDirectory(sourcePath)) {
            String[] sonNames = this.list(sourcePath);
            if (!ArrayUtils.isEmpty(sonNames)) {
                for (String sonName : sonNames) {
                    String sonTarPath = StableUtils.pathJoin(targetPath, sonName);
                    String sonSourcePath = StableUtils.pathJoin(sourcePath, sonName);
                    // The && short-circuits, so once one child copy returns false the remaining
                    // children are skipped. For example, with children a and b, if copying a
                    // yields false then b is never copied and false is returned.
                    result = result && this.copy(sonSourcePath, sonTarPath);
                }
            } else {
                // An empty source directory has no children whose copies would produce the target,
                // so the target directory is created explicitly.
                this.createDirectory(targetPath);
            }
        } else {
            this.write(targetPath, this.read(sourcePath));
        }
        return result;
    }

    @Override
    public boolean rename(String sourcePath, String targetPath) throws ResourceIOException {
        // delete runs only when copy returned true, so a failed copy leaves the source in place.
        return copy(sourcePath, targetPath) && this.delete(sourcePath);
    }

    //默认走字节的实现，如果有其他实现，可以单独实现
    @Override
    public void write(String path, InputStream in) throws ResourceIOException {
        // A null stream is ignored silently and nothing is written.
        if (in != null) {
            byte[] inputBytes = ResourceIOUtils.inputStream2Bytes(in);
            this.write(path, inputBytes);
            // This method takes ownership of the caller's stream and closes it after writing; a
            // close failure is wrapped as ResourceIOException.
            try {
                in.close();
            } catch (IOException e) {
                throw new ResourceIOException(e);
            }
        }
    }

    /**
     * 追加写入输入流
     *
     * @param path 文件路径
     * @param in   输入流
     * @throws ResourceIOException
     */
    public void appendWrite(String path, InputStream in) throws ResourceIOException {
        byte[] bytes = ResourceIOUtils.inputStream2Bytes(in);
        appendWrite(path, bytes);
    }


    /**
     * 追加写入
     *
     * @param path  文件路径
     * @param bytes 追加的字节
     * @throws ResourceIOException
     */
    public void appendWrite(String path, byte[] bytes) throws ResourceIOException {
        // Does a read-modify-write of the whole content. For example, existing "ab" plus appended
        // "cd" is rewritten as "abcd" through write(String, InputStream).
        byte[] oldContent = ResourceIOUtils.inputStream2Bytes(this.read(path));
        this.write(path, new ByteArrayInputStream(ArrayUtils.addAll(oldContent, bytes)));
    }

    /**
     * 是否精确
     *
     * @return 如果精确返回true 否则返回false
     */
    public boolean isAccurateDiskSize() {
        // Returns true by default; subclasses may override this.
        return true;
    }
}
