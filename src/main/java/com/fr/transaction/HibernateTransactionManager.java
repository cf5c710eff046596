/*
 * A transaction manager that keys transactions by the database context from BaseDBEnv. It takes
 * its connection from HibernateUtils, binds the holder under that key for the span of the
 * transaction, and fires observer commit notifications before the database commit.
 */
package com.fr.transaction;

import com.fr.config.BaseDBEnv;
import com.fr.config.dao.impl.HibernateObserver;

public class HibernateTransactionManager extends HibernateObserver implements TransactionManager {
    @Override
    public ConnectionHolder getConnectionHolder() {
        //开连接
        return HibernateUtils.getConnection(BaseDBEnv.getDBContext());
    }


    @Override
    public Object getTransactionResourceKey() {
        return BaseDBEnv.getDBContext();
    }

    @Override
    public void begin(ConnectionHolder connectionHolder) {
        connectionHolder.begin();
        // Binding under the same key that getTransactionResourceKey returns lets callers detect an
        // open transaction and run nested work inside it.
        SyncManager.bindResource(BaseDBEnv.getDBContext(), connectionHolder);
        TransactionHelper.bindResource();
    }

    @Override
    public void commit(ConnectionHolder connectionHolder) {
        // Observers are notified before the connection commits, so a failure in the commit itself
        // comes after they have been told.
        fireCommit();
        connectionHolder.commit();
    }

    @Override
    public void rollback(ConnectionHolder connectionHolder) {
        connectionHolder.rollback();
    }

    @Override
    public void close(ConnectionHolder connectionHolder) {

        // Errors from closing the connection are swallowed, so the unbinding below always runs and
        // the key is freed for the next transaction.
        try {
            connectionHolder.close();
        } catch (Exception e) {
        }
        SyncManager.unbindResource(BaseDBEnv.getDBContext());
        TransactionHelper.unbindResource();
    }

}
