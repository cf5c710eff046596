/*
 * Two actionCMD overloads handle a request, one also receiving a modParams string, and layerIndex
 * gives an integer layer.
 */
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acts on a request after the server received it.
 */
public interface RequestInterceptor extends Provider {

    void actionCMD(HttpServletRequest req, HttpServletResponse res, String modParams) throws Exception;

    void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;

    int layerIndex();
}
