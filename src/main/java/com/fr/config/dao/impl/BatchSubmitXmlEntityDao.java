/*
 * Adds batching to another XmlEntityDao: while SyncUtils reports batch mode, saves go into the
 * "XmlEntity_Batch" map held by SyncManager, and select and find read it before the wrapped DAO.
 * Unlike the other two batch DAOs, onSubmit passes each pending entity to the wrapped DAO's
 * saveOrUpdate instead of using a driver-specific handler. Deletes go straight to the wrapped DAO.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.XmlEntity;
import com.fr.config.utils.SyncUtils;
import com.fr.store.CleanCapable;
import com.fr.transaction.SyncManager;
import com.fr.transaction.TransactionManager;
import com.fr.transaction.TransactionManagerFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BatchSubmitXmlEntityDao implements XmlEntityDao, BatchSubmitListener, CleanCapable {
    /**
     * Does the real storage work for this decorator.
     */
    private XmlEntityDao xmlEntityDao;

    public BatchSubmitXmlEntityDao(XmlEntityDao xmlEntityDao) {
        this.xmlEntityDao = xmlEntityDao;

        // 事务管理器支持时注册为批量提交监听
        TransactionManager manager = TransactionManagerFactory.getTransactionManager();
        // With any other kind of manager this DAO is not registered.
        if (manager instanceof HibernateObserver) {
            ((HibernateObserver) manager).add(this);
        }
    }

    @Override
    public boolean saveOrUpdate(XmlEntity xmlEntity) {
        if (SyncUtils.getStatus()) {
            Map<String, XmlEntity> xmlEntityMap = (Map<String, XmlEntity>) SyncManager.getResource("XmlEntity_Batch");
            assert xmlEntityMap != null;
            // Replaces any pending entity with the same id and returns true without database
            // access.
            xmlEntityMap.put(xmlEntity.getId(), xmlEntity);
            return true;
        } else {
            return xmlEntityDao.saveOrUpdate(xmlEntity);
        }
    }

    @Override
    public XmlEntity select(String id) {
        if (SyncUtils.getStatus()) {
            Map<String, XmlEntity> xmlEntityMap = (Map<String, XmlEntity>) SyncManager.getResource("XmlEntity_Batch");
            assert xmlEntityMap != null;
            // Without a pending entry the lookup falls through to the wrapped DAO.
            XmlEntity xmlEntity = xmlEntityMap.get(id);
            if (xmlEntity != null) {
                return xmlEntity;
            }
        }
        return xmlEntityDao.select(id);
    }

    @Override
    public List<XmlEntity> find(String prefix) {
        // Pending entries first, then stored rows. An id present in both appears once, with its
        // pending value.
        List<XmlEntity> result = new LinkedList<XmlEntity>();
        Map<String, XmlEntity> xmlEntityMap = null;
        if (SyncUtils.getStatus()) {
            xmlEntityMap = (Map<String, XmlEntity>) SyncManager.getResource("XmlEntity_Batch");
            assert xmlEntityMap != null;
            for (Map.Entry<String, XmlEntity> entry : xmlEntityMap.entrySet()) {
                // Example: prefix "r" with pending {r1, s1} adds only r1; a stored r1 is then
                // skipped below.
                if (entry.getKey().startsWith(prefix)) {
                    result.add(entry.getValue());
                }
            }
        }
        for (XmlEntity stored : xmlEntityDao.find(prefix)) {
            if (xmlEntityMap == null || !xmlEntityMap.containsKey(stored.getId())) {
                result.add(stored);
            }
        }
        return result;
    }

    @Override
    public boolean delete(String parentId) {
        // Not applied to the pending map, so a pending entity under this id is still saved by
        // onSubmit.
        return xmlEntityDao.delete(parentId);
    }

    @Override
    public boolean deletePrefix(String prefix) {
        return xmlEntityDao.deletePrefix(prefix);
    }

    @Override
    public void onSubmit() {
        Map<String, XmlEntity> xmlEntityMap = (Map<String, XmlEntity>) SyncManager.getResource("XmlEntity_Batch");
        assert xmlEntityMap != null;
        for (XmlEntity entity : xmlEntityMap.values()) {
            // Entities are saved one by one; an exception from one call stops the loop, and later
            // entities are not saved.
            xmlEntityDao.saveOrUpdate(entity);
        }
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
