/*
 * Enumerates the session facts that formulas may ask for by name.
 */
package com.fr.stable.web;

/**
 * The facts of a session that formulas can read by name.
 */
public enum SessionInfo {
    WEBTITLE, SESSIONID, STARTTIME, RELATIVE_PATH, REMOTEADDRESS
}
