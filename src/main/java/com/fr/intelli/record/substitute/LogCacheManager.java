/*
 * Process-wide cache of records for when the database is absent. save serializes each record and
 * stores it with its class name. submitTo reads everything back, empties the store, rebuilds the
 * objects and hands them to the metric. Both methods are synchronized on the one instance, so a
 * drain never overlaps a single save.
 */
package com.fr.intelli.record.substitute;

import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.substitute.bean.LogCacheData;
import com.fr.intelli.record.substitute.components.BeanCoverter;
import com.fr.intelli.record.substitute.components.LogCacheStore;
import com.fr.intelli.record.substitute.components.impl.JsonConverterImpl;
import com.fr.intelli.record.substitute.components.impl.LogCacheFileStore;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Set;

/**
 * 日志缓存: keeps records in files while the database is not there and hands them on to a metric
 * once it is.
 */
public class LogCacheManager {

    private static final LogCacheManager INSTANCE = new LogCacheManager();

    private final LogCacheStore store = new LogCacheFileStore();
    private final BeanCoverter converter = new JsonConverterImpl();
    /**
     * Whether the store may hold records; at first it may, from an earlier run.
     */
    private volatile boolean cached = true;

    public static LogCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void save(Object object) {
        try {
            store.storeData(new LogCacheData(converter.convertBean(object), object.getClass().getName()));
            // Only a successful store marks the cache as non-empty.
            cached = true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * This method is not synchronized itself; each element takes the lock separately, so a drain
     * can run between elements.
     */
    public void save(List<Object> objects) {
        for (Object object : objects) {
            save(object);
        }
    }

    /**
     * Submits the cached records to the metric and empties the cache.
     */
    public synchronized void submitTo(Metric metric) {
        if (!cached) {
            return;
        }
        // The flag is cleared before reading. If readDatas throws, the flag stays false and the
        // store is not read again until a later save or keep sets it.
        cached = false;
        Set<List<LogCacheData>> dataSet;
        try {
            dataSet = store.readDatas();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        }
        // The store is emptied before resubmitting, so from here the entries exist only in
        // dataSet; those whose submission throws are written back through keep.
        store.destory();
        for (List<LogCacheData> dataList : dataSet) {
            for (LogCacheData data : dataList) {
                try {
                    // Entries whose class this loader cannot find are dropped, not kept.
                    Class clazz = Class.forName(data.getType(), true, LogCacheManager.class.getClassLoader());
                    // Each entry's text is read back as a list and submitted as one batch.
                    // DBMetric.submit logs its own failures, so with it keep runs only when
                    // conversion throws.
                    metric.submit(converter.recoverBeanList(data.getData(), clazz));
                } catch (ClassNotFoundException e) {
                    FineLoggerFactory.getLogger().error("Cached records of an unknown class are dropped: " + data.getType());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    keep(data);
                }
            }
        }
    }

    private void keep(LogCacheData data) {
        try {
            store.storeData(data);
            cached = true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
