/*
 * Holds three persisted file-server settings, each in a Conf holder with a default: the open flag
 * (false), the repository name (empty) and the protocol (empty). The single instance comes from
 * ConfigContext on first use, and FineFileServer changes its values inside Configurations.update
 * workers.
 */
package com.fr.io.server;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class FileServerConfig extends DefaultConfiguration {
    /**
     * Filled by the first getInstance call and reused after that.
     */
    private static FileServerConfig instance;

    @Identifier("open")
    private Conf<Boolean> open = Holders.simple(false);

    @Identifier("repoName")
    private Conf<String> repoName = Holders.simple("");

    @Identifier("protocol")
    private Conf<String> protocol = Holders.simple("");

    public static FileServerConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(FileServerConfig.class);
        }
        return instance;
    }

    public Boolean isOpen() {
        return open.get();
    }

    public void setOpen(Boolean open) {
        this.open.set(open);
    }

    public String getRepoName() {
        return repoName.get();
    }

    public void setRepoName(String repoName) {
        this.repoName.set(repoName);
    }

    public String getProtocol() {
        return protocol.get();
    }

    public void setProtocol(String protocol) {
        this.protocol.set(protocol);
    }
}
