/*
 * Wraps an FTP client behind the FineFTP operations, turning config values into connection
 * settings and server replies into FineFileEntry objects, name arrays or booleans. The constructor
 * only copies settings; no connection exists until login or login(int) builds a fresh FTPClient
 * into the client field, so every other method must run after a login. Most operations pass
 * straight through to that client. Lookups of a single entry try a direct query first and then
 * fall back to listing the parent directory, and mdtm and size are built on that lookup.
 */
package com.fr.ftp.client;

import com.fr.ftp.config.FTPConfig;
import com.fr.ftp.entry.FineFTPFile;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP客户端
 *
 */
public class FineFTPClient implements FineFTP {

    /**
     * Null until login creates it; each login replaces it with a new instance.
     */
    private FTPClient client;

    private String host;

    private int port;

    /**
     * Used for login only when the config gives no username, and then replaced together with the
     * password.
     */
    private String username = "anonymous";

    private String password = "anonymous@mail.example";

    private String charset;

    private boolean passive;

    private int connectTimeout;

    private int soTimeout;

    private int dataTimeout;

    /**
     * Only copies values, so nothing here can fail on the network.
     */
    public FineFTPClient(FTPConfig config) {
        this.host = config.getHost();
        this.port = config.getPort();
        // Username and password are taken together, so a config password is ignored when its
        // username is empty.
        if(StringUtils.isNotEmpty(config.getUsername())) {
            this.username = config.getUsername();
            this.password = config.getPassword();
        }
        this.connectTimeout = config.getConnectTimeout();
        this.soTimeout = config.getSoTimeout();
        this.dataTimeout = config.getDataTimeout();
        this.charset = config.getCharset();
        this.passive = config.isPassive();
    }

    @Override
    public FineFileEntry[] lsEntries(String remotePathStr) throws Exception {
        List<FineFTPFile> entries = new ArrayList<FineFTPFile>();
        FTPFile[] files = client.listFiles(remotePathStr);
        for (FTPFile file : files) {
            // Each entry keeps its full path, the listed directory joined with the bare name the
            // server returns.
            entries.add(new FineFTPFile(StableUtils.pathJoin(remotePathStr, file.getName()), file));
        }

        return entries.toArray(new FineFileEntry[0]);
    }

    @Override
    public FineFileEntry getEntry(String remotePath) throws Exception {
        // Stays null if the direct query throws, which sends control to the parent-listing
        // fallback.
        FTPFile ff = null;
        try {
            ff = client.mlistFile(remotePath);
        } catch (IOException e) {
            // The IOException is logged rather than rethrown so the fallback below still runs.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        if(ff != null) {
            return new FineFTPFile(remotePath, ff);
        } else {
            final String parent = ResourceIOUtils.getParent(remotePath);
            final String name = ResourceIOUtils.getName(remotePath);
            // A path with no parent cannot be listed, so the method returns null for it.
            if(StringUtils.isNotEmpty(parent)) {
                FTPFile[] files = client.listFiles(parent, new FTPFileFilter() {
                    @Override
                    public boolean accept(FTPFile ftpFile) {
                        // Names must match exactly, including case; only the first match is used.
                        return ftpFile.getName().equals(name);
                    }
                });
                if(files.length > 0) {
                    return new FineFTPFile(remotePath , files[0]);
                }
            }
        }
        return null;
    }

    @Override
    public InputStream get(String remotePath) throws Exception {
        // The whole remote file is held in memory before a stream is returned.
        ByteArrayOutputStream bd = new ByteArrayOutputStream();
        try {
            if (!client.retrieveFile(remotePath, bd)) {
                throw new IOException("Failed to retrieve file: " + remotePath);
            }
            // The byte array is copied out before the finally block closes the buffer.
            return new ByteArrayInputStream(bd.toByteArray());
        } finally {
            bd.flush();
            bd.close();
        }
    }

    @Override
    public void put(InputStream sourceStream, String targetPath) throws Exception {
        client.storeFile(targetPath, sourceStream);
    }

    @Override
    public void rename(String oldPath, String newPath) throws Exception {
        client.rename(oldPath, newPath);
    }

    @Override
    public String pwd() throws Exception {
        return client.printWorkingDirectory();
    }

    @Override
    public String stat(String remoteDirPath) {
        try {
            return client.getStatus(remoteDirPath);
        } catch (IOException e) {
            // A failed status query yields an empty string instead of an exception.
            return StringUtils.EMPTY;
        }
    }

    @Override
    public boolean mkdir(String path) throws Exception {
        return client.makeDirectory(path);
    }

    @Override
    public boolean rmdir(String remotePath) throws Exception {
        return client.removeDirectory(remotePath);
    }

    @Override
    public boolean rm(String remotePath) throws Exception {
        return client.deleteFile(remotePath);
    }

    @Override
    public String[] lsDir(String remotePath) throws Exception {
        List<String> entries = new ArrayList<String>();
        FTPFile[] files = client.listDirectories(remotePath);
        for (FTPFile file : files) {
            entries.add(file.getName());
        }
        return entries.toArray(new String[0]);
    }

    @Override
    public String[] ls(String remotePath) throws Exception {
        FTPFile[] files = client.listFiles(remotePath);
        String[] entries = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            entries[i] = files[i].getName();
        }

        return entries;
    }

    @Override
    public boolean cd(String remotePath) throws Exception {
        return client.changeWorkingDirectory(remotePath);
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
    public void appendFile(String remotePath, InputStream sourceStream) throws Exception {
        client.appendFile(remotePath, sourceStream);
    }

    @Override
    public boolean isConnected() throws Exception {
        // The && skips the NOOP round trip when the client already reports no connection.
        return client.isConnected() && client.sendNoOp();
    }

    @Override
    public void disconnect() throws Exception {
        client.disconnect();
    }

    @Override
    public boolean login() throws Exception {
        this.client = new FTPClient();
        // The connect timeout and control encoding are applied before connect; the data and socket
        // timeouts are applied after it.
        client.setConnectTimeout(connectTimeout);
        client.setControlEncoding(this.charset);
        client.connect(host, port);
        client.setDataTimeout(dataTimeout);
        client.setSoTimeout(soTimeout);

        boolean logined = client.login(username, password);
        if(logined) {
            // 2: binary file type
            client.setFileType(2);
            // Passive mode is turned on only after a successful login.
            if(this.passive) {
                client.enterLocalPassiveMode();
            }
        }
        return logined;
    }

    @Override
    public boolean login(int timeout) throws Exception {
        this.client = new FTPClient();
        client.setConnectTimeout(timeout);
        client.setControlEncoding(this.charset);
        client.connect(host, port);
        client.setDataTimeout(dataTimeout);
        client.setSoTimeout(soTimeout);

        boolean logined = client.login(username, password);
        if(logined) {
            // 2: binary file type
            client.setFileType(2);
            if(this.passive) {
                client.enterLocalPassiveMode();
            }
        }
        return logined;
    }

    @Override
    public void logout() {
        // The null check allows logout before any login; an IOException from logout or disconnect
        // is dropped, so this method never throws it.
        try {
            if(client != null) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
        }
    }
}
