/*
 * Checked exception that wraps another one, reusing its message and keeping it as the cause,
 * together with the session given at construction.
 */
package com.fr.web.session;

import com.fr.stable.web.SessionProvider;

/**
 * An exception together with the session it happened in, for the log.
 */
public class FinePackedException extends Exception {

    /**
     * The field is transient, so the session is not serialized with the exception and reads back
     * null after deserialization.
     */
    private final transient SessionProvider session;

    public FinePackedException(Exception e, SessionProvider session) {
        super(e.getMessage(), e);
        this.session = session;
    }

    /**
     * @return the session bound to the thread when the exception was packed, null when none was
     */
    public SessionProvider getSession() {
        return session;
    }
}
