/*
 * Switches the resource layer between the local environment and a remote file server, and records
 * the choice in FileServerConfig. open maps the protocol to a repository identity and installs a
 * throwaway repository to check that the work root is a readable, writable directory. It then
 * installs and exclusively applies the real repository, named DECISION_ plus the protocol, and
 * saves the protocol, name and open flag. close applies LOCAL_ENV, discards the saved repository
 * and clears the flag, while getRepoConfig and getRepoConfigMap rebuild the active repository's
 * config from those saved values.
 */
package com.fr.io.server;

import com.fr.config.Configuration;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.context.info.RepoConfigHelper;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.repository.ResourceRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashMap;
import java.util.Map;

public class FineFileServer {

    private static final String DECISION_REPO_NAME_PREFIX = "DECISION_";

    private static final String TEST_REPO_NAME_PREFIX = "FILE_SERVER_TEST_";

    private final static FineFileServer instance = new FineFileServer();

    public static FineFileServer getInstance() {
        return instance;
    }

    public boolean isOpen() {
        // Reading the flag also repairs it: when the real current repository is LOCAL_ENV, the
        // stored flag is reset to false first, so isOpen reports false while running locally.
        if (ResourceModuleContext.getRealCurrentRepo().getRepoName().equals("LOCAL_ENV")) {
            setFileServerClosed();
        }
        return FileServerConfig.getInstance().isOpen();
    }

    public String getProtocol() {
        return FileServerConfig.getInstance().getProtocol();
    }

    // decide file server identity by protocol in config!
    public <T extends RepositoryConfig> T getRepoConfig() throws Exception {
        // The saved name and protocol win only when both are non-empty. Otherwise the current
        // repository is used if its name starts with DECISION_, and if neither case holds an
        // exception is thrown.
        String repoName = FileServerConfig.getInstance().getRepoName();
        String protocol = FileServerConfig.getInstance().getProtocol();
        if (StringUtils.isNotEmpty(repoName) && StringUtils.isNotEmpty(protocol)) {
            // The protocol is translated first, so a saved protocol of "SFTP" looks the config up
            // under identity "FTP".
            return ResourceModuleContext.getRepoConfig(getIdentityFromProtocol(protocol), repoName);
        }
        ResourceRepository currentRepo = ResourceModuleContext.getRealCurrentRepo();
        if (currentRepo.getRepoName().startsWith(DECISION_REPO_NAME_PREFIX)) {
            return ResourceModuleContext.getRepoConfig(currentRepo.getIdentity(), currentRepo.getRepoName());
        }
        throw new Exception("No exist config available, file server is not set yet.");
    }

