/*
 * Base log provider that reports API level 1 and uses its runtime class name as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.LogProvider;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractLogProvider extends AbstractProvider implements LogProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
