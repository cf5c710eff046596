/*
 * Transaction control plus the DAOSession that the transaction runs on.
 */
package com.fr.stable.db.transaction;

import com.fr.stable.db.session.DAOSession;

/**
 * 当前线程会话上的事务
 */
public interface TransactionProvider {

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    DAOSession getDAOSession();
}
