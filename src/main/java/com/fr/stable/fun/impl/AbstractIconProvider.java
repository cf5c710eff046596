/*
 * Base icon provider: API level 1, no icon mappings by default and the runtime class name as
 * provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.IconProvider;
import com.fr.stable.fun.mark.API;

import java.util.HashMap;
import java.util.Map;

/**
 * 对于 logo 进行处理，如果这里没有东西，执行下默认方法
 * Level 1
 */
@API(level = 1)
public abstract class AbstractIconProvider extends AbstractProvider implements IconProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    /**
     * 默认返回为空
     * @return  返回所有的logo图片的映射
     */
    @Override
    public Map<String,String> map4Icons() {
        // A new empty HashMap on each call, so changes made by one caller are not seen by another.
        return new HashMap<>() ;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
