/*
 * interestIn filters by holder prefix, and on receives one event.
 */
package com.fr.config.holder;

/**
 * 常驻缓存变化的监听
 */
public interface ResidentCacheListener {

    boolean interestIn(String prefix);

    void on(ResidentCacheEvent event);
}
