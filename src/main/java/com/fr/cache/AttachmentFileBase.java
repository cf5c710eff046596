/*
 * Abstract storage handle for one attachment's content, located by a repository and a file name.
 * Subclasses supply writing from a stream, reading as bytes or as a stream, deletion, an existence
 * check and the length in bytes. Store, get and delete each fail with their own checked exception.
 */
package com.fr.cache;

import com.fr.cache.exception.AttachmentDeleteException;
import com.fr.cache.exception.AttachmentGetException;
import com.fr.cache.exception.AttachmentStoreException;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 资源基类
 */
public abstract class AttachmentFileBase implements Serializable {

    /**
     * Protected so subclasses and Attachment in the same package can read them directly; both are
     * set only in the constructor and have no setters.
     */
    protected String repository;
    protected String fileName;

    public AttachmentFileBase(String repository, String fileName) {
        this.repository = repository;
        this.fileName = fileName;
    }

    /**
     * 写入资源
     * @param inputStream 资源
     * @throws AttachmentStoreException
     */
    public abstract void storeFile(InputStream inputStream) throws AttachmentStoreException;

    /**
     * 读取资源
     * @return
     * @throws AttachmentGetException
     */
    public abstract byte[] getFile() throws AttachmentGetException;

    /**
     * 删除资源
     * @throws AttachmentDeleteException
     */
    public abstract void removeFile() throws AttachmentDeleteException;

    /**
     * 是否存在该资源
     * @return
     */
    public abstract boolean exist();


    /**
     * 得到输入流
     * @return
     * @throws AttachmentGetException
     */
    public abstract InputStream getInput() throws AttachmentGetException;

    public String getRepository() {
        return repository;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 得到资源大小（单位：字节）
     * @return
     */
    public abstract long getLength();
}
