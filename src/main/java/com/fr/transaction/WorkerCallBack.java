/*
 * Hooks called around a configuration transaction's commit or rollback.
 */
package com.fr.transaction;

/**
 * 配置事务的回调
 */
public interface WorkerCallBack {

    /**
     * 返回 false 则回滚
     */
    boolean beforeCommit();

    void afterCommit();

    void afterRollback();
}
