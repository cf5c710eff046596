/*
 * Extends the common repository configuration, named FTP, with an SFTP key path, an encrypted
 * passphrase, three timeouts defaulting to 10000, and a passive flag. Each value sits in a Conf
 * holder tagged by an @Identifier key and is read and written through getters and setters marked
 * with the same key. update copies these extra fields from the configuration registered for this
 * repository at a path, and clone gives the copy its own holders. isSFTP picks the protocol from
 * the common protocol field.
 */
package com.fr.ftp.config;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.config.CommonRepoConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.GetConfig;
import com.fr.io.context.info.SetConfig;
import com.fr.security.SecurityToolbox;
import com.fr.stable.StringUtils;

/**
 * FTP/SFTP仓库的连接配置；protocol为SFTP时经SSH连接
 */
public class FTPConfig extends CommonRepoConfig {

    private static final String PRIVATE_KEY = "privateKey";
    private static final String PASS_PHRASE = "passPhrase";
    private static final String CONNECT_TIMEOUT = "connectTimeout";
    private static final String SO_TIMEOUT = "soTimeout";
    private static final String DATA_TIMEOUT = "dataTimeout";
    private static final String PASSIVE = "passive";

    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Each key is repeated on its getter and setter annotations, so the three uses must stay
     * equal.
     */
    @Identifier(PRIVATE_KEY)
    private Conf<String> privateKey = Holders.simple("");

    @Identifier(PASS_PHRASE)
    private Conf<String> passPhrase = Holders.simple("");

    @Identifier(CONNECT_TIMEOUT)
    private Conf<Integer> connectTimeout = Holders.simple(DEFAULT_TIMEOUT);

    @Identifier(SO_TIMEOUT)
    private Conf<Integer> soTimeout = Holders.simple(DEFAULT_TIMEOUT);

    @Identifier(DATA_TIMEOUT)
    private Conf<Integer> dataTimeout = Holders.simple(DEFAULT_TIMEOUT);

    @Identifier(PASSIVE)
    private Conf<Boolean> passive = Holders.simple(false);

    public FTPConfig() {
        super("FTP");
    }

    /**
     * 私钥文件的路径，仅SFTP使用
     */
    @GetConfig(PRIVATE_KEY)
    public String getPrivateKey() {
        return privateKey.get();
    }

    @SetConfig(PRIVATE_KEY)
    public void setPrivateKey(String privateKey) {
        this.privateKey.set(privateKey);
    }

    /**
     * Stored encrypted, as the password is.
     */
    @GetConfig(PASS_PHRASE)
    public String getPassPhrase() {
        // An empty stored value gives null instead of decrypting an empty string.
        if (StringUtils.isEmpty(passPhrase.get())) {
            return null;
        }
        return SecurityToolbox.decrypt(passPhrase.get());
    }

    @SetConfig(PASS_PHRASE)
    public void setPassPhrase(String passPhrase) {
        // Null or empty is stored as an empty string, so getPassPhrase returns null for it;
        // anything else is encrypted, so setting abc stores its encryption and getting returns abc
        // again.
        this.passPhrase.set(StringUtils.isEmpty(passPhrase) ? StringUtils.EMPTY : SecurityToolbox.encrypt(passPhrase));
    }

    @GetConfig(CONNECT_TIMEOUT)
    public int getConnectTimeout() {
        return connectTimeout.get();
    }

    @SetConfig(CONNECT_TIMEOUT)
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout.set(connectTimeout);
    }

    @GetConfig(SO_TIMEOUT)
    public int getSoTimeout() {
        return soTimeout.get();
    }

    @SetConfig(SO_TIMEOUT)
    public void setSoTimeout(int soTimeout) {
        this.soTimeout.set(soTimeout);
    }

    @GetConfig(DATA_TIMEOUT)
    public int getDataTimeout() {
        return dataTimeout.get();
    }

    @SetConfig(DATA_TIMEOUT)
    public void setDataTimeout(int dataTimeout) {
        this.dataTimeout.set(dataTimeout);
    }

    @GetConfig(PASSIVE)
    public boolean isPassive() {
        return passive.get();
    }

    @SetConfig(PASSIVE)
    public void setPassive(boolean passive) {
        this.passive.set(passive);
    }

    /**
     * Also copies the fields that only FTP has.
     */
    @Override
    public void update(String currentPath) {
        super.update(currentPath);
        // The registered configuration for this repository's identity at currentPath; when there
        // is none, only the common fields from super.update change.
        FTPConfig config = ResourceModuleContext.getRepoConfig(getIdentity(), currentPath);
        if (config != null) {
            setPrivateKey(config.getPrivateKey());
            // The getter decrypts and the setter encrypts again, so the passphrase is carried over
            // as its plain value and not as the stored text.
            setPassPhrase(config.getPassPhrase());
            setConnectTimeout(config.getConnectTimeout());
            setSoTimeout(config.getSoTimeout());
            setDataTimeout(config.getDataTimeout());
            setPassive(config.isPassive());
        }
    }

    public boolean isSFTP() {
        // Exact, case-sensitive match: any other protocol value, lowercase sftp included, means
        // plain FTP.
        return "SFTP".equals(getProtocol());
    }

    @Override
    public FTPConfig clone() throws CloneNotSupportedException {
        FTPConfig config = (FTPConfig) super.clone();
        // Each holder is replaced by its clone, so the copy gets its own holder objects.
        config.privateKey = (Conf<String>) this.privateKey.clone();
        config.passPhrase = (Conf<String>) this.passPhrase.clone();
        config.connectTimeout = (Conf<Integer>) this.connectTimeout.clone();
        config.soTimeout = (Conf<Integer>) this.soTimeout.clone();
        config.dataTimeout = (Conf<Integer>) this.dataTimeout.clone();
        config.passive = (Conf<Boolean>) this.passive.clone();
        return config;
    }
}
