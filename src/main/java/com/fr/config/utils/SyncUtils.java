/*
 * Per-thread transaction flag: sync sets it, release removes it, and an unset flag reads as false.
 * Each thread must call release after sync to leave transaction mode.
 */
package com.fr.config.utils;

/**
 * 标记当前线程是否处在配置事务中；事务中的写入先缓存，读取不走缓存
 */
public class SyncUtils {

    private static final ThreadLocal<Boolean> STATUS = new ThreadLocal<Boolean>();

    public static boolean getStatus() {
        return Boolean.TRUE.equals(STATUS.get());
    }

    public static void sync() {
        STATUS.set(Boolean.TRUE);
    }

    public static void release() {
        STATUS.remove();
    }
}
