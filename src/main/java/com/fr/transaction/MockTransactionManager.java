/*
 * A test transaction manager with no database behind it. Every call returns the same holder, whose
 * methods do nothing. Transactions are keyed by the fixed string "local". begin and close bind and
 * unbind resources as the real manager does, while commit and rollback only fire observer
 * notifications, so the configuration flow can run without a connection.
 */
package com.fr.transaction;

import com.fr.config.dao.remote.OperatorObserver;

/**
 * 测试事务管理器
 */
public class MockTransactionManager extends OperatorObserver implements TransactionManager {

    /**
     * This one shared holder serves every transaction of this manager instance, and getConnection
     * on it always returns null.
     */
    private final ConnectionHolder localConnection = new ConnectionHolder() {
        @Override
        public void request() {
        }

        @Override
        public void release() {

        }

        @Override
        public Object getConnection() {
            return null;
        }

        @Override
        public void setConnection(Object o) {

        }

        @Override
        public void begin() {

        }

        @Override
        public void commit() {

        }

        @Override
        public void rollback() {

        }

        @Override
        public void close() {
        }
    };

    /**
     * 获得Session
     *
     * @return
     */
    public ConnectionHolder getConnectionHolder() {
        return localConnection;
    }

    /**
     * 获得当前的session的key
     *
     * @return
     */
    public Object getTransactionResourceKey() {
        return "local";
    }

    /**
     * 开始事务
     */
    public void begin(ConnectionHolder connectionHolder) {
        // The bind key must equal the value from getTransactionResourceKey, or a transaction-open
        // check on that key would not see this transaction.
        SyncManager.bindResource("local", connectionHolder);
        TransactionHelper.bindResource();
    }

    /**
     * 提交
     */
    public void commit(ConnectionHolder connectionHolder) {
        // Nothing is written anywhere, and only observers learn that a commit happened.
        fireCommit();
    }

    /**
     * 回滚
     */
    public void rollback(ConnectionHolder connectionHolder) {
        fireRollback();
    }

    /**
     * 关闭数据库Session
     */
    public void close(ConnectionHolder connectionHolder) {
        // Unbinds the same "local" key and the helper resources that begin bound.
        SyncManager.unbindResource("local");
        TransactionHelper.unbindResource();
    }
}
