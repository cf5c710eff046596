/*
 * Keeps the server info string that init reads from the servlet context and tests it for one
 * container.
 */
package com.fr.web;

import javax.servlet.ServletContext;

/**
 * The servlet container the web application runs in.
 */
public class J2EEContainer {

    private static volatile String serverInfo;

    /**
     * Records the container from the servlet context.
     */
    public static void init(ServletContext servletContext) {
        serverInfo = servletContext.getServerInfo();
    }

    /**
     * @return true when the container is WebLogic
     */
    public static boolean isWebLogic() {
        // Before init runs, serverInfo is null and the check is false; the match ignores case and
        // may fall anywhere in the string.
        return serverInfo != null && serverInfo.toLowerCase().contains("weblogic");
    }
}
