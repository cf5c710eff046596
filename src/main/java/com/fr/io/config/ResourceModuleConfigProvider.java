/*
 * Persistent settings of the resource module: the active repository name and working root, fellow
 * repository names, option flags, the shared and cacheable switches, and the saved profiles of
 * installed repositories, which are removed by repository name.
 */
package com.fr.io.config;

import com.fr.io.context.info.RepositoryProfile;

/**
 * 配置化仓库模块的配置信息
 */
public interface ResourceModuleConfigProvider {

    String getRepositoryName();

    void setRepositoryName(String repositoryName);

    String getWorkRoot();

    void setWorkRoot(String workRoot);

    String[] getFellows();

    void addFellow(String fellow);

    void removeFellow(String fellow);

    void removeOption(String option);

    String[] getOptions();

    void addOption(String option);

    boolean isRepoShared();

    void setRepoShared(boolean shared);

    RepositoryProfile[] getProfiles();

    void addProfile(RepositoryProfile profile);

    void removeProfile(String repoName);

    boolean cacheable();

    void setCacheable(boolean cached);
}
