package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;

/**
 * Rewrites the servlet URL of the requests it accepts.
 */
public interface ServletURLTransformer {

    boolean accept(HttpServletRequest req);

    /**
     * @param url the context path and servlet name
     * @return the servlet URL to use
     */
    String transform(HttpServletRequest req, StringBuilder url);
}
