/*
 * Holds the DBCache settings in a lazily loaded singleton. Each field starts at a built-in
 * default, and the first call to getInstance reads config/ehcache.db.properties from the work
 * resource. That read overrides any field whose key is present and valid. The read helpers trim
 * each value and parse it, and they return null for a missing or unparsable value, so the default
 * stays. The getters load nothing themselves, so values should be read through getInstance;
 * DefaultDBCacheRegion does this on every call.
 */
package com.fr.cache.db;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.net.sf.ehcache.config.PersistenceConfiguration;
import com.fr.third.net.sf.ehcache.store.MemoryStoreEvictionPolicy;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @Description:默认DBCache配置
 */
public class DefaultDBCacheConfig {

    private static final String CONFIG_FILE = "ehcache.db.properties";

    private static final String DISABLE_CACHE = "disableCache";

    private static final String MAX_ENTRY_LOCAL_HEAP = "maxEntryLocalHeap";

    private static final String ETERNAL = "eternal";

    private static final String TIME_TO_IDLE_SECOND = "timeToIdleSecond";

    private static final String TIME_TO_LIVE_SECOND = "timeToLiveSecond";

    private static final String MEMORY_STORE_EVICTION_POLICY = "memoryStoreEvictionPolicy";

    private static final String DISK_EXPIRY_THREAD_INTERVAL_SECOND = "diskExpiryThreadIntervalSeconds";

    private static final String PERSISTENCE_TYPE = "persistenceType";

    private static final String PERSISTENCE_SYNCHRONOUS_WRITES = "persistenceSynchronousWrites";

    private static final String RECYCLE_CACHE_MEMORY_INTERVAL = "recycleCacheMemoryInterval";

    private static final String REPORT_CACHE_STATUS_INTERVAL = "reportCacheStatusInterval";

    private static final String MAX_BYTES_LOCAL_HEAP = "maxBytesLocalHeap";

    private static final String MAX_BYTES_LOCAL_DISK = "maxBytesLocalDisk";

    /**
     * Created eagerly with default values; the properties file is read only when getInstance is
     * first called.
     */
    private static final DefaultDBCacheConfig instance = new DefaultDBCacheConfig();


    /**
     * Every call goes through the synchronized checkConfigLoad, which returns at once after the
     * first load.
     */
    public static DefaultDBCacheConfig getInstance() {
        instance.checkConfigLoad();
        return instance;
    }

    private DefaultDBCacheConfig() {
    }

    /**
     * 是否禁用DBCache
     *
     * @return 是否
     */
    public boolean isDisableCache() {
        return disableCache;
    }

    /**
     * 缓存允许的缓存条数，达到时再存,可能会影响性能
     *
     * @return 缓存允许的缓存条数
     */
    public int getMaxEntryLocalHeap() {
        return maxEntryLocalHeap;
    }

    /**
     * 缓存对象是否永久有效,一但设置了，timeToIdle将不起作用
     *
     * @return 是否永久有效
     */
    public boolean isEternal() {
        return eternal;
    }

    /**
     * 缓存失效时间,最大时间间隔,为0表示可以永远进行访问
     *
     * @return 最大时间间隔
     */
    public int getTimeToIdleSecond() {
        return timeToIdleSecond;
    }

    /**
     * 缓存存活时间,为0表示可以永远存活
     *
     * @return 存活时间
     */
    public int getTimeToLiveSecond() {
        return timeToLiveSecond;
    }

    /**
     * 缓存超出最大条数后是否丢弃，默认丢弃最近未访问的数据
     * LRU - f3,f2 ,f1     f3使用最少
     * LFU - f1,f2, f3     f1访问次数最少
     * FIFO - first in first out, the oldest element by creation time
     *
     * @return 缓存满时策略
     */
    public String getMemoryStoreEvictionPolicy() {
        // A custom value has first been passed through MemoryStoreEvictionPolicy.fromString, so
        // this holds the library's toString of a policy.
        return memoryStoreEvictionPolicy;
    }

    /**
     * 磁盘缓存过期扫描间隔
     *
     * @return 间隔
     */
    public long getDiskExpiryThreadIntervalSeconds() {
        return diskExpiryThreadIntervalSeconds;
    }

    /**
     * 获取持久化策略
     *
     * @return 持久化策略
     */
    public String getPersistenceType() {
        // Always one of the four Strategy names accepted by isValidPersistence, in upper case.
        return persistenceType;
    }

    /**
     * 是否写入磁盘采用同步模式
     *
     * @return 是否
     */
    public boolean isPersistenceSynchronousWrites() {
        return persistenceSynchronousWrites;
    }

    /**
     * 获取缓存状态上报时间间隔
     *
     * @return 时间间隔
     */
    public int getReportCacheStatusInterval() {
        return reportCacheStatusInterval;
    }

    /**
     * 获取内存回收定时器配置
     *
     * @return 获取内存回收定时器配置
     */
    public int getRecycleCacheMemoryInterval() {
        return recycleCacheMemoryInterval;
    }

