/*
 * Base for environment resource transfer providers: API level 1, layer index -1 and the runtime
 * class name as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.EnvResourceTransferProvider;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractEnvResourceTransferProvider extends AbstractProvider implements EnvResourceTransferProvider{
    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        // Here -1, while AbstractRequestInterceptor defaults to 1.
        return -1;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }
}
