/*
 * Base for DAOs: holds the DAOSession given at construction, which subclasses reach through
 * getSession.
 */
package com.fr.stable.db.dao;

import com.fr.stable.db.session.DAOSession;

/**
 * Base of the DAOs: reads and writes its entities through a session.
 */
public abstract class BaseDAO {

    private final DAOSession session;

    public BaseDAO(DAOSession session) {
        this.session = session;
    }

    protected DAOSession getSession() {
        return session;
    }
}
