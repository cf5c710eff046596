/*
 * Scheduled thread pool whose worker threads block in beforeExecute while paused, so tasks already
 * running finish but no task starts until resume is called.
 */
package com.fr.io.monitor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可暂停的定时线程池：暂停期间不开始新的任务，恢复后继续
 */
public class PausableScheduledPoolExecutor extends ScheduledThreadPoolExecutor {

    private final ReentrantLock pauseLock = new ReentrantLock();

    private final Condition unpaused = pauseLock.newCondition();

    /**
     * Guarded by pauseLock and only read or written while holding it.
     */
    private boolean paused;

    public PausableScheduledPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            // A loop rather than an if, so a spurious wakeup, or a pause that returns before the
            // thread gets the lock back, sends the thread back to waiting.
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // await clears the interrupt flag, so it is set again on the worker; the task then
            // runs even though the pool is still paused.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            // signalAll wakes every waiting worker, because all of them may proceed once the pool
            // is unpaused.
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }
}
