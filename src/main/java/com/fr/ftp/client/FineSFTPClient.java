/*
 * Implements the FineFTP operations over SFTP using the JSch library bundled under
 * com.fr.ssh.jsch. Settings come from the config and can be changed by setters, and each login
 * opens an SSH session and then an sftp channel on it. Every file operation goes through that
 * channel, so login must succeed first. SftpExceptions are turned into false or an empty string by
 * rm, rmdir, mkdir and stat, while cd, get, put, rename and the listings let them propagate.
 * Single-entry lookups, and mdtm and size built on them, scan the parent directory listing for a
 * matching name.
 */
package com.fr.ftp.client;

import com.fr.ftp.config.FTPConfig;
import com.fr.ftp.entry.FineSFTPFile;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.ssh.jsch.Channel;
import com.fr.ssh.jsch.ChannelSftp;
import com.fr.ssh.jsch.JSch;
import com.fr.ssh.jsch.JSchException;
import com.fr.ssh.jsch.Session;
import com.fr.ssh.jsch.SftpException;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * SFTP客户端
 *
 */
public class FineSFTPClient implements FineFTP {

    /**
     * Set by a successful login; file operations fail until then.
     */
    private ChannelSftp channelSftp;

    /**
     * Kept so logout can close the session after the channel.
     */
    private Session sshSession;

    private String host;

    private int port;

    private String username;

    private String password;

    /**
     * When non-empty this is passed to addIdentity at login.
     */
    private String privateKey;

    private String passPhrase;

    private int connectTimeout;

    public FineSFTPClient(FTPConfig config) {
        this.host = config.getHost();
        this.port = config.getPort();
        this.username = config.getUsername();
        this.password = config.getPassword();
        this.privateKey = config.getPrivateKey();
        this.passPhrase = config.getPassPhrase();
        this.connectTimeout = config.getConnectTimeout();
    }

