package com.fr.stable.fun;

/**
 * A contribution of a plugin. Providers with the same mark are the same provider.
 */
public interface Provider {

    /**
     * @return the interface level the provider is written against
     */
    int currentAPILevel();

    /**
     * @return the mark that identifies the provider
     */
    String mark4Provider();
}
