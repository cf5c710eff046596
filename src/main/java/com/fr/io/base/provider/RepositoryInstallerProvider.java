/*
 * Installs repositories from profiles and keeps the resulting InstalledComponent objects indexed
 * by repository name.
 */
package com.fr.io.base.provider;

import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryProfile;

import java.util.Map;

/**
 * 仓库安装管理器
 */
public interface RepositoryInstallerProvider {

    InstalledComponent install(RepositoryProfile profile);

    void uninstall(String repoName);

    Map<String, InstalledComponent> findAll();

    InstalledComponent find(String repoName);
}
