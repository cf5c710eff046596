/*
 * Base web locale provider that reports API level 1 and uses its runtime class name as provider
 * mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.WebLocaleProvider;
import com.fr.stable.fun.mark.API;

/**
 * WebLocaleProvider的缺省实现
 */
@API(level = 1)
public abstract class AbstractWebLocaleProvider extends AbstractProvider implements WebLocaleProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
