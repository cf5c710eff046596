/*
 * Describes a web-server session as formulas and usage records see it: its id and timing, its
 * origin through a WebContextProvider, and its named parameters. resolveVariable answers names
 * that are not among the parameters, using the calculator that asks. durableEntity and measureUnit
 * supply what usage records store for a measured object in the session.
 */
package com.fr.stable.web;

import com.fr.intelli.record.MeasureObject;
import com.fr.intelli.record.MeasureUnit;
import com.fr.stable.script.CalculatorProvider;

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

    WebContextProvider getWebContext();

    String getWebTitle();

    String getRelativePath();

    void registerAttachmentID(String attachmentID);

    Map<String, Object> getParameterMap();

    Object getParameterValue(String name);

    /**
     * @return the value of a variable that is none of the session's parameters, null when unknown
     */
    Object resolveVariable(Object name, CalculatorProvider calculator);

    /**
     * @return what the usage records keep of the measured object in this session
     */
    Object durableEntity(MeasureObject obj, Object... contexts);

    MeasureUnit measureUnit();
}
