/*
 * In-memory XmlEntity store backed by a ConcurrentHashMap keyed by entity id, with no persistence.
 * It offers exact-key select and delete, startsWith scans for find and deletePrefix, and writes
 * that always return true.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.XmlEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalXmlEntityDao implements XmlEntityDao {

    private Map<String, XmlEntity> data;

    public LocalXmlEntityDao() {
        data = new ConcurrentHashMap<String, XmlEntity>();
    }

    /**
     * A second save with the same id replaces the earlier object; a null id makes the map throw
     * NullPointerException.
     */
    @Override
    public boolean saveOrUpdate(XmlEntity entity) {
        data.put(entity.getId(), entity);
        return true;
    }

    @Override
    public XmlEntity select(String uniqueKey) {
        return data.get(uniqueKey);
    }

    @Override
    public List<XmlEntity> find(String prefix) {
        List<XmlEntity> entities = new LinkedList<XmlEntity>();
        for (Map.Entry<String, XmlEntity> entry : data.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                entities.add(entry.getValue());
            }
        }
        return entities;
    }

    /**
     * Removing an absent key does nothing and still returns true.
     */
    @Override
    public boolean delete(String uniqueKey) {
        this.data.remove(uniqueKey);
        return true;
    }

    /**
     * Matching keys are collected before any is removed; prefix "" clears the whole map.
     */
    @Override
    public boolean deletePrefix(String prefix) {
        List<String> keys = new LinkedList<String>();
        for (Map.Entry<String, XmlEntity> entry : data.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                keys.add(entry.getKey());
            }
        }
        for (String key : keys) {
            data.remove(key);
        }
        return true;
    }
}
