package com.fr.transaction;

/**
 * 事务管理器
 */
public interface TransactionManager {

    /**
     * 取得(必要时打开)一个连接
     */
    ConnectionHolder getConnectionHolder();

    /**
     * 本线程事务中的连接以此为key绑定
     */
    Object getTransactionResourceKey();

    void begin(ConnectionHolder connectionHolder);

    void commit(ConnectionHolder connectionHolder);

    void rollback(ConnectionHolder connectionHolder);

    void close(ConnectionHolder connectionHolder);
}
