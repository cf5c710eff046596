/*
 * Base locale finder that reports API level 1 and uses its runtime class name as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.LocaleFinder;
import com.fr.stable.fun.mark.API;

@API(level = 1)
public abstract class AbstractLocaleFinder extends AbstractProvider implements LocaleFinder {

    @Override
    public int currentAPILevel() {
        return 1;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
