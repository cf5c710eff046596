/*
 * Builds a repository entry from an FTPFile, copying its folder flag and size and, only when the
 * file has a timestamp, its time in milliseconds.
 */
package com.fr.ftp.entry;

import com.fr.ftp.client.FTPFile;
import com.fr.io.repository.FineFileEntry;

/**
 * FTP服务器上的一个文件或目录
 */
public class FineFTPFile extends FineFileEntry {

    public FineFTPFile(String path, FTPFile file) {
        super(path);
        setDirectory(file.isDirectory());
        setSize(file.getSize());
        if (file.getTimestamp() != null) {
            setTimestamp(file.getTimestamp().getTimeInMillis());
        }
    }
}
