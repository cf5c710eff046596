/*
 * Builds a repository entry from an SFTP listing entry's attributes: folder flag, size, and
 * modification time turned from seconds into milliseconds in long arithmetic, so 1,500 seconds
 * becomes 1,500,000.
 */
package com.fr.ftp.entry;

import com.fr.io.repository.FineFileEntry;
import com.fr.ssh.jsch.ChannelSftp;
import com.fr.ssh.jsch.SftpATTRS;

/**
 * SFTP服务器上的一个文件或目录
 */
public class FineSFTPFile extends FineFileEntry {

    private static final long MILLIS_PER_SECOND = 1000L;

    public FineSFTPFile(String path, ChannelSftp.LsEntry entry) {
        super(path);
        SftpATTRS attrs = entry.getAttrs();
        setDirectory(attrs.isDir());
        setSize(attrs.getSize());
        setTimestamp(attrs.getMTime() * MILLIS_PER_SECOND);
    }
}
