/*
 * Runs the subclass's work in runInternal while the executing thread's name carries the given
 * suffix, and restores the old name afterwards even if runInternal throws. run is final, so
 * subclasses cannot skip the renaming.
 */
package com.fr.ehcache.cluster;

/**
 * 执行期间为当前线程名追加后缀的Runnable
 *
 */
public abstract class ThreadNamingRunnable implements Runnable {

    protected final String threadNameSuffix;

    /**
     * 构造函数
     * @param threadNameSuffix 线程名后缀
     */
    public ThreadNamingRunnable(String threadNameSuffix) {

        this.threadNameSuffix = threadNameSuffix;
    }

    /**
     * 以追加后缀的线程名执行runInternal, 结束后恢复原线程名
     */
    public final void run() {

        Thread currentThread = Thread.currentThread();
        String originalThreadName = currentThread.getName();

        try {
            currentThread.setName(originalThreadName + threadNameSuffix);
            runInternal();
        } finally {
            currentThread.setName(originalThreadName);
        }
    }

    public abstract void runInternal();
}
