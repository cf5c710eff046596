/*
 * Base JavaScript file handler: API level 1, UTF-8 encoding by default and the runtime class name
 * as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.mark.API;

/**
 * JavaScriptFileHandler的最简版的提供者。
 */
@API(level = 1)
public abstract class AbstractJavaScriptFileHandler
        extends AbstractProvider implements JavaScriptFileHandler {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    public String encode() {
        // Subclasses override this to write generated scripts in another charset.
        return "UTF-8";
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
