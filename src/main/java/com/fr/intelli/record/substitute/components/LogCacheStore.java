/*
 * Storage for cached records: storeData adds one entry, readDatas returns all entries grouped in
 * one list per type, and destory discards everything.
 */
package com.fr.intelli.record.substitute.components;

import com.fr.intelli.record.substitute.bean.LogCacheData;

import java.util.List;
import java.util.Set;

/**
 * Where records wait while the database is not there.
 */
public interface LogCacheStore {

    void storeData(LogCacheData cacheData) throws Exception;

    /**
     * @return the stored data, one list per type
     */
    Set<List<LogCacheData>> readDatas() throws Exception;

    /**
     * Drops everything stored.
     */
    void destory();
}
