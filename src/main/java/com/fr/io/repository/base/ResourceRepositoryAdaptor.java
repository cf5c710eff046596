/*
 * Holds the repository name and an optional work root, shared by every repository built on it.
 * Both fields stay mutable through their setters.
 */
package com.fr.io.repository.base;

import com.fr.io.repository.ResourceRepository;

/**
 * Brief description:
 * 适用于基于仓库层次之间的适配
 *
 */
public abstract class ResourceRepositoryAdaptor implements ResourceRepository {

    private String repoName;

    /**
     * Stays null when the single-argument constructor is used.
     */
    private String workRoot;

    public ResourceRepositoryAdaptor(String repoName) {
        this.repoName = repoName;
    }

    public ResourceRepositoryAdaptor(String repoName, String workRoot) {
        this.repoName = repoName;
        this.workRoot = workRoot;
    }

    public String getRepoName() {
        return repoName;
    }

    public void setRepoName(String repoName) {
        this.repoName = repoName;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public void setWorkRoot(String workRoot) {
        this.workRoot = workRoot;
    }
}
