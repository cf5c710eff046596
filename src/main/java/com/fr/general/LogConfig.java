/*
 * Holds one global LogConfig; volatile makes a registered replacement visible to all threads at
 * once.
 */
package com.fr.general;

/**
 * 日志的设置，登记后全局使用
 */
public class LogConfig {

    private static volatile LogConfig logConfig = new LogConfig();

    public static LogConfig getLogConfig() {
        return logConfig;
    }

    public static void registerLogConfig(LogConfig config) {
        logConfig = config;
    }
}
