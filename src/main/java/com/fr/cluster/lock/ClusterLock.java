package com.fr.cluster.lock;

import java.util.concurrent.locks.Lock;

/**
 * 集群范围的锁
 */
public interface ClusterLock extends Lock {
}
