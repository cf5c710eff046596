/*
 * Serves repository operations from an FTP or SFTP server chosen by config.isSFTP, with paths
 * taken as server paths. One client per repository logs in on first use, and public operations are
 * synchronized so they run one at a time on it. Existence and folder checks go through getEntry,
 * except for the root, answered without the server. Client errors pass through fail, which drops
 * the client so the next operation logs in again, and are thrown as ResourceIOException. Writing,
 * renaming and creating folders first create missing parent folders.
 */
package com.fr.ftp.repository;

import com.fr.ftp.client.FineFTP;
import com.fr.ftp.client.FineFTPClient;
import com.fr.ftp.client.FineSFTPClient;
import com.fr.ftp.config.FTPConfig;
import com.fr.io.base.exception.ConnectionException;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.repository.base.BaseResourceRepository;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.Filter;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.resource.ResourceIOException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP/SFTP服务器上的仓库，路径为服务器上的路径
 * 一个仓库只持有一个连接，操作依次进行；出错后断开，下次操作时重新登录
 */
public class FTPRepository extends BaseResourceRepository {

    private static final String SEPARATOR = "/";

    private final FTPConfig config;

    /**
     * Null until the first successful login and again after shutDown.
     */
    private FineFTP client;

    public FTPRepository(String repoName, String workRoot, FTPConfig config) {
        super(repoName, workRoot);
        this.config = config;
    }

    @Override
    public String getSeparator() {
        return SEPARATOR;
    }

    @Override
    public String getIdentity() {
        return FTPRepositoryFactory.IDENTITY;
    }

    /**
     * The client is stored only after a successful login, so a failed or refused attempt leaves it
     * null and the next operation tries again; both cases throw ConnectionException naming host
     * and port, outside fail.
     */
    private FineFTP getClient() {
        if (client == null) {
            FineFTP ftp = config.isSFTP() ? new FineSFTPClient(config) : new FineFTPClient(config);
            boolean logined;
            try {
                logined = ftp.login();
            } catch (Exception e) {
                throw new ConnectionException("Cannot connect to " + config.getHost() + ":" + config.getPort(), e);
            }
            if (!logined) {
                throw new ConnectionException("Login to " + config.getHost() + ":" + config.getPort() + " refused");
            }
            client = ftp;
        }
        return client;
    }

    /**
     * Returns rather than throws, so callers write throw fail(...); shutting down first makes the
     * next operation start from a fresh login.
     */
    private ResourceIOException fail(String path, Exception e) {
        shutDown();
        return new ResourceIOException(config.getProtocol() + " operation on " + path + " failed", e);
    }

    @Override
    public synchronized FineFileEntry getEntry(String path) {
        FineFTP ftp = getClient();
        try {
            return ftp.getEntry(path);
        } catch (Exception e) {
            // SFTP cannot list a parent that does not exist
            String parent = ResourceIOUtils.getParent(path);
            // With the parent missing the path cannot exist, so null is returned instead of an
            // error; exist calls getEntry on the parent, so this check climbs the path while
            // lookups keep failing.
            if (StringUtils.isNotEmpty(parent) && !exist(parent)) {
                return null;
            }
            throw fail(path, e);
        }
    }

