/*
 * A unit of configuration changes that runs inside a transaction and names the configuration
 * classes it touches.
 */
package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * 在一次配置事务里运行的修改
 */
public interface Worker {

    void run();

    /**
     * 修改的配置类，提交后它们的缓存失效
     */
    Class<? extends Configuration>[] targets();
}
