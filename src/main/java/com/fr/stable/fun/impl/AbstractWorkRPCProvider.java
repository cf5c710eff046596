/*
 * Base work RPC provider that does not extend AbstractProvider, so equals and hashCode stay
 * identity-based even though the mark is the class name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.WorkRPCProvider;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractWorkRPCProvider implements WorkRPCProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }
}
