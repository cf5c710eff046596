/*
 * Subclasses implement the two-argument process; the four-argument Service method delegates to it
 * and discards op and sessionID, while actionOP stays abstract.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A service that needs no session: the op and the session ID are not handed on.
 */
public abstract class NoSessionIDOPService implements Service {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        process(req, res);
    }

    public abstract void process(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
