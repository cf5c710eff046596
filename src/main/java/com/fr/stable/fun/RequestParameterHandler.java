/*
 * One lookup per source, each taking the request and the parameter name and returning the object
 * found there; the interface fixes no order in which the sources are tried.
 */
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds a parameter of a request in its parameters, attributes, JSON parameters, session or body.
 */
public interface RequestParameterHandler {

    Object getParameterFromRequest(HttpServletRequest req, String name);

    Object getParameterFromAttribute(HttpServletRequest req, String name);

    Object getParameterFromJSONParameters(HttpServletRequest req, String name);

    Object getParameterFromSession(HttpServletRequest req, String name);

    Object getParameterFromRequestInputStream(HttpServletRequest req, String name);
}