    @Override
    public synchronized FineFileEntry[] listEntry(String path) {
        // A missing path or a file lists as empty, not as an error.
        if (!isDirectory(path)) {
            return new FineFileEntry[0];
        }
        try {
            return getClient().lsEntries(path);
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized InputStream read(String path) throws ResourceIOException {
        // A missing path reads as null.
        if (!exist(path)) {
            return null;
        }
        try {
            return getClient().get(path);
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized String[] list(String path, Filter<String> filter) {
        if (!isDirectory(path)) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        List<String> names = new ArrayList<String>();
        // listEntry checks isDirectory again, so a listing costs two entry lookups first; a null
        // filter keeps every name.
        for (FineFileEntry entry : listEntry(path)) {
            if (filter == null || filter.accept(entry.getName())) {
                names.add(entry.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public synchronized boolean exist(String path) {
        return isRoot(path) || getEntry(path) != null;
    }

    @Override
    public synchronized boolean isDirectory(String path) {
        if (isRoot(path)) {
            return true;
        }
        FineFileEntry entry = getEntry(path);
        return entry != null && entry.isDirectory();
    }

    private boolean isRoot(String path) {
        // A path is root when ResourceIOUtils.getParent gives null and it starts with the
        // separator; root exists and is a folder without asking the server.
        return ResourceIOUtils.getParent(path) == null && path.startsWith(SEPARATOR);
    }

    @Override
    public synchronized boolean createDirectory(String path) {
        if (exist(path)) {
            return false;
        }
        String parent = ResourceIOUtils.getParent(path);
        // Ancestors are created top-down by recursion: for /a/b/c with none present, this first
        // creates /a/b, which first creates /a; the parent's own result is not checked.
        if (StringUtils.isNotEmpty(parent) && !exist(parent)) {
            createDirectory(parent);
        }
        try {
            return getClient().mkdir(path);
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized boolean createFile(String path) {
        if (exist(path)) {
            return false;
        }
        // Success is judged by looking the path up again after writing zero bytes.
        write(path, new byte[0]);
        return exist(path);
    }

    @Override
    public synchronized void write(String path, byte[] data) {
        String parent = ResourceIOUtils.getParent(path);
        if (StringUtils.isNotEmpty(parent) && !exist(parent)) {
            createDirectory(parent);
        }
        try {
            getClient().put(new ByteArrayInputStream(data == null ? new byte[0] : data), path);
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized void appendWrite(String path, byte[] bytes) throws ResourceIOException {
        // Appending to a missing path falls back to write, which also creates parent folders.
        if (!exist(path)) {
            write(path, bytes);
            return;
        }
        try {
            getClient().appendFile(path, new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized boolean delete(String path) {
        FineFileEntry entry = getEntry(path);
        if (entry == null) {
            return false;
        }
        try {
            if (entry.isDirectory()) {
                // Folders are emptied depth-first before rmdir; only this folder's rmdir decides
                // the result, and a child's failure, already wrapped by fail, is caught here and
                // wrapped again with this path.
                for (String name : list(path)) {
                    delete(StableUtils.pathJoin(path, name));
                }
                return getClient().rmdir(path);
            }
            return getClient().rm(path);
        } catch (Exception e) {
            throw fail(path, e);
        }
    }

    @Override
    public synchronized boolean rename(String sourcePath, String targetPath) throws ResourceIOException {
        // Never overwrites: a missing source or an existing target gives false. The client's
        // rename returns nothing, so success is judged by the target existing afterwards.
        if (!exist(sourcePath) || exist(targetPath)) {
            return false;
        }
        String parent = ResourceIOUtils.getParent(targetPath);
        if (StringUtils.isNotEmpty(parent) && !exist(parent)) {
            createDirectory(parent);
        }
        try {
            getClient().rename(sourcePath, targetPath);
        } catch (Exception e) {
            throw fail(sourcePath, e);
        }
        return exist(targetPath);
    }

    /**
     * 仅FTP有对应的URL，不含登录信息
     */
    @Override
    public URL getResource(String path) {
        if (config.isSFTP() || !exist(path)) {
            return null;
        }
        try {
            return new URL("ftp", config.getHost(), config.getPort(), path);
        } catch (MalformedURLException e) {
            // A path the URL class rejects is logged and gives null.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public synchronized long lastModified(String path) {
        FineFileEntry entry = getEntry(path);
        return entry == null ? 0L : entry.getTimestamp();
    }

    @Override
    public synchronized long length(String path) {
        FineFileEntry entry = getEntry(path);
        return entry == null ? 0L : entry.getSize();
    }

    @Override
    public synchronized void shutDown() {
        if (client != null) {
            // A failing logout is logged at debug level only; the client is cleared either way so
            // the next operation logs in again.
            try {
                client.logout();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            }
            client = null;
        }
    }
}
