package com.fr.transaction;

/**
 * 持有一个连接, 按请求计数, 最后一次关闭时才真正关闭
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