    public Map<String, Object> getRepoConfigMap() {
        try {
            // Any failure, including the exception for an unset server, is logged at info level
            // and yields an empty mutable HashMap, which validateSavedConfig may then write into.
            RepositoryConfig repoConfig = getRepoConfig();
            if (repoConfig != null) {
                return RepoConfigHelper.configToMap(repoConfig);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info(e.getMessage(), e);
        }
        return new HashMap<String, Object>();
    }

    public String getWorkRoot() {
        // Looks up the installed component by the saved repository name and returns an empty
        // string when none is found.
        InstalledComponent component = ResourceModuleContext.getInstaller().find(FileServerConfig.getInstance().getRepoName());
        if (component != null) {
            return component.getWorkRoot();
        }
        return "";
    }

    public void open(String protocol, final Map<String, Object> config, String workRoot) throws Exception {
        String identity = getIdentityFromProtocol(protocol);
        // SFTP shares the FTP identity, so this key in the caller's map is what marks the
        // connection as SFTP; the map passed in is modified.
        if (protocol.equals("SFTP")) {
            config.put("protocol", "SFTP");
        }
        // The protocol is upper-cased here, so "sftp" gives DECISION_SFTP, while
        // getIdentityFromProtocol maps only the exact string "SFTP" to FTP.
        String repoName = buildRepoName(protocol);
        // The test runs before the real install, so a bad path or missing permission throws before
        // any repository is applied or config is changed.
        testFileServer(identity, config, workRoot);
        ProfileFactory.create(identity, repoName, workRoot, true, config).install().apply(RepositoryApplyPolicy.EXCLUSIVE);
        // The config is written only after install and apply return; an exception earlier leaves
        // the saved protocol, name and flag unchanged.
        setFileServerOpen(protocol, repoName);
    }

    public void close() throws Exception {
        // LOCAL_ENV becomes current before the saved repository is discarded, and the flag is
        // cleared last; the name is still read from config at that point.
        ResourceModuleContext.apply("LOCAL_ENV", RepositoryApplyPolicy.EXCLUSIVE);
        ResourceModuleContext.discard(FileServerConfig.getInstance().getRepoName());
        setFileServerClosed();
    }

    public boolean validateConfig(String identity, Map<String, Object> config) {
        try {
            // Builds a config object from the map and asks the resource context to verify it; an
            // exception from either step is logged and reported as false.
            return ResourceModuleContext.verifyRepoConfig(identity, ProfileFactory.createConfig(identity, config));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    private void testFileServer(String identity, final Map<String, Object> config, String workRoot) throws Exception {
        // For identity "FTP" the test repository is FILE_SERVER_TEST_FTP, applied as SELECTABLE
        // rather than EXCLUSIVE; the finally block discards and uninstalls it whether the checks
        // pass or throw.
        String testRepoName = TEST_REPO_NAME_PREFIX + identity;
        try {
            ProfileFactory.create(identity, testRepoName, workRoot, true, config).install().apply(RepositoryApplyPolicy.SELECTABLE);
            ResourceRepository testRepo = ResourceModuleContext.getRepoByName(testRepoName);
            if (!testRepo.isDirectory(workRoot)) {
                throw new Exception("Invalid path: " + workRoot + ", it's either exist or a directory");
            }
            if (!hasReadWritePermission(testRepo, workRoot)) {
                throw new Exception("No read-write permission under " + workRoot);
            }
        } finally {
            ResourceModuleContext.discard(testRepoName);
            ResourceModuleContext.uninstall(testRepoName);
        }
    }

    public boolean validateSavedConfig() throws Exception {
        String protocol = getProtocol();
        String identity = getIdentityFromProtocol(protocol);
        Map<String, Object> config = getRepoConfigMap();
        // Re-adds the SFTP marker the same way open does, because the identity stored for SFTP is
        // FTP.
        if (protocol.equals("SFTP")) {
            config.put("protocol", "SFTP");
        }
        return validateConfig(identity, config);
    }

    private boolean hasReadWritePermission(ResourceRepository testRepo, String workRoot) {
        try {
            // Probes by creating and then deleting a fixed-name file under the work root; delete
            // runs only if create returned true, and any exception counts as no permission.
            String testFile = StableUtils.pathJoin(workRoot, "readWritePermissionCheckFile");
            return testRepo.createFile(testFile) && testRepo.delete(testFile);
        } catch (Exception e) {
            return false;
        }
    }

    private void setFileServerClosed() {

        // Skips the configuration transaction when the flag is already false, which keeps the
        // repeated calls from isOpen cheap.
        if (!FileServerConfig.getInstance().isOpen()) {
            return;
        }
        Configurations.update(new Worker() {

            public void run() {
                FileServerConfig.getInstance().setOpen(false);
            }

            public Class<? extends Configuration>[] targets() {
                return new Class[]{FileServerConfig.class};
            }
        });
    }

    private void setFileServerOpen(final String protocol, final String repoName) throws RepositoryException {
        // All three values are set in one worker that targets FileServerConfig.
        Configurations.update(new Worker() {
            public void run() {
                FileServerConfig.getInstance().setProtocol(protocol);
                FileServerConfig.getInstance().setRepoName(repoName);
                FileServerConfig.getInstance().setOpen(true);
            }

            public Class<? extends Configuration>[] targets() {
                return new Class[]{FileServerConfig.class};
            }
        });
    }

    private String buildRepoName(String protocol) {
        return DECISION_REPO_NAME_PREFIX + protocol.toUpperCase();
    }

    private String getIdentityFromProtocol(String protocol) {
        // SFTP is served by the FTP identity; every other protocol string is returned unchanged as
        // its own identity.
        if (protocol.equals("SFTP")) {
            return "FTP";
        }
        return protocol;
    }
}