    /**
     * 获取堆内内存大小
     *
     * @return 堆内内存大小
     */
    public String getMaxBytesLocalHeap() {
        return maxBytesLocalHeap;
    }

    /**
     * 获取磁盘缓存最大空间
     *
     * @return 磁盘缓存最大空间
     */
    public String getMaxBytesLocalDisk() {
        return maxBytesLocalDisk;
    }

    /**
     * 配置是否已加载
     */
    private volatile boolean configLoaded = false;

    /**
     * 是否禁用DBCache
     */
    private boolean disableCache = false;

    /**
     * Default of 10000 entries, kept unless the file gives a parseable int.
     */
    private int maxEntryLocalHeap = 10 * 1000;

    private boolean eternal = false;

    /**
     * The idle time, the live time and the disk expiry scan interval below all default to 120
     * seconds (2 * 60).
     */
    private int timeToIdleSecond = 2 * 60;

    private int timeToLiveSecond = 2 * 60;

    private String memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.LRU.toString();

    private long diskExpiryThreadIntervalSeconds = 2 * 60;

    /**
     * Defaults to the LOCALTEMPSWAP strategy, stored as its enum name.
     */
    private String persistenceType = PersistenceConfiguration.Strategy.LOCALTEMPSWAP.name();

    private boolean persistenceSynchronousWrites = false;

    /**
     * Zero unless the file sets a positive value; checkConfigLoad ignores zero and negative
     * numbers for this interval and for the report interval.
     */
    private int recycleCacheMemoryInterval = 0;

    private int reportCacheStatusInterval = 0;

    /**
     * 内存大小默认256M
     */
    private String maxBytesLocalHeap = "256M";

    /**
     * 磁盘大小默认10G
     */
    private String maxBytesLocalDisk = "10G";

    /**
     * 加载配置
     */
    private synchronized void checkConfigLoad() {
        // The volatile flag is checked under the lock, so concurrent first callers load the file
        // only once.
        if (configLoaded) {
            return;
        }
        // The flag is set before the read, so the file is read at most once per instance. An empty
        // file, a failed load or an exception from the read leaves the defaults in place for good.
        configLoaded = true;
        byte[] bytes = WorkContext.getWorkResource().readFully(StableUtils.pathJoin("config", CONFIG_FILE));
        // When the read yields no bytes there is no custom file, so every default stays.
        if (ArrayUtils.isEmpty(bytes)) {
            return;
        }
        try {
            InputStream is = new ByteArrayInputStream(bytes);
            Properties properties = new Properties();
            properties.load(is);

            // Each block below applies one key only when its helper returned a value, and logs the
            // override at debug level.
            Boolean disableCache = readBooleanProp(properties, DISABLE_CACHE);
            if (disableCache != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, DISABLE_CACHE, disableCache);
                this.disableCache = disableCache;
            }

            // An unparsable number, for example "ten", has already been logged by readIntProp and
            // comes back null, so the default 10000 stays.
            Integer maxEntryLocalHeap = readIntProp(properties, MAX_ENTRY_LOCAL_HEAP);
            if (maxEntryLocalHeap != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, MAX_ENTRY_LOCAL_HEAP, maxEntryLocalHeap);
                this.maxEntryLocalHeap = maxEntryLocalHeap;
            }

