/*
 * Holds Entity objects in memory only, in a ConcurrentHashMap keyed by id. saveOrUpdate replaces
 * any entry with the same id, and select and delete use exact keys. find and deletePrefix scan all
 * keys with startsWith. Every write returns true even when nothing changes.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.EntityDao;
import com.fr.config.entity.Entity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalEntityDao implements EntityDao {

    private Map<String, Entity> data;

    public LocalEntityDao() {
        data = new ConcurrentHashMap<String, Entity>();
    }

    @Override
    public boolean saveOrUpdate(Entity entity) {
        data.put(entity.getId(), entity);
        return true;
    }

    @Override
    public Entity select(String uniqueKey) {
        return data.get(uniqueKey);
    }

    /**
     * Builds a fresh list on each call: prefix "cfg." returns the values under "cfg.a" and "cfg.b"
     * but not "cfgx", and an empty prefix returns all values.
     */
    @Override
    public List<Entity> find(String prefix) {
        List<Entity> entities = new LinkedList<Entity>();
        for (Map.Entry<String, Entity> entry : data.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                entities.add(entry.getValue());
            }
        }
        return entities;
    }

    @Override
    public boolean delete(String uniqueKey) {
        data.remove(uniqueKey);
        return true;
    }

    /**
     * Works in two passes, first collecting the matching keys and then removing them.
     */
    @Override
    public boolean deletePrefix(String prefix) {
        List<String> keys = new LinkedList<String>();
        for (Map.Entry<String, Entity> entry : data.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                keys.add(entry.getKey());
            }
        }
        for (String key : keys) {
            this.data.remove(key);
        }
        return true;
    }
}
