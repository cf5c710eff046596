/*
 * Base for design-interface authority filters: reports API level 1 and uses the runtime class name
 * as its provider mark, the value AbstractProvider's equals and hashCode compare.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.TemplateAuthorityFilterProvider;
import com.fr.stable.fun.mark.API;

/**
 * 设计界面的权限控制.(不同角色权限可见的模块)
 */
@API(level = 1)
public abstract class AbatractTemplateAuthorityFilterProvider
		extends AbstractProvider
		implements TemplateAuthorityFilterProvider {
	
	@Override
    public int currentAPILevel() {
    	return 1;
    }

    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }

}
