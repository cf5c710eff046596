/*
 * Package-private base that stores the identity string factories pass up through their
 * constructors and report from getIdentity.
 */
package com.fr.io.base.provider.impl;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;

abstract class GenericRepositoryFactory<T extends RepositoryConfig> implements RepositoryFactoryProvider<T> {

    private String identity;

    GenericRepositoryFactory(String identity) {
        this.identity = identity;
    }

    @Override
    public String getIdentity() {
        return identity;
    }
}
