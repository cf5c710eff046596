/*
 * Each entry met during bootstrap synchronization is put, updated, removed or left unchanged.
 */
package com.fr.ehcache.cluster.bootstrap;

/**
 * 启动同步时一个条目要做的事
 */
public enum BootstrapSyncType {
    PUT,
    UPDATE,
    REMOVE,
    CHANGELESS
}
