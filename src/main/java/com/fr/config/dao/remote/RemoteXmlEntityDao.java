/*
 * XmlEntity DAO that delegates every operation to a ConfigAccessor typed to XmlEntity, so results
 * come from that accessor's lazily loaded per-namespace cache. The constructor creates the
 * accessor, then registers it with the transaction manager only if the manager is an
 * OperatorObserver.
 */
package com.fr.config.dao.remote;

import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.Base;
import com.fr.config.entity.XmlEntity;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

import java.util.List;

public class RemoteXmlEntityDao extends DataHolder<XmlEntity> implements XmlEntityDao {

    public RemoteXmlEntityDao() {
        // Returning XmlEntity.class lets the accessor request the right tables from its
        // DataFetcher and label the results it collects.
        data = new ConfigAccessor<XmlEntity>() {
            @Override
            public Class<? extends Base> getType() {
                return XmlEntity.class;
            }
        };
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        if (manager instanceof OperatorObserver) {
            ((OperatorObserver) manager).addObserver(data);
        }
    }

    /**
     * Keys must contain a dot; otherwise the accessor throws IllegalArgumentException.
     */
    @Override
    public boolean saveOrUpdate(XmlEntity entity) {
        return this.data.saveOrUpdate(entity);
    }

    @Override
    public XmlEntity select(String uniqueKey) {
        return this.data.select(uniqueKey);
    }

    @Override
    public List<XmlEntity> find(String prefix) {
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
