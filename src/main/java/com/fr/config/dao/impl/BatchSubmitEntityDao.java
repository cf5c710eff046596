/*
 * Adds batching to another EntityDao and records resident-cache events. Each save first queues an
 * ADD event when ResidentCacheInterestKeys maps the id to one. In batch mode saves go to the
 * "Entity_Batch" map held by SyncManager, select and find read it before the wrapped DAO, and
 * onSubmit writes the map in one driver-specific pass. Registration with the transaction manager
 * happens in the constructor and is removed by clean.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.EntityDao;
import com.fr.config.dao.HibernateTemplate;
import com.fr.config.entity.Entity;
import com.fr.config.holder.ResidentCacheEvent;
import com.fr.config.holder.ResidentCacheEventType;
import com.fr.config.submit.EntityHandlers;
import com.fr.config.utils.ResidentCacheInterestKeys;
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

public class BatchSubmitEntityDao implements EntityDao, BatchSubmitListener, CleanCapable {
    /**
     * Does the real database access for this decorator.
     */
    private EntityDao entityDao;

    public BatchSubmitEntityDao(EntityDao entityDao) {
        this.entityDao = entityDao;

        // 事务管理器支持时注册为批量提交监听
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        // With any other kind of manager this DAO is not registered.
        if (manager instanceof HibernateObserver) {
            ((HibernateObserver) manager).add(this);
        }
    }

    @Override
    public boolean saveOrUpdate(Entity entity) {
        // The event is queued before the batch or direct branch, so it is queued in both modes,
        // even when a direct save then fails.
        ResidentCacheEvent residentCacheEvent = ResidentCacheInterestKeys.truncateMessage(entity.getId());
        if (residentCacheEvent != null) {
            residentCacheEvent.setType(ResidentCacheEventType.ADD);
            ResidentCacheInterestKeys.addPutEvent(residentCacheEvent);
        }
        if (SyncUtils.getStatus()) {
            Map<String, Entity> entityMap = (Map<String, Entity>) SyncManager.getResource("Entity_Batch");
            assert entityMap != null;
            // A later save of the same id replaces the pending one; the database is written only
            // in onSubmit.
            entityMap.put(entity.getId(), entity);
            return true;
        } else {
            return entityDao.saveOrUpdate(entity);
        }
    }

    @Override
    public Entity select(String id) {
        if (SyncUtils.getStatus()) {
            Map<String, Entity> entityMap = (Map<String, Entity>) SyncManager.getResource("Entity_Batch");

            assert entityMap != null;
            Entity entity = entityMap.get(id);
            if (entity != null) {
                return entity;
            }
        }
        // Reached outside batch mode, or when the id has no pending entry.
        return entityDao.select(id);
    }

    @Override
    public List<Entity> find(String prefix) {
        // Pending entries first, then stored rows. An id present in both appears once, with its
        // pending value.
        List<Entity> result = new LinkedList<Entity>();
        Map<String, Entity> entityMap = null;
        if (SyncUtils.getStatus()) {
            entityMap = (Map<String, Entity>) SyncManager.getResource("Entity_Batch");

            assert entityMap != null;
            for (Map.Entry<String, Entity> entry : entityMap.entrySet()) {
                // Example: with prefix "x" and pending {x1, y1}, only x1 is added here.
                if (entry.getKey().startsWith(prefix)) {
                    result.add(entry.getValue());
                }
            }
        }

        for (Entity stored : entityDao.find(prefix)) {
            // Stored rows whose id is pending are skipped, so the pending value wins.
            if (entityMap == null || !entityMap.containsKey(stored.getId())) {
                result.add(stored);
            }
        }
        return result;
    }

    @Override
    public boolean delete(String id) {

        // Deletes bypass the pending map and queue no resident-cache event; only saveOrUpdate
        // queues one.
        return entityDao.delete(id);
    }

    @Override
    public boolean deletePrefix(String prefix) {
        return entityDao.deletePrefix(prefix);
    }

    /**
     * 将批量池中的数据写入数据库
     */
    public void onSubmit() {
        // The map filled by saveOrUpdate during the batch.
        final Map<String, Entity> entityMap = (Map<String, Entity>) SyncManager.getResource("Entity_Batch");
        assert entityMap != null;
        // Joins an open configuration transaction or runs in one of its own.
        HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder holder) {
                DBSession session = (DBSession) holder.getResource();
                try {
                    session.doWork(new AbstractWork() {
                        @Override
                        public void execute(Connection connection) throws SQLException {
                            String driverName = null;
                            DatabaseMetaData metaData = connection.getMetaData();
                            // With no metadata the driver name stays null for the handler lookup.
                            if (metaData != null) {
                                driverName = metaData.getDriverName();
                            }
                            // All pending entities are written in one call on this connection.
                            EntityHandlers.getHandler(driverName).process(connection, entityMap.values());

                        }
                    });
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot execute save", e);
                    // Rethrown unchecked so doQuery rolls back a transaction it opened.
                    throw new RuntimeException(e);
                }
                return true;
            }
        });
    }

    @Override
    public void clean() {
        // Removes this DAO from submit callbacks after stop.
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        if (manager instanceof HibernateObserver) {
            ((HibernateObserver) manager).remove(this);
        }
    }
}
