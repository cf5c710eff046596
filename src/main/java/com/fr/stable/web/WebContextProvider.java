package com.fr.stable.web;

/**
 * Where a session was opened from.
 */
public interface WebContextProvider {

    /**
     * @return the remote address of the session
     */
    String getAddress();
}
