/*
 * Builds RepositoryProfile objects for a repository type identity. register pairs an identity with
 * a profile class and a config class in two static maps shared by the whole JVM. create
 * instantiates the profile class reflectively, or ConfiglessProfile when the identity has no
 * registered class, and fills in identity, name and working root; the overload taking a Map also
 * sets shared and a config built by RepoConfigHelper.mapToConfig.
 */
package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按仓库类型标识生成仓库描述；没有注册描述类的类型（如FileSystem）使用不带配置的描述
 */
public class ProfileFactory {

    /**
     * Both maps are written together by register and unregister, so an identity is either in both
     * or in neither.
     */
    private static final Map<String, Class<? extends RepositoryProfile>> PROFILES = new ConcurrentHashMap<String, Class<? extends RepositoryProfile>>();

    private static final Map<String, Class<? extends RepositoryConfig>> CONFIGS = new ConcurrentHashMap<String, Class<? extends RepositoryConfig>>();

    /**
     * Registering an identity again replaces both classes; ConcurrentHashMap rejects a null
     * identity or class with NullPointerException.
     */
    public static void register(String identity, Class<? extends RepositoryProfile> profileClass, Class<? extends RepositoryConfig> configClass) {
        PROFILES.put(identity, profileClass);
        CONFIGS.put(identity, configClass);
    }

    public static void unregister(String identity) {
        PROFILES.remove(identity);
        CONFIGS.remove(identity);
    }

    public static RepositoryProfile create(String identity, String repoName, String workRoot) {
        Class<? extends RepositoryProfile> profileClass = PROFILES.get(identity);
        RepositoryProfile profile;
        try {
            // newInstance needs an accessible no-argument constructor; any failure, checked
            // reflection exceptions included, is rethrown unchecked with the identity in the
            // message.
            profile = profileClass == null ? new ConfiglessProfile() : profileClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Profile of " + identity + " cannot be created", e);
        }
        profile.setIdentity(identity);
        profile.setRepoName(repoName);
        profile.setWorkRoot(workRoot);
        return profile;
    }

    /**
     * 生成带配置的仓库描述，配置由Map中的各项生成
     */
    public static RepositoryProfile create(String identity, String repoName, String workRoot, boolean shared, Map<String, Object> config) throws Exception {
        RepositoryProfile profile = create(identity, repoName, workRoot);
        profile.setShared(shared);
        // For a type with no config class createConfig returns null, and a ConfiglessProfile
        // ignores the value anyway.
        profile.setConfig(createConfig(identity, config));
        return profile;
    }

    /**
     * @return 没有注册配置类的类型返回null
     */
    public static RepositoryConfig createConfig(String identity, Map<String, Object> config) throws Exception {
        Class<? extends RepositoryConfig> configClass = CONFIGS.get(identity);
        if (configClass == null) {
            return null;
        }
        // A fresh default config is made on every call, and only map entries with non-null values
        // overwrite its defaults.
        return RepoConfigHelper.mapToConfig(configClass.newInstance(), config);
    }

    /**
     * 不维护配置的仓库描述
     */
    public static class ConfiglessProfile extends RepositoryProfile<RepositoryConfig> {

        @Override
        public RepositoryConfig getConfig() {
            return null;
        }

        /**
         * Discards the argument, so getConfig always returns null for these profiles.
         */
        @Override
        public void setConfig(RepositoryConfig config) {
        }
    }
}
