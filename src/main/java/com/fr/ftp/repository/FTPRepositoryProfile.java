/*
 * Keeps the connection setting of an FTP/SFTP repository in a Conf holder under the identifier
 * "config", and reads and writes it through that holder.
 */
package com.fr.ftp.repository;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.ftp.config.FTPConfig;
import com.fr.io.context.info.RepositoryProfile;

/**
 * FTP/SFTP仓库的描述，连同连接配置一起保存
 */
public class FTPRepositoryProfile extends RepositoryProfile<FTPConfig> {

    @Identifier("config")
    private Conf<FTPConfig> config = Holders.obj(null, FTPConfig.class);

    @Override
    public FTPConfig getConfig() {
        return config.get();
    }

    @Override
    public void setConfig(FTPConfig config) {
        this.config.set(config);
    }

    @Override
    public FTPRepositoryProfile clone() throws CloneNotSupportedException {
        FTPRepositoryProfile profile = (FTPRepositoryProfile) super.clone();
        // Swaps the holder reference carried over by super.clone for a clone of the holder, so the
        // copy does not keep this profile's holder.
        profile.config = (Conf<FTPConfig>) this.config.clone();
        return profile;
    }
}
