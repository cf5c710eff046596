/*
 * Static entry point that forwards update and modify to the ConfigurationHelper installed by
 * setHelper.
 */
package com.fr.transaction;

/**
 * 配置事务的入口
 */
public class Configurations {

    private static volatile ConfigurationHelper helper;

    /**
     * This must run before update or modify, because both call the helper without a null check.
     */
    public static void setHelper(ConfigurationHelper helper) {
        Configurations.helper = helper;
    }

    public static boolean update(Worker worker) {
        return helper.update(worker);
    }

    public static boolean modify(WorkerFacade worker) {
        return helper.modify(worker);
    }
}
