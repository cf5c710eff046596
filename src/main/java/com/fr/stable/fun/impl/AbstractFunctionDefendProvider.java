/*
 * Base function-defend provider: API level 1, a selector that accepts every holder, and the
 * provider mark inherited from AbstractProvider.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.FunctionDefendProvider;
import com.fr.stable.fun.assist.Selector;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractFunctionDefendProvider extends AbstractProvider implements FunctionDefendProvider {

    @Override
    public Selector selector() {
        // Subclasses narrow this to limit which holders they act on.
        return Selector.ALWAYS;
    }

    @Override
    public int currentAPILevel() {
        return 1;
    }
}
