/*
 * Decides whether an FTP or SFTP setting can be used, and builds FTPRepository instances from it.
 * ConfigRepositoryFactory is told the identity FTP and the profile and config classes, and produce
 * is what finally creates a repository. One shared instance is handed out through getInstance.
 */
package com.fr.ftp.repository;

import com.fr.ftp.client.FineFTP;
import com.fr.ftp.client.FineFTPClient;
import com.fr.ftp.client.FineSFTPClient;
import com.fr.ftp.config.FTPConfig;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.impl.ConfigRepositoryFactory;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.repository.ResourceRepository;
import com.fr.log.FineLoggerFactory;

/**
 * FTP与SFTP仓库的工厂(单例)，SFTP是协议为SFTP的FTP配置
 */
public class FTPRepositoryFactory extends ConfigRepositoryFactory<FTPConfig> {

    public static final String IDENTITY = "FTP";

    /**
     * Built when the class loads; the private constructor means no other instance can exist.
     */
    private static final RepositoryFactoryProvider<FTPConfig> instance = new FTPRepositoryFactory();

    private FTPRepositoryFactory() {
        super(IDENTITY);
    }

    public static RepositoryFactoryProvider<FTPConfig> getInstance() {
        return instance;
    }

    @Override
    public Class<? extends RepositoryProfile<FTPConfig>> getProfileClass() {
        return FTPRepositoryProfile.class;
    }

    @Override
    public Class<FTPConfig> getConfigClass() {
        return FTPConfig.class;
    }

    /**
     * 能以该配置登录服务器才算有效
     */
    @Override
    public boolean verifyConfig(FTPConfig config) {
        // The client is picked by the config's SFTP flag, so one FTPConfig type serves both
        // protocols.
        FineFTP client = config.isSFTP() ? new FineSFTPClient(config) : new FineFTPClient(config);
        try {
            // The result of login is the verdict; any exception is logged and counts as invalid.
            return client.login();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            // logout runs even after a failed login, and its own errors are swallowed so they
            // cannot change the returned verdict.
            try {
                client.logout();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public ResourceRepository produce(String repoName, String workRoot, FTPConfig config) {
        return new FTPRepository(repoName, workRoot, config);
    }
}
