/*
 * One named key-value space whose operations may fail with the backend's checked exceptions.
 */
package com.fr.store;

/**
 * 状态中心里一个具名的键值空间
 */
public interface StateHubService {

    Object get(String key) throws Exception;

    void put(String key, Object value) throws Exception;

    /**
     * Keeps the value for the given milliseconds only.
     */
    void put(String key, Object value, long expireMillis) throws Exception;

    void delete(String key) throws Exception;
}
