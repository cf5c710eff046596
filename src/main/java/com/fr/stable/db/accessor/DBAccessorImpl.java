/*
 * Pairs a module's TransactionProvider with its DAOContextImpl so callers reach both through one
 * object; DAO lookup is forwarded by class, and neither part is replaced after construction.
 */
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContextImpl;
import com.fr.stable.db.transaction.TransactionProvider;

/**
 * What a module reaches its tables with: its DAOs and the transactions they run in.
 */
public class DBAccessorImpl {

    private final TransactionProvider transactionProvider;
    private final DAOContextImpl daoContext;

    public DBAccessorImpl(TransactionProvider transactionProvider, DAOContextImpl daoContext) {
        this.transactionProvider = transactionProvider;
        this.daoContext = daoContext;
    }

    public <T extends BaseDAO> T getDAO(Class<T> daoClass) {
        // A DAO class that was never registered yields null.
        return daoContext.getDAO(daoClass);
    }

    public TransactionProvider getTransactionProvider() {
        return transactionProvider;
    }
}
