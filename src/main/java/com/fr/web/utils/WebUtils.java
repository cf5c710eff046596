package com.fr.web.utils;

import com.fr.stable.StringUtils;

import javax.servlet.ServletContext;

/**
 * Helpers for the web application.
 */
public class WebUtils {

    /**
     * @return the real path of the web application's WEB-INF; empty when the container does not
     * unpack the application (a war deployment)
     */
    public static String getWebINFPath(ServletContext servletContext) {
        String path = servletContext.getRealPath("/WEB-INF");
        return path == null ? StringUtils.EMPTY : path;
    }
}
