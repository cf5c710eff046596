/*
 * Base request interceptor: both actionCMD overloads do nothing, layer index is 1, API level is 1
 * and the provider mark is the runtime class name.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.RequestInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 收到请求之后行为
 * Level 1
 */
public abstract class AbstractRequestInterceptor extends AbstractProvider implements RequestInterceptor {

    public AbstractRequestInterceptor() {
    	
    }

    @Override
    public String mark4Provider() {
        return getClass().getName();
    }
    
    /**
     * 现在是等级1
     * @return 等级1
     */
    @Override
    public int currentAPILevel() {
        return 1;
    }

    /**
     * No-op; a subclass overrides whichever overload its requests use, with or without modParams.
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String modParams) throws Exception {
    	
    }

    /**
     * No-op for the overload without extra parameters.
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	
    }

    /**
     * 图层序号。
     * @return 默认返回1.
     */
    @Override
    public int layerIndex() {
        // Default 1, while the env-resource, session and table data bases return -1.
        return 1;
    }

}
