/*
 * Base for repository factory plugins that fixes the API level at 1 and the provider mark string,
 * leaving the factory work to subclasses.
 */
package com.fr.io.fun;

import com.fr.io.config.RepositoryConfig;
import com.fr.stable.fun.mark.API;

@API(level = AbstractRepositoryFactoryProvider.CURRENT_LEVEL)
public abstract class AbstractRepositoryFactoryProvider<T extends RepositoryConfig> implements
        ResourceRepositoryFactoryProvider<T> {
    public static final int CURRENT_LEVEL = 1;

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public String mark4Provider() {
        return "ResourceRepositoryFactoryProvider";
    }

}
