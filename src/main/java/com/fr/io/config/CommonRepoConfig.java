/*
 * Connection settings for a remote repository (protocol, host, port, user, password, charset),
 * each held in a config holder keyed by its identifier. The password is kept encrypted in its
 * holder and decrypted on read. Charset falls back to UTF-8 when empty. clone copies every holder
 * so a copy can be changed independently. update pulls all fields from the config registered in
 * ResourceModuleContext for the same identity and path.
 */
package com.fr.io.config;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.GetConfig;
import com.fr.io.context.info.SetConfig;
import com.fr.security.SecurityToolbox;
import com.fr.stable.StringUtils;

public class CommonRepoConfig extends RepositoryConfig{

    private static final String PROTOCOL = "protocol";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String CHARSET = "charset";

    @Identifier(PROTOCOL)
    private Conf<String> protocol = Holders.simple("");

    @Identifier(HOST)
    private Conf<String> host = Holders.simple("");

    @Identifier(PORT)
    private Conf<Integer> port = Holders.simple(0);

    @Identifier(USERNAME)
    private Conf<String> username = Holders.simple("");

    @Identifier(PASSWORD)
    private Conf<String> password = Holders.simple("");

    @Identifier(CHARSET)
    private Conf<String> charset = Holders.simple("");

    /**
     * The type name serves both as the identity passed to the parent and as the initial protocol
     * value.
     */
    public CommonRepoConfig(String databaseType){
        super(databaseType);
        setProtocol(databaseType);
    }

    public CommonRepoConfig(){};

    @GetConfig(PROTOCOL)
    public String getProtocol() {
        return protocol.get();
    }

    @SetConfig(PROTOCOL)
    public void setProtocol(String protocol) {
        this.protocol.set(protocol);
    }

    @GetConfig(HOST)
    public String getHost() {
        return host.get();
    }
    @SetConfig(HOST)
    public void setHost(String host) {
        this.host.set(host);
    }
    @GetConfig(PORT)
    public int getPort() {
        return port.get();
    }
    @SetConfig(PORT)
    public void setPort(int port) {
        this.port.set(port);
    }
    @GetConfig(USERNAME)
    public String getUsername() {
        return username.get();
    }
    @SetConfig(USERNAME)
    public void setUsername(String username) {
        this.username.set(username);
    }
    @GetConfig(PASSWORD)
    public String getPassword() {
        // An empty stored value, which is the default, yields null instead of being passed to
        // decrypt.
        if(StringUtils.isEmpty(password.get())){
            return null;
        }
        return SecurityToolbox.decrypt(password.get());
    }
    @SetConfig(PASSWORD)
    public void setPassword(String password) {
        // Encrypts before storing, so the holder keeps the encrypted form and getPassword reverses
        // it.
        this.password.set(SecurityToolbox.encrypt(password));
    }

    @GetConfig(CHARSET)
    public String getCharset() {
        String charSet = charset.get();
        // An unset or empty charset reads as UTF-8; any other value is returned as stored.
        if(StringUtils.isEmpty(charSet)){
            return "UTF-8";
        }
        return charSet;
    }

    @SetConfig(CHARSET)
    public void setCharset(String charset) {
        this.charset.set(charset);
    }

    @Override
    public CommonRepoConfig clone() throws CloneNotSupportedException {
        // Each holder is cloned so that setters on the copy write to its own holders instead of
        // ones shared with this instance.
        CommonRepoConfig cloneRepoConfig = (CommonRepoConfig) super.clone();
        cloneRepoConfig.host =  (Conf<String>) this.host.clone();
        cloneRepoConfig.port =  (Conf<Integer>) this.port.clone();
        cloneRepoConfig.username =  (Conf<String>) this.username.clone();
        cloneRepoConfig.password =  (Conf<String>) this.password.clone();
        cloneRepoConfig.charset =  (Conf<String>) this.charset.clone();
        cloneRepoConfig.protocol =  (Conf<String>) this.protocol.clone();
        return cloneRepoConfig;
    }

    public void update(String currentPath) {
        // Looks up the config registered under this identity and currentPath; when none exists,
        // nothing changes.
        CommonRepoConfig repositoryConfig = (CommonRepoConfig)ResourceModuleContext.getRepoConfig(getIdentity(), currentPath);
        if (repositoryConfig != null) {
            setHost(repositoryConfig.getHost());
            setPort(repositoryConfig.getPort());
            setUsername(repositoryConfig.getUsername());
            // getPassword decrypts and setPassword encrypts again, so the stored form ends up
            // encrypted once rather than twice.
            setPassword(repositoryConfig.getPassword());
            setCharset(repositoryConfig.getCharset());
            setProtocol(repositoryConfig.getProtocol());
        }
    }
}
