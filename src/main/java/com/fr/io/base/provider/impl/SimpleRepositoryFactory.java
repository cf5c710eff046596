/*
 * Factory base for repositories that need no config: it accepts any config, has no config manager,
 * profile class or config class, and routes the three-argument produce to the two-argument one a
 * subclass implements, dropping the config.
 */
package com.fr.io.base.provider.impl;

import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.repository.ResourceRepository;

public abstract class SimpleRepositoryFactory extends GenericRepositoryFactory{
    public SimpleRepositoryFactory(String identity) {
        super(identity);
    }

    public boolean verifyConfig(RepositoryConfig repositoryConfig){
        return true;
    }

    public RepositoryConfigManagerProvider getConfigManager(){
        return null;
    }

    public ResourceRepository produce(String currentPath, String profilePath, RepositoryConfig config){
        return produce(currentPath, profilePath);
    }

    @Override
    public Class<? extends RepositoryProfile> getProfileClass() {
        return null;
    }

    @Override
    public Class getConfigClass() {
        return null;
    }
}
