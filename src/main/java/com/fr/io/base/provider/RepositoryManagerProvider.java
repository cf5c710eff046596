/*
 * Controls which installed repositories are in service: getCurrent returns the active one, get
 * looks one up by name, getServiceRepos names everything in service, and switchTo, mask, attach,
 * alternate and discard change that set, each able to fail with RepositoryException.
 */
package com.fr.io.base.provider;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.listener.RepositoryEventListener;
import com.fr.io.repository.ResourceRepository;

import java.util.Set;

/**
 * 仓库启用管理器
 */
public interface RepositoryManagerProvider {

    ResourceRepository getCurrent();

    ResourceRepository get(String repoName);

    Set<String> getServiceRepos();

    void switchTo(String repoName) throws RepositoryException;

    void mask(String repoName) throws RepositoryException;

    void attach(String repoName) throws RepositoryException;

    void alternate(String repoName) throws RepositoryException;

    void discard(String repoName) throws RepositoryException;

    void addRepoEventListener(RepositoryEventListener listener);

    void removeRepoEventListener(RepositoryEventListener listener);

    RepositoryEventListener[] getListeners();
}
