/*
 * Process-wide entry point that loads the plugin bridge once and records startup timings. start
 * runs under the class lock and moves state from none to starting to started. It loads the bridge
 * directly when the debug system property is "true", and otherwise through a class loader created
 * from the start loader class. startFinish captures the timings the getters return; before it runs
 * they read zero.
 */
package com.fr.runtime;

import com.fr.jvm.assist.FineAssist;
import com.fr.log.FineLoggerFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public abstract class FineRuntime {

    private static final String START_LOADER_FACTORY_NAME = "com.fr.plugin.Start";

    // 未启动
    private final static int STATE_NONE = 0;
    // 启动中
    private final static int STATE_STARTING = 1;
    // 启动完毕
    private final static int STATE_STATED = 2;
    // 当前状态，用于记录
    private static int state = STATE_NONE;
    private static long startingTime = 0;
    /**
     * Captured when this class is initialized, and used as the baseline for appStartingTime.
     */
    private static long appStartTime = System.currentTimeMillis();
    private static long appStartingTime = 0;

    static {
        // Runs once at class initialization, before start can be entered.
        FineAssist.initialize();
    }


    /**
     * 启动。
     */
    public synchronized static void start() {
        // 已加载不管
        if (state != STATE_NONE) {
            return;
        }

        FineLoggerFactory.getLogger().info("Starting fine runtime...");

        state = STATE_STARTING;


        if ("true".equals(System.getProperty("debug"))) {
            try {
                // 调试模式下直接加载 bridge
                Class.forName("com.fr.plugin.bridge.FinePluginBridge");
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } else {
            try {
                initEncryptedBridge();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        // Reached even when bridge loading failed, because errors are only logged, so a failed
        // start is never retried.
        state = STATE_STATED;

        FineLoggerFactory.getLogger().info("Fine runtime started.");
    }

    public static void startFinish() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        startingTime = runtimeMXBean.getUptime();
        // For example, class loaded at 1000 ms and startFinish at 6000 ms gives 5000; startingTime
        // instead counts from JVM launch.
        appStartingTime = System.currentTimeMillis() - appStartTime;
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    public static long getStartingTime() {
        return startingTime;
    }

    public static long getAppStartingTime() {
        return appStartingTime;
    }

    /**
     * 初始化加密Bridge。
     *
     * @throws Exception 初始化过程异常
     */
    private static void initEncryptedBridge() throws Exception {
        // 创建加密的ClassLoader。
        Class s = Class.forName(START_LOADER_FACTORY_NAME);
        // The start class needs a no-argument constructor and must extend ClassLoader; otherwise
        // this throws and start logs the error.
        ClassLoader classLoader = (ClassLoader) s.newInstance();

        // 用该 ClassLoader 加载并初始化 bridge
        Class.forName("com.fr.plugin.bridge.FinePluginBridge", true, classLoader);
    }
}
