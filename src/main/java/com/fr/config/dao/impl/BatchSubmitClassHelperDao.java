/*
 * Adds batching to another ClassHelperDao. While SyncUtils reports batch mode, saves go into the
 * "ClassHelper_Batch" map held by SyncManager, and select and find read that map before the
 * wrapped DAO. onSubmit writes the whole map at once through a driver-specific handler on one JDBC
 * connection. Deletes always go straight to the wrapped DAO. The constructor registers with the
 * transaction manager and clean undoes it.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.dao.HibernateTemplate;
import com.fr.config.entity.ClassHelper;
import com.fr.config.submit.ClassHelperHandlers;
import com.fr.config.utils.SyncUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.store.CleanCapable;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.third.org.hibernate.jdbc.AbstractWork;
import com.fr.transaction.SyncManager;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BatchSubmitClassHelperDao implements ClassHelperDao, BatchSubmitListener, CleanCapable {

    /**
     * Does the real database access; this class only decides when it is called.
     */
    private ClassHelperDao classHelperDao;

    public BatchSubmitClassHelperDao(ClassHelperDao classHelperDao) {
        this.classHelperDao = classHelperDao;

        // 事务管理器支持时注册为批量提交监听
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        // With any other kind of manager this DAO is not registered.
        if (manager instanceof HibernateObserver) {
            ((HibernateObserver) manager).add(this);
        }
    }

    @Override
    public ClassHelper select(String id) {
        // In batch mode the map resource must exist; the assert checks this only when assertions
        // are enabled.
        if (SyncUtils.getStatus()) {
            Map<String, ClassHelper> classHelperMap = (Map<String, ClassHelper>) SyncManager.getResource("ClassHelper_Batch");

            assert classHelperMap != null;

            // 优先去本地找
            ClassHelper classHelper = classHelperMap.get(id);
            // A null from the map, for an id never saved in this batch, falls through to the
            // database.
            if (classHelper != null) {
                return classHelper;
            }
        }

        // 去数据库中查找
        return classHelperDao.select(id);
    }

    @Override
    public boolean saveOrUpdate(ClassHelper classHelper) {
        if (SyncUtils.getStatus()) {
            Map<String, ClassHelper> classHelperMap = (Map<String, ClassHelper>) SyncManager.getResource("ClassHelper_Batch");
            assert classHelperMap != null;
            // A later save of the same id replaces the earlier pending one, and nothing reaches
            // the database until onSubmit. Returns true without any database access.
            classHelperMap.put(classHelper.getId(), classHelper);
            return true;
        } else {
            return classHelperDao.saveOrUpdate(classHelper);
        }
    }

    @Override
    public boolean deletePrefix(String prefix) {
        // Deletes do not touch the pending map, so a pending entry under a deleted id stays
        // visible to select and find and is still written by onSubmit.
        return classHelperDao.deletePrefix(prefix);
    }

    @Override
    public boolean delete(String id) {
        return classHelperDao.delete(id);
    }

    /**
     * Pending entries come first, then rows from the wrapped dao. An id that is both pending and
     * stored appears once, with its pending value.
     */
    @Override
    public List<ClassHelper> find(String prefix) {
        List<ClassHelper> result = new LinkedList<ClassHelper>();
        Map<String, ClassHelper> classHelperMap = null;
        if (SyncUtils.getStatus()) {
            classHelperMap = (Map<String, ClassHelper>) SyncManager.getResource("ClassHelper_Batch");
            assert classHelperMap != null;
            for (Map.Entry<String, ClassHelper> entry : classHelperMap.entrySet()) {
                // Example: with prefix "a.", pending {a.x, b.y} and stored {a.x, a.z}, the result
                // is pending a.x, then stored a.z.
                if (entry.getKey().startsWith(prefix)) {
                    result.add(entry.getValue());
                }
            }
        }
        for (ClassHelper stored : classHelperDao.find(prefix)) {
            if (classHelperMap == null || !classHelperMap.containsKey(stored.getId())) {
                result.add(stored);
            }
        }
        return result;
    }

    /**
     * 将批量池中的数据写入数据库
     */
    public void onSubmit() {
        // The same map that saveOrUpdate filled during the batch.
        final Map<String, ClassHelper> classHelperMap = (Map<String, ClassHelper>) SyncManager.getResource("ClassHelper_Batch");

        assert classHelperMap != null;
        // doQuery opens its own transaction only when no configuration transaction is open;
        // otherwise these writes join that one.
        HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {

            @Override
            public Boolean doInServer(ResourceHolder holder) {
                DBSession session = (DBSession) holder.getResource();
                try {
                    session.doWork(new AbstractWork() {
                        @Override
                        public void execute(Connection connection) throws SQLException {
                            // The driver name picks the database-specific handler; with no
                            // metadata the handler is looked up with null.
                            DatabaseMetaData metaData = connection.getMetaData();
                            String driverName = null;
                            if (metaData != null) {
                                driverName = metaData.getDriverName();
                            }
                            // All pending values go to one call on this single connection.
                            ClassHelperHandlers.getHandler(driverName).process(connection, classHelperMap.values());
                        }
                    });
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot execute save", e);
                    // Rethrown unchecked so doQuery rolls back a transaction it opened and the
                    // failure reaches the caller.
                    throw new RuntimeException(e);
                }
                return true;
            }
        });

    }

    @Override
    public void clean() {
        // Stops this DAO from receiving submit callbacks after stop.
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        if (manager instanceof HibernateObserver) {
            ((HibernateObserver) manager).remove(this);
        }
    }
}
