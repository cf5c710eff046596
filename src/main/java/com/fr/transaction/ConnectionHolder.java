/*
 * Wraps a transaction's connection: request and release mark each use, while begin, commit,
 * rollback and close drive the transaction.
 */
package com.fr.transaction;

/**
 * 事务所用的连接
 */
public interface ConnectionHolder {

    void request();

    void release();

    Object getConnection();

    void setConnection(Object connection);

    void begin();

    void commit();

    void rollback();

    void close();
}
