/*
 * process receives the op and the session ID along with the request and response, and may throw
 * any exception.
 */
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A service the servlet dispatches by its op.
 */
public interface Service {

    /**
     * @return the op the service answers
     */
    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
