/*
 * Creates separate read and write ClusterFileLock instances for a resource path.
 */
package com.fr.io.lock;

/**
 * 按文件路径生成集群文件锁
 */
public interface LockFactory {

    ClusterFileLock newWriteLock(String path);

    ClusterFileLock newReadLock(String path);
}
