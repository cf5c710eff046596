/*
 * Entity DAO backed by a ConfigAccessor typed to Entity, so reads and writes go to the accessor's
 * per-namespace cache rather than straight to storage. Each method simply delegates to it. The
 * constructor creates the accessor and registers it with the transaction manager when that manager
 * is an OperatorObserver.
 */
package com.fr.config.dao.remote;

import com.fr.config.dao.EntityDao;
import com.fr.config.entity.Base;
import com.fr.config.entity.Entity;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

import java.util.List;

public class RemoteEntityDao extends DataHolder<Entity> implements EntityDao {

    public RemoteEntityDao() {
        // getType is overridden here because the base accessor throws from it.
        data = new ConfigAccessor<Entity>() {
            @Override
            public Class<? extends Base> getType() {
                return Entity.class;
            }
        };
        // DataHolder.clean undoes this registration.
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        if (manager instanceof OperatorObserver) {
            ((OperatorObserver) manager).addObserver(data);
        }
    }

    @Override
    public boolean saveOrUpdate(Entity entity) {
        return data.saveOrUpdate(entity);
    }

    @Override
    public Entity select(String uniqueKey) {
        return this.data.select(uniqueKey);
    }

    @Override
    public List<Entity> find(String prefix) {
        return this.data.find(prefix);
    }

    @Override
    public boolean delete(String uniqueKey) {
        return this.data.delete(uniqueKey);
    }

    @Override
    public boolean deletePrefix(String prefix) {
        return this.data.deletePrefix(prefix);
    }
}
