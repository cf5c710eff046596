package com.fr.stable.web;

import java.util.Map;

/**
 * A session of the web server: its id, when it started and was last used, where it came from, and
 * the parameters it holds.
 */
public interface SessionProvider {

    String getSessionID();

    void setSessionID(String sessionID);

    long getStartTime();

    long getLastAccessTime();

    String getRemoteAddress();

    String getWebTitle();

    String getRelativePath();

    void registerAttachmentID(String attachmentID);

    Map<String, Object> getParameterMap();

    Object getParameterValue(String name);
}