            // Boolean.parseBoolean accepts only "true" ignoring case, so any other present value,
            // such as "yes", sets false rather than keeping the default.
            Boolean eternal = readBooleanProp(properties, ETERNAL);
            if (eternal != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, ETERNAL, eternal);
                this.eternal = eternal;
            }

            Integer timeToIdleSecond = readIntProp(properties, TIME_TO_IDLE_SECOND);
            if (timeToIdleSecond != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, TIME_TO_IDLE_SECOND, timeToIdleSecond);
                this.timeToIdleSecond = timeToIdleSecond;
            }

            Integer timeToLiveSecond = readIntProp(properties, TIME_TO_LIVE_SECOND);
            if (timeToLiveSecond != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, TIME_TO_LIVE_SECOND, timeToLiveSecond);
                this.timeToLiveSecond = timeToLiveSecond;
            }

            String memoryStoreEvictionPolicy = readProp(properties, MEMORY_STORE_EVICTION_POLICY);
            if (memoryStoreEvictionPolicy != null) {
                // The text is normalized through MemoryStoreEvictionPolicy.fromString, and that
                // policy's toString is what gets stored.
                String policy = MemoryStoreEvictionPolicy.fromString(memoryStoreEvictionPolicy).toString();
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, MEMORY_STORE_EVICTION_POLICY, policy);
                this.memoryStoreEvictionPolicy = policy;
            }

            Long diskExpiryThreadIntervalSeconds = readLongProp(properties, DISK_EXPIRY_THREAD_INTERVAL_SECOND);
            if (diskExpiryThreadIntervalSeconds != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, DISK_EXPIRY_THREAD_INTERVAL_SECOND, diskExpiryThreadIntervalSeconds);
                this.diskExpiryThreadIntervalSeconds = diskExpiryThreadIntervalSeconds;
            }
            // Unlike the other keys, an unknown strategy is dropped with no warning. Matching
            // ignores case, so "localtempswap" is stored as LOCALTEMPSWAP.
            String persistenceType = readProp(properties, PERSISTENCE_TYPE);
            if (isValidPersistence(persistenceType)) {
                String upperCase = persistenceType.toUpperCase();
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, PERSISTENCE_TYPE, upperCase);
                this.persistenceType = upperCase;
            }

            Boolean persistenceSynchronousWrites = readBooleanProp(properties, PERSISTENCE_SYNCHRONOUS_WRITES);
            if (persistenceSynchronousWrites != null) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, PERSISTENCE_SYNCHRONOUS_WRITES, persistenceSynchronousWrites);
                this.persistenceSynchronousWrites = persistenceSynchronousWrites;
            }

            Integer recycleCacheMemoryInterval = readIntProp(properties, RECYCLE_CACHE_MEMORY_INTERVAL);
            // Zero or negative values are ignored, so this interval stays at its default of 0
            // unless the file gives a positive number such as 600.
            if (recycleCacheMemoryInterval != null && recycleCacheMemoryInterval > 0) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, RECYCLE_CACHE_MEMORY_INTERVAL, recycleCacheMemoryInterval);
                this.recycleCacheMemoryInterval = recycleCacheMemoryInterval;
            }

            Integer reportCacheStatusInterval = readIntProp(properties, REPORT_CACHE_STATUS_INTERVAL);
            // Same positive-only rule as the recycle interval, but this one logs its own message.
            if (reportCacheStatusInterval != null && reportCacheStatusInterval > 0) {
                FineLoggerFactory.getLogger().debug("Enable ehcache status report every {} seconds", reportCacheStatusInterval);
                this.reportCacheStatusInterval = reportCacheStatusInterval;
            }

            String maxBytesLocalHeap = readProp(properties, MAX_BYTES_LOCAL_HEAP);
            // Size strings are stored unparsed, like the defaults 256M and 10G. A value that is
            // empty after trimming keeps the default.
            if (StringUtils.isNotEmpty(maxBytesLocalHeap)) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, MAX_BYTES_LOCAL_HEAP, maxBytesLocalHeap);
                this.maxBytesLocalHeap = maxBytesLocalHeap;
            }

            String maxBytesLocalDisk = readProp(properties, MAX_BYTES_LOCAL_DISK);
            if (StringUtils.isNotEmpty(maxBytesLocalDisk)) {
                FineLoggerFactory.getLogger().debug("Load custom property {}#{}={}", CONFIG_FILE, MAX_BYTES_LOCAL_DISK, maxBytesLocalDisk);
                this.maxBytesLocalDisk = maxBytesLocalDisk;
            }
        } catch (IOException e) {
            // Only Properties.load throws IOException here, and it runs before any field is
            // assigned, so every field keeps its default.
            FineLoggerFactory.getLogger().warn(e, "Load {} failed, fallback default", CONFIG_FILE);
        }
    }

    /**
     * Parses a trimmed value as an int. For example, " 300 " gives 300, while "5m" or a number
     * past Integer.MAX_VALUE logs a warning and returns null, so the caller keeps its default.
     */
    private Integer readIntProp(Properties properties, String key) {
        String value = readProp(properties, key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            FineLoggerFactory.getLogger().warn(e, "Load int property {}#{} failed, fallback default", CONFIG_FILE, key);
            return null;
        }
    }

    /**
     * Works like readIntProp but for long values; only the disk expiry interval uses it.
     */
    private Long readLongProp(Properties properties, String key) {
        String value = readProp(properties, key);
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            FineLoggerFactory.getLogger().warn(e, "Load long property {}#{} failed, fallback default", CONFIG_FILE, key);
            return null;
        }
    }

    /**
     * Returns null only when the key is missing; any present value yields true or false.
     */
    private Boolean readBooleanProp(Properties properties, String key) {
        String value = readProp(properties, key);
        if (value == null) {
            return null;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Only surrounding whitespace is trimmed, so a value of only spaces becomes an empty string
     * rather than null. The int and long parsers then log a parse warning for it.
     */
    private String readProp(Properties properties, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        return value.trim();
    }

    /**
     * Compares the value, ignoring case, against the LOCALTEMPSWAP, DISTRIBUTED, LOCALRESTARTABLE
     * and NONE strategy names; null fails.
     */
    private boolean isValidPersistence(String persistenceType) {
        return persistenceType != null
            && (persistenceType.equalsIgnoreCase(PersistenceConfiguration.Strategy.LOCALTEMPSWAP.name())
            || persistenceType.equalsIgnoreCase(PersistenceConfiguration.Strategy.DISTRIBUTED.name())
            || persistenceType.equalsIgnoreCase(PersistenceConfiguration.Strategy.LOCALRESTARTABLE.name())
            || persistenceType.equalsIgnoreCase(PersistenceConfiguration.Strategy.NONE.name()));
    }
}
