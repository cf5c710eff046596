/*
 * Caches configuration objects per namespace, which is the part of an id before its first dot. The
 * first access to a namespace loads its table from a DataFetcher, and later reads and writes are
 * served from memory. Writes mark the namespace in an editing table. collect later gathers each
 * edited namespace's whole table for a transaction, and recover drops those tables so the next
 * access reloads them. A listener on RemoteConfigEvent.EDIT either evicts a cached namespace or,
 * if that namespace is being edited, flags it as conflicting so that collect refuses to proceed.
 */
package com.fr.config.dao.remote;

import com.fr.config.ConfigContext;
import com.fr.config.RemoteConfigEvent;
import com.fr.config.dao.DataFetcher;
import com.fr.config.entity.Base;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.config.server.ServerDataFetcher;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.stable.StringUtils;
import com.fr.store.CleanCapable;
import com.fr.transaction.CollectedResult;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConfigAccessor<T extends Base> implements Operator<T>, CleanCapable {

    /**
     * Namespaces changed since the last recover, each with the config class and conflict flag that
     * collect reads.
     */
    private Map<String, ConfigDetail> editingTable;
    /**
     * Maps each namespace to its id-to-object table; a namespace appears here only after checkData
     * has loaded it.
     */
    private ConcurrentMap<String, Map<String, T>> data;
    private Listener<String> listener = new Listener<String>() {
        @Override
        public void on(Event event, String path) {
            // remove cache when receive notify.
            boolean needValidate = false;
            // Holds the accessor's monitor so eviction cannot interleave with a synchronized read
            // or write.
            synchronized (ConfigAccessor.this) {
                if (data.containsKey(path)) {
                    if (editingTable.containsKey(path)) {
                        // A locally edited table is kept rather than reloaded, and the conflict
                        // flag makes the next collect throw.
                        editingTable.get(path).setConflict(true);
                    } else {
                        data.remove(path);
                        needValidate = true;
                    }
                }
            }
            // Validation runs after the monitor is released, and only when a table was actually
            // evicted; paths with no registered config class are skipped.
            if (needValidate) {
                Class configClass = ConfigContext.getConfigClass(path);
                if (configClass != null) {
                    ValidateConfigManger.getInstance().validateConfig(configClass);
                }
            }
        }
    };

    /**
     * The constructor is package-private, and the listener registered here stays registered until
     * clean.
     */
    ConfigAccessor() {
        editingTable = new ConcurrentHashMap<String, ConfigDetail>();
        data = new ConcurrentHashMap<String, Map<String, T>>();
        EventDispatcher.listen(RemoteConfigEvent.EDIT, listener);
    }

    @Override
    public synchronized boolean saveOrUpdate(T entity) {
        // The namespace is derived from the id, so an id without a dot throws before anything is
        // stored.
        String namespace = getConfigNameSpace(entity.getId());
        checkData(namespace);
        data.get(namespace).put(entity.getId(), entity);
        recordEditing(namespace);
        return true;
    }

    @Override
    public synchronized T select(String uniqueKey) {
        String namespace = getConfigNameSpace(uniqueKey);
        checkData(namespace);
        return data.get(namespace).get(uniqueKey);
    }

    /**
     * The prefix must itself contain a dot, and only its namespace's table is scanned: prefix
     * "A.x" searches table "A" for ids starting with "A.x".
     */
    @Override
    public synchronized List<T> find(String prefix) {
        String namespace = getConfigNameSpace(prefix);
        checkData(namespace);
        Map<String, T> table = data.get(namespace);
        List<T> result = new ArrayList<T>();
        for (Map.Entry<String, T> entry : table.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    @Override
    public synchronized boolean delete(String uniqueKey) {
        String namespace = getConfigNameSpace(uniqueKey);
        checkData(namespace);
        Map<String, T> table = data.get(namespace);
        if (table != null) {
            // Only an actual removal marks the namespace as edited.
            if (table.remove(uniqueKey) != null) {
                recordEditing(namespace);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean deletePrefix(String prefix) {
        String namespace = getConfigNameSpace(prefix);
        checkData(namespace);
        Map<String, T> table = data.get(namespace);
        if (table != null) {
            List<String> ids = new LinkedList<String>();
            for (Map.Entry<String, T> entry : table.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    ids.add(entry.getKey());
                }
            }
            for (String id : ids) {
                table.remove(id);
            }
            // A prefix that matched nothing leaves the editing table unchanged.
            if (ids.size() > 0) {
                recordEditing(namespace);
            }
        }
        return true;
    }

    /**
     * The first edit of a namespace records a ConfigDetail for its config class; a namespace with
     * no class in ConfigContext throws IllegalArgumentException.
     */
    private void recordEditing(String namespace) {
        if (!editingTable.containsKey(namespace)) {
            Class<? extends Base> configClass = ConfigContext.getConfigClass(namespace);
            if (configClass == null) {
                throw new IllegalArgumentException("Configuration is not initialized");
            }
            editingTable.put(namespace, new ConfigDetail(configClass));
        }
    }

    /**
     * Prefers the fetcher from the current WorkContext and falls back to ServerDataFetcher; any
     * error while getting the fetcher is wrapped in RuntimeException.
     */
    private void checkData(String namespace) {
        if (!data.containsKey(namespace)) {
            DataFetcher dataFetcher = null;
            try {
                dataFetcher = WorkContext.getCurrent().get(DataFetcher.class);
                if (dataFetcher == null) {
                    dataFetcher = new ServerDataFetcher();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            List<T> tableValues = (List<T>) dataFetcher.getConfig(getType(), namespace);
            Map<String, T> table = new ConcurrentHashMap<String, T>();
            // A null or empty fetch result is stored as an empty table, so the namespace is not
            // fetched again until it is evicted or recovered.
            if (tableValues == null || tableValues.size() == 0) {
                this.data.put(namespace, new ConcurrentHashMap<String, T>());
                return;
            }
            for (T tableValue : tableValues) {
                table.put(tableValue.getId(), tableValue);
            }
            this.data.put(namespace, table);
        }
    }

    /**
     * Returns the text before the first dot, so "Sys.db.url" gives "Sys". Null or empty ids, and
     * ids without a dot, throw IllegalArgumentException.
     */
    private String getConfigNameSpace(String id) {

        if (StringUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be null");
        }
        int length = id.length();
        for (int i = 0; i < length; i++) {
            if ('.' == id.charAt(i)) {
                return id.substring(0, i);
            }
        }
        throw new IllegalArgumentException("cannot resolve namespace of " + id);
    }

    /**
     * Subclasses supply the entity class here; this base version throws, so checkData and collect
     * work only through an overriding subclass.
     */
    public Class<? extends Base> getType() {
        throw new UnsupportedOperationException("this method must be implemented by subclass");
    }

    /**
     * Throws IllegalStateException at the first conflicting namespace met. Otherwise it returns
     * every object in each edited table, changed or not, together with the type and the set of
     * edited config classes.
     */
    @Override
    public synchronized CollectedResult<T> collect() {
        List<T> entities = new LinkedList<T>();
        for (Map.Entry<String, ConfigDetail> entry : editingTable.entrySet()) {
            ConfigDetail detail = entry.getValue();
            if (detail.isConflict()) {
                throw new IllegalStateException("config " + detail.getRelatedTable().getName()
                        + " has already edited by server,submit local change may come across conflict,please retry later!");
            }
            Map<String, T> table = data.get(entry.getKey());
            if (table != null) {
                entities.addAll(table.values());
            }
        }
        Collection<ConfigDetail> values = editingTable.values();
        List<Class<? extends Base>> rtt = new LinkedList<Class<? extends Base>>();
        for (ConfigDetail value : values) {
            rtt.add(value.getRelatedTable());
        }
        return new CollectedResult<T>(getType(), entities, new HashSet<Class<? extends Base>>(rtt));
    }

    /**
     * Drops the cached tables of edited namespaces, which discards pending local changes and makes
     * the next access reload them from the fetcher, then forgets all edits.
     */
    @Override
    public synchronized void recover() {
        for (String table : editingTable.keySet()) {
            data.remove(table);
        }
        editingTable.clear();
    }

    @Override
    public synchronized void clean() {
        // After this the accessor no longer receives remote edit events.
        EventDispatcher.stopListen(listener);
        editingTable.clear();
        data.clear();
        listener = null;
    }
}
