/*
 * Runs configuration changes inside a database transaction and then updates memory and sends
 * notifications. update and modify open a transaction only when none is bound to the current
 * resource key, and they hold a lock chosen from the worker's targets while they do. The work runs
 * between begin and commit. Target classes, callbacks and checked keys gather in per-transaction
 * resources held by SyncManager, and they are read back after the work. A failure rolls back,
 * revalidates the touched classes and is rethrown as ConfigException. A nested call only merges
 * its targets and runs, so the outer call commits its work.
 */
package com.fr.transaction;

import com.fr.config.ConfigEvent;
import com.fr.config.Configuration;
import com.fr.config.TransactionEvent;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.config.utils.ResidentCacheInterestKeys;
import com.fr.config.utils.SyncUtils;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FineConfigurationHelper implements ConfigurationHelper {
    public boolean update(Worker worker) {
        // If a transaction is already open, the else branch runs the worker inside it, and the
        // outer call does the commit and the notifications.
        if (!SyncManager.isTransactionOpen(TransactionManagerFactory.getTransactionManager().getTransactionResourceKey())) {
            // Workers whose first target is the same class are serialised, while workers with
            // different first classes may run at the same time.
            synchronized (getUpdateLock(worker)) {
                TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
                ConnectionHolder connectionHolder = transactionManager.getConnectionHolder();
                Set<Class<? extends Configuration>> classSet = null;
                Map<CheckedKey, Object> cache = null;
                List<WorkerCallBack> callBacks = null;
                // BEFORE_DONE fires before the transaction begins, so listeners see it even when
                // the work later fails.
                fireBeforeDone();

                //完成 --1 事务2 内存 更新 3 通知
                try {
                    // The order matters: sync, then begin (which binds the transaction resources),
                    // then mergeTargets, which throws if the target_classes resource is not bound
                    // yet.
                    SyncUtils.sync();
                    transactionManager.begin(connectionHolder);
                    mergeTargets(worker.targets());
                    worker.run();
                    // Callbacks are read after worker.run, so any callbacks registered during the
                    // work are included.
                    callBacks = getAllCallBacks();
                    fireBeforeCommit(callBacks);
                    transactionManager.commit(connectionHolder);
                } catch (Throwable e) {
                    // Any Throwable, including a refusal from fireBeforeCommit, ends here. The
                    // catch rolls back, runs each afterRollback, revalidates every touched class
                    // so that memory matches the stored state, and drops the collected cache keys.
                    transactionManager.rollback(connectionHolder);
                    classSet = SyncManager.getResource("target_classes");
                    if (callBacks == null) {
                        callBacks = getAllCallBacks();
                    }
                    fireAfterRollBack(callBacks);
                    //回滚
                    if (classSet != null) {
                        for (Class<? extends Configuration> clazz : classSet) {
                            ValidateConfigManger.getInstance().validateConfig(clazz);
                        }

                    }
                    ResidentCacheInterestKeys.clear();
                    throw new ConfigException(e);
                } finally {
                    // On success classSet is still null here. The set and the check_key map are
                    // read before close, because the shown managers unbind the transaction
                    // resources in close.
                    if(classSet == null) {
                        classSet = SyncManager.getResource("target_classes");
                    }
                    cache = SyncManager.getResource("check_key");
                    transactionManager.close(connectionHolder);
                    SyncUtils.release();
                }
                // Commit callbacks and invalidation run only after the connection is closed and
                // SyncUtils is released, and they are never reached when an exception is rethrown.
                fireAfterCommit(callBacks);
                invalidateConfig(classSet, cache);
            }
        } else {
            mergeTargets(worker.targets());
            worker.run();
        }
        return true;
    }

    private void fireBeforeCommit(List<WorkerCallBack> callBacks) {
        // The assert is checked only when assertions are enabled; a null list would otherwise fail
        // in the loop.
        assert (callBacks != null);
        for (WorkerCallBack callBack : callBacks) {
            // The first callback that returns false stops the loop. The RuntimeException makes the
            // caller roll back, so callbacks after it are not asked.
            if (!callBack.beforeCommit()) {
                FineLoggerFactory.getLogger().info("do not pass the check before commit");
                //抛个runtime出来 先回滚
                throw new RuntimeException();
            }
        }
    }


    /**
     * Picks the monitor for the update lock: Configurations.class for a null worker,
     * Configuration.class when there are no targets, otherwise the first target. For example,
     * targets {A, B} lock on A.
     */
    private Class getUpdateLock(Worker worker) {
        if (worker == null) {
            return Configurations.class;
        } else {
            Class[] cls = worker.targets();
            if (cls == null || cls.length == 0) {
                return Configuration.class;
            }
            return cls[0];
        }
    }

    private void fireBeforeDone() {
        EventDispatcher.fire(TransactionEvent.BEFORE_DONE);
    }

    private void fireAfterDone(Class<? extends Configuration> clazz) {
        EventDispatcher.fire(TransactionEvent.AFTER_DONE, clazz);
    }

    /**
     * Works like update, but it first adds the worker's own callbacks to the transaction's
     * callback list, so they take part in the beforeCommit check, the afterCommit calls and the
     * afterRollback calls.
     */
    public boolean modify(final WorkerFacade worker) {
        if (!SyncManager.isTransactionOpen(TransactionManagerFactory.getTransactionManager().getTransactionResourceKey())) {
            synchronized (getUpdateLock(worker)) {
                TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
                ConnectionHolder connectionHolder = transactionManager.getConnectionHolder();
                Set<Class<? extends Configuration>> classSet = null;
                Map<CheckedKey, Object> cache = null;
                List<WorkerCallBack> callBacks = null;
                fireBeforeDone();


                //完成 --1 事务2 内存 更新 3 通知
                try {
                    SyncUtils.sync();
                    transactionManager.begin(connectionHolder);

                    mergeCallbacks(worker.getCallBacks());
                    mergeTargets(worker.targets());
                    worker.run();
                    callBacks = getAllCallBacks();
                    assert (callBacks != null);
                    fireBeforeCommit(callBacks);
                    transactionManager.commit(connectionHolder);
                } catch (Throwable e) {
                    transactionManager.rollback(connectionHolder);
                    // Here rollback callbacks run before the touched classes are read. If the list
                    // was never fetched, fireAfterRollBack reads it itself.
                    fireAfterRollBack(callBacks);
                    classSet = SyncManager.getResource("target_classes");
                    //回滚
                    if (classSet != null) {
                        for (Class<? extends Configuration> clazz : classSet) {
                            ValidateConfigManger.getInstance().validateConfig(clazz);
                        }
                    }
                    ResidentCacheInterestKeys.clear();
                    throw new ConfigException(e);
                } finally {
                    if(classSet == null) {
                        classSet = SyncManager.getResource("target_classes");
                    }
                    cache = SyncManager.getResource("check_key");
                    transactionManager.close(connectionHolder);
                    SyncUtils.release();
                }

                fireAfterCommit(callBacks);
                invalidateConfig(classSet, cache);
            }
        } else {
            mergeCallbacks(worker.getCallBacks());
            mergeTargets(worker.targets());
            worker.run();
        }
        return true;
    }

    private void fireAfterRollBack(List<WorkerCallBack> callBacks) {
        // A failure before getAllCallBacks leaves the list null, so it is read here, and the loop
        // is skipped if the resource is absent too.
        if (callBacks == null) {
            callBacks = getAllCallBacks();
        }
        if (callBacks != null) {
            for (WorkerCallBack callBack : callBacks) {
                callBack.afterRollback();
            }
        }
    }

    private void fireAfterCommit(List<WorkerCallBack> callBacks) {
        assert (callBacks != null);
        for (WorkerCallBack callBack : callBacks) {
            callBack.afterCommit();
        }
    }


    /**
     * ResidentCacheInterestKeys are merged and then cleared, so the keys gathered during this
     * transaction are used only once. validateConfig is called even when classSet is null, but the
     * per-class events are then skipped. For each touched class AFTER_EDIT fires, the validate
     * manager's callbacks get the check_key cache, and AFTER_DONE fires.
     */
    private void invalidateConfig(Set<Class<? extends Configuration>> classSet, Map<CheckedKey, Object> cache) {
        List keys = ResidentCacheInterestKeys.mergeEvents();
        // getValidateManager returns the cluster RPC proxy once ValidateProxy has joined a
        // cluster, and the local manager otherwise.
        ValidateProxy.getInstance().getValidateManager().validateConfig(classSet, keys);


        //清空Key
        ResidentCacheInterestKeys.clear();
        //通知回调
        if (classSet != null) {
            for (Class<? extends Configuration> clazz : classSet) {
                EventDispatcher.fire(ConfigEvent.AFTER_EDIT, clazz);
                ValidateProxy.getInstance().getValidateManager().fireCallBack(clazz, cache);
                fireAfterDone(clazz);
            }
        }
    }

    private void mergeTargets(Class<? extends Configuration>[] currents) {
        // Targets go into a Set, so a class named by several workers in one transaction is
        // validated and notified once.
        Set<Class<? extends Configuration>> resource = SyncManager.getResource("target_classes");
        if (resource == null) {
            throw new IllegalArgumentException("target classes cannot be null");
        }
        resource.addAll(ArrayUtils.toList(currents));
    }

    private void mergeCallbacks(List<WorkerCallBack> currents) {
        // The callbacks resource is a List, so a callback added twice runs twice.
        List resource = SyncManager.getResource("callbacks");
        if (resource == null) {
            throw new IllegalArgumentException("target classes cannot be null");
        }
        resource.addAll(currents);
    }

    private List<WorkerCallBack> getAllCallBacks() {
        return (List) SyncManager.getResource("callbacks");
    }
}
