/*
 * Base class for the remote DAOs, which place their ConfigAccessor in the protected data field.
 * clean detaches that accessor from the transaction manager when the manager is an
 * OperatorObserver, then cleans the accessor; with no accessor it does nothing.
 */
package com.fr.config.dao.remote;

import com.fr.config.entity.Base;
import com.fr.store.CleanCapable;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

/**
 * data cache binding event, release resource while clean worker space
 */
public class DataHolder<T extends Base> implements CleanCapable {

    protected ConfigAccessor<T> data;

    @Override
    public void clean() {
        if (data != null) {
            TransactionManager current = TransactionManagerFactory.getTransactionManager();
            if (current instanceof OperatorObserver) {
                ((OperatorObserver) current).removeObserver(data);
            }
            data.clean();
        }
    }
}
