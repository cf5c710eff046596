/*
 * Keeps ClassHelper objects in an in-memory ConcurrentHashMap keyed by their id, with no
 * persistence. select and delete work on exact keys, find and deletePrefix scan every key for a
 * startsWith match, and every write reports true.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.entity.ClassHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalClassHelperDao implements ClassHelperDao {

    /**
     * The key is the entity's own getId() value as passed in saveOrUpdate; a null id or lookup key
     * makes the map throw NullPointerException.
     */
    private Map<String, ClassHelper> data;

    public LocalClassHelperDao() {
        data = new ConcurrentHashMap<String, ClassHelper>();
    }

    @Override
    public ClassHelper select(String uniqueKey) {
        return this.data.get(uniqueKey);
    }

    @Override
    public boolean saveOrUpdate(ClassHelper entity) {
        this.data.put(entity.getId(), entity);
        return true;
    }

    @Override
    public boolean deletePrefix(String prefix) {
        // Matching keys are gathered first and removed in a second pass; an empty prefix matches
        // and removes everything.
        List<String> ids = new LinkedList<String>();
        for (String key : this.data.keySet()) {
            if (key.startsWith(prefix)) {
                ids.add(key);
            }
        }
        for (String id : ids) {
            this.data.remove(id);
        }
        return true;
    }

    @Override
    public boolean delete(String uniqueKey) {
        this.data.remove(uniqueKey);
        return true;
    }

    /**
     * Returns a new list, empty when nothing matches, in the map's iteration order.
     */
    @Override
    public List<ClassHelper> find(String prefix) {
        List<ClassHelper> classHelpers = new LinkedList<ClassHelper>();
        for (Map.Entry<String, ClassHelper> entry : this.data.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                classHelpers.add(entry.getValue());
            }
        }
        return classHelpers;
    }
}