    /**
     * These setters only change stored values; they take effect at the next login.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public boolean login(int connectTimeout) throws JSchException {
        // Only a positive timeout replaces the stored one, and it stays for later logins: login(0)
        // keeps the config value, login(5000) stores 5000.
        if(connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        return login();
    }

    @Override
    public boolean login() throws JSchException {
        try {
            JSch jSch = new JSch();
            if (StringUtils.isNotEmpty(privateKey)) {
                jSch.addIdentity(privateKey, passPhrase);
            }
            sshSession = jSch.getSession(username, host, port);
            sshSession.setConfig("StrictHostKeyChecking", "no");
            // The password is always set, even when a private key identity was added.
            sshSession.setPassword(password);
            sshSession.setTimeout(connectTimeout);
            sshSession.connect();

            Channel channel = sshSession.openChannel("sftp");
            channel.connect();
            channelSftp = (ChannelSftp) channel;
            return channelSftp.isConnected();
        } catch (JSchException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void logout() {
        if (channelSftp != null && channelSftp.isConnected()) {
            channelSftp.disconnect();
        }

        if (sshSession != null && sshSession.isConnected()) {
            sshSession.disconnect();
        }
    }

    @Override
    public void put(InputStream sourceStream, String targetPath) throws SftpException {
        channelSftp.put(sourceStream, targetPath);
    }

    @Override
    public FineFileEntry getEntry(String remotePath) throws Exception {
        String parent = ResourceIOUtils.getParent(remotePath);
        String name = ResourceIOUtils.getName(remotePath);
        // Unlike the FTP client, the parent is listed without first checking that it is non-empty.
        Vector entries = channelSftp.ls(parent);
        if(!entries.isEmpty()) {
            for(Object obj : entries) {
                ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry)obj;
                // The first exact filename match wins; null is returned when nothing matches.
                if(entry.getFilename().equals(name)) {
                    return new FineSFTPFile(remotePath, entry);
                }
            }
        }
        return null;
    }

    @Override
    public FineFileEntry[] lsEntries(String remotePathStr) throws Exception {
        List<FineSFTPFile> entries = new ArrayList<FineSFTPFile>();
        Vector files = channelSftp.ls(remotePathStr);
        for (Object obj : files) {
            ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) obj;
            // The "." and ".." entries that ls returns are skipped so only real children remain.
            if(!e.getFilename().equals(".") && !e.getFilename().equals("..")) {
                entries.add(new FineSFTPFile(StableUtils.pathJoin(remotePathStr, e.getFilename()), e));
            }
        }
        return entries.toArray(new FineFileEntry[0]);
    }

    @Override
    public InputStream get(String remotePath) throws SftpException {
        ByteArrayOutputStream bd = new ByteArrayOutputStream();
        // The whole file is read into memory before the stream is returned.
        channelSftp.get(remotePath, bd);
        ByteArrayInputStream ret =  new ByteArrayInputStream(bd.toByteArray());
        try {
            // Closing the byte buffer cannot lose data already copied into ret, so the IOException
            // is ignored.
            bd.close();
        } catch (IOException e) {
        }
        return ret;
    }

    @Override
    public String[] ls(String remotePath) throws SftpException {
        // A HashSet drops duplicate names, and the returned order does not follow the server
        // listing.
        Set<String> entries = new HashSet<String>();
        Vector files = channelSftp.ls(remotePath);
        for (Object obj : files) {
            ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) obj;
            if(!e.getFilename().equals(".") && !e.getFilename().equals("..")) {
                entries.add(e.getFilename());
            }
        }
        return entries.toArray(new String[0]);
    }

    @Override
    public void rename(String oldPath, String newPath) throws SftpException {
        channelSftp.rename(oldPath, newPath);
    }

    @Override
    public boolean rm(String remotePath) throws Exception {
        // Any SftpException becomes false, so callers cannot tell a missing file from a permission
        // error.
        try {
            channelSftp.rm(remotePath);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public long mdtm(String remotePath) throws Exception {
        // Relies on getEntry finding the path.
        return getEntry(remotePath).getTimestamp();
    }

    @Override
    public long size(String remotePath) throws Exception {
        return getEntry(remotePath).getSize();
    }

    @Override
    public String stat(String remoteDirPath) {
        try {
            // The result is the text form of the attributes, or an empty string when stat fails.
            return channelSftp.stat(remoteDirPath).toString();
        } catch (SftpException e) {
            return StringUtils.EMPTY;
        }
    }

    @Override
    public String[] lsDir(String remotePath) throws Exception {
        Set<String> entries = new HashSet<String>();
        Vector files = channelSftp.ls(remotePath);
        for (Object obj : files) {
            ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) obj;
            // Only directory entries are kept, again without "." and "..".
            if(e.getAttrs().isDir()) {
                if(!e.getFilename().equals(".") && !e.getFilename().equals("..")) {
                    entries.add(e.getFilename());
                }
            }
        }
        return entries.toArray(new String[0]);
    }

    @Override
    public boolean rmdir(String remotePath) throws SftpException {
        try {
            channelSftp.rmdir(remotePath);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public boolean mkdir(String remotePath) throws SftpException {
        try {
            channelSftp.mkdir(remotePath);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    @Override
    public String pwd() throws SftpException {
        return channelSftp.pwd();
    }

    @Override
    public boolean cd(String remotePath) throws SftpException {
        // The exception is stored so the finally block can rethrow it; the caller therefore gets
        // the SftpException, and true is returned only when cd succeeds.
        SftpException err = null;
        try {
            channelSftp.cd(remotePath);
        } catch (SftpException e) {
            err = e;
            return false;
        } finally {
            // 保持原来的抛出异常一致,便于外部try捕获
            if (err != null) throw err;
        }
        return true;
    }

    @Override
    public void appendFile(String remotePath, InputStream sourceStream) throws Exception {
        // APPEND mode adds the stream to the end of the remote file rather than overwriting it.
        channelSftp.put(sourceStream, remotePath, ChannelSftp.APPEND);
    }

    @Override
    public boolean isConnected() {
        // Only the channel is checked; the session state is not consulted.
        return channelSftp.isConnected();
    }

    @Override
    public void disconnect() {
        // Only the channel is closed here; logout also closes the SSH session.
        channelSftp.disconnect();
    }
}
