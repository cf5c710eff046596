/*
 * A repository combining a master with fellow repositories; attach adds a fellow, detach removes
 * one by name, and getFellows returns their names.
 */
package com.fr.io.repository.base.multi;

import com.fr.io.repository.ResourceRepository;

import java.util.Set;

/**
 * 由一个主仓库和若干附属仓库组成的仓库
 */
public interface MultiResourceRepository extends ResourceRepository {

    void attach(ResourceRepository repo);

    void detach(String repoName);

    ResourceRepository getMaster();

    Set<String> getFellows();
}
