/*
 * Drives a configuration transaction on a ConnectionHolder that the manager supplies, with begin,
 * commit, rollback and close each taking that holder.
 */
package com.fr.transaction;

/**
 * 配置事务的开始、提交、回滚和关闭
 */
public interface TransactionManager {

    ConnectionHolder getConnectionHolder();

    /**
     * 事务打开期间绑定在 SyncManager 上的键
     */
    Object getTransactionResourceKey();

    void begin(ConnectionHolder connectionHolder);

    void commit(ConnectionHolder connectionHolder);

    void rollback(ConnectionHolder connectionHolder);

    void close(ConnectionHolder connectionHolder);
}
