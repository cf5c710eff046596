/*
 * Common operations of the FTP and SFTP clients, so FTPRepository can use either through one type:
 * log in first, then list, read, write, rename and delete by remote path, and log out when done.
 * Every method may throw, and FTPRepository turns such failures into ResourceIOException.
 */
package com.fr.ftp.client;

import com.fr.io.repository.FineFileEntry;

import java.io.InputStream;

/**
 * FTP/SFTP客户端的统一操作
 */
public interface FineFTP {

    /**
     * False means the server refused the login; FTPRepository reports it as refused.
     */
    boolean login() throws Exception;

    boolean login(int timeout) throws Exception;

    void logout() throws Exception;

    boolean isConnected() throws Exception;

    void disconnect() throws Exception;

    String[] ls(String remotePath) throws Exception;

    String[] lsDir(String remotePath) throws Exception;

    FineFileEntry[] lsEntries(String remotePath) throws Exception;

    /**
     * @return null if nothing is found at the path
     */
    FineFileEntry getEntry(String remotePath) throws Exception;

    InputStream get(String remotePath) throws Exception;

    void put(InputStream sourceStream, String targetPath) throws Exception;

    void appendFile(String remotePath, InputStream sourceStream) throws Exception;

    void rename(String oldPath, String newPath) throws Exception;

    boolean rm(String remotePath) throws Exception;

    boolean mkdir(String remotePath) throws Exception;

    boolean rmdir(String remotePath) throws Exception;

    boolean cd(String remotePath) throws Exception;

    String pwd() throws Exception;

    String stat(String remotePath) throws Exception;

    long mdtm(String remotePath) throws Exception;

    long size(String remotePath) throws Exception;
}
