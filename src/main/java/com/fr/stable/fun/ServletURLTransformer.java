/*
 * accept decides whether the transformer applies to a request; transform then returns the servlet
 * URL built from the passed builder, and the three prefix methods return path prefixes for images,
 * resources and written content, each given the servlet path.
 */
package com.fr.stable.fun;

import com.fr.stable.CheckOut;
import com.fr.stable.web.BrowserProvider;

import javax.servlet.http.HttpServletRequest;

/**
 * Rewrites the servlet URL of the requests it accepts.
 */
public interface ServletURLTransformer extends Provider {

    boolean accept(HttpServletRequest req);

    /**
     * @param url the context path and servlet name
     * @return the servlet URL to use
     */
    String transform(HttpServletRequest req, StringBuilder url);

    /**
     * @return true to drop the servlet prefix from the paths of the toolbar icons
     */
    boolean shouldResetIconCss(String servletPath, BrowserProvider browser);

    String prefixForImage(String servletPath, String url);

    String prefixForResource(String servletPath, CheckOut co);

    String prefixForWrite(String servletPath, Object encryptKey, String replaceStr);
}
