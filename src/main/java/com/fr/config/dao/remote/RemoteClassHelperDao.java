/*
 * Exposes ClassHelper storage through a ConfigAccessor. The constructor builds an accessor typed
 * to ClassHelper and registers it with the transaction manager, and each DAO method forwards
 * unchanged to that accessor. Ids passed in must contain a dot, because the accessor splits them
 * into namespaces.
 */
package com.fr.config.dao.remote;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.entity.Base;
import com.fr.config.entity.ClassHelper;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

import java.util.List;

public class RemoteClassHelperDao extends DataHolder<ClassHelper> implements ClassHelperDao {


    public RemoteClassHelperDao() {
        // The anonymous subclass supplies getType, which the base accessor needs to fetch tables
        // and build collected results.
        data = new ConfigAccessor<ClassHelper>() {
            @Override
            public Class<? extends Base> getType() {
                return ClassHelper.class;
            }
        };
        // Registration happens only when the manager is an OperatorObserver; DataHolder.clean
        // removes it again.
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        if (manager instanceof OperatorObserver) {
            ((OperatorObserver) manager).addObserver(data);
        }
    }

    @Override
    public ClassHelper select(String uniqueKey) {
        return this.data.select(uniqueKey);
    }

    @Override
    public boolean saveOrUpdate(ClassHelper entity) {
        return this.data.saveOrUpdate(entity);
    }

    @Override
    public boolean deletePrefix(String prefix) {
        return this.data.deletePrefix(prefix);
    }

    @Override
    public boolean delete(String uniqueKey) {
        return this.data.delete(uniqueKey);
    }

    @Override
    public List<ClassHelper> find(String prefix) {
        return this.data.find(prefix);
    }
}
