/*
 * Contract for running a Worker, or a WorkerFacade with callbacks, inside a configuration
 * transaction.
 */
package com.fr.transaction;

/**
 * 执行配置事务
 */
public interface ConfigurationHelper {

    boolean update(Worker worker);

    boolean modify(WorkerFacade worker);
}
