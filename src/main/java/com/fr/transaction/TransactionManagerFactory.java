/*
 * Picks the transaction manager by workspace: the Hibernate one when the current workspace is
 * local, and the mock one otherwise.
 */
package com.fr.transaction;

import com.fr.workspace.WorkContext;

/**
 * 本地工作目录的配置事务走 FineDB，远程工作目录的只在本地收集修改
 */
public class TransactionManagerFactory {

    /**
     * Both managers are created once and shared by every caller.
     */
    private static final TransactionManager HIBERNATE = new HibernateTransactionManager();
    private static final TransactionManager MOCK = new MockTransactionManager();

    public static TransactionManager getTransactionManager() {
        return WorkContext.getCurrent().isLocal() ? HIBERNATE : MOCK;
    }
}
