/*
 * Holds the registered operators. On commit it gathers every operator's collected changes, in
 * registration order, and hands them as one list to the CommitHelper of the current workspace. On
 * rollback it asks each operator to recover.
 */
package com.fr.config.dao.remote;

import com.fr.config.dao.CommitHelper;
import com.fr.transaction.CollectedResult;
import com.fr.workspace.WorkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事务提交时把各 Operator 的修改交给服务器，回滚时丢掉
 */
public abstract class OperatorObserver {

    private final List<Operator> observers = new CopyOnWriteArrayList<Operator>();

    public void addObserver(Operator operator) {
        observers.add(operator);
    }

    public void removeObserver(Operator operator) {
        observers.remove(operator);
    }

    protected void fireCommit() {
        // With no operators, no commit is attempted and the call simply returns.
        if (observers.isEmpty()) {
            return;
        }
        List<CollectedResult> results = new ArrayList<CollectedResult>();
        for (Operator operator : observers) {
            results.add(operator.collect());
        }
        // A false result aborts the caller with IllegalStateException; the operators are not
        // recovered here.
        if (!WorkContext.getCurrent().get(CommitHelper.class).commit(results)) {
            throw new IllegalStateException("commit config failed");
        }
    }

    protected void fireRollback() {
        for (Operator operator : observers) {
            operator.recover();
        }
    }
}
