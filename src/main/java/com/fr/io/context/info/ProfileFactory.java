package com.fr.io.context.info;

import com.fr.io.config.RepositoryConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按仓库类型标识生成仓库描述；没有注册描述类的类型（如FileSystem）使用不带配置的描述
 */
public class ProfileFactory {

    private static final Map<String, Class<? extends RepositoryProfile>> PROFILES = new ConcurrentHashMap<String, Class<? extends RepositoryProfile>>();

    public static void register(String identity, Class<? extends RepositoryProfile> profileClass, Class<? extends RepositoryConfig> configClass) {
        PROFILES.put(identity, profileClass);
    }

    public static void unregister(String identity) {
        PROFILES.remove(identity);
    }

    public static RepositoryProfile create(String identity, String repoName, String workRoot) {
        Class<? extends RepositoryProfile> profileClass = PROFILES.get(identity);
        RepositoryProfile profile;
        try {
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
     * 不维护配置的仓库描述
     */
    public static class ConfiglessProfile extends RepositoryProfile<RepositoryConfig> {

        @Override
        public RepositoryConfig getConfig() {
            return null;
        }

        @Override
        public void setConfig(RepositoryConfig config) {
        }
    }
}
