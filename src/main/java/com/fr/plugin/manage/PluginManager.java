/*
 * Routes every static plugin call to a single registered PluginBridge, or to an EmptyPluginBridge
 * while none is registered. The bridge can be set once: registerBridge ignores null and any later
 * bridge, so the field only moves from null to non-null and the check-then-use in each method sees
 * a stable value. startEngine loads the module agent classes before starting the real bridge.
 * pretreatment refuses to run before registration, and packingTimeProcessing fails through the
 * fallback.
 */
package com.fr.plugin.manage;

import com.fr.cluster.entry.ClusterTicket;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.manage.control.PluginController;
import com.fr.plugin.pack.PluginPretreatmentConfig;

import java.util.List;

public abstract class PluginManager {
    // Bridge，只有为空时才会注册
    private static volatile PluginBridge bridge = null;

    // 空的bridge，当真正的bridge没有被注册时，接口调用都会交给这个实现，保证调用安全
    private static PluginBridge emptyBridge = new EmptyPluginBridge();

    /**
     * The first non-null registration wins. Being synchronized like startEngine, a start never
     * interleaves with the assignment. Passing null leaves the manager unregistered.
     */
    public static synchronized void registerBridge(PluginBridge theBridge) {
        if (bridge == null && theBridge != null) {
            bridge = theBridge;
        }
    }


    /**
     * 引擎启动
     */
    public static synchronized void startEngine() {
        // With no bridge this is a no-op and the module agents are not loaded; they are only
        // loaded by a later startEngine call after registration.
        if (bridge == null) {
            emptyBridge.startEngine();
        } else {
            // Agent classes are initialized before bridge.startEngine runs, as this order fixes.
            startModuleAgents();
            bridge.startEngine();
        }
    }

    /**
     * 引擎停止
     */
    public static void stopEngine() {
        if (bridge == null) {
            emptyBridge.stopEngine();
        } else {
            bridge.stopEngine();
        }
    }

    /**
     * 启动各模块的agent，通过load它们的“XXXAgentImpl”类来使其实现注册至统一的管理器
     */
    private static void startModuleAgents() {
        for (PluginModule module : PluginModule.values()) {
            try {
                // Class.forName with one argument also initializes the class, running its static
                // initializers. Any Throwable, including a missing class or a failing initializer,
                // is swallowed, so one absent module stops neither the loop nor the engine start.
                Class.forName(module.getAgentImplementationClassName());
            } catch (Throwable ignore) {
                // do nothing
            }
        }
    }

    /**
     * 获取当前所有enable的Plugin
     *
     * @return 当前所有enable的Plugin
     */
    public static List<PluginContext> getContexts() {
        if (bridge == null) {
            return emptyBridge.getContexts();
        }
        return bridge.getContexts();
    }

    /**
     * 获取符合条件的Plugin
     *
     * @param pluginFilter 符合条件的Plugin
     * @return 符合条件的Plugin
     */
    public static List<PluginContext> getContexts(PluginFilter pluginFilter) {
        if (bridge == null) {
            return emptyBridge.getContexts(pluginFilter);
        }
        return bridge.getContexts(pluginFilter);
    }

    /**
     * 获取PluginID对应的Plugin
     *
     * @param pluginID 插件ID
     * @return PluginID对应的Plugin
     */
    public static PluginContext getContext(String pluginID) {
        if (bridge == null) {
            return emptyBridge.getContext(pluginID);
        }
        return bridge.getContext(pluginID);
    }

    /**
     * 该含参方法接受一个插件标记参数，并返回对应的Plugin
     *
     * @param marker 插件标记
     * @return 标记对应的Plugin
     */
    public static PluginContext getContext(PluginMarker marker) {
        if (bridge == null) {
            return emptyBridge.getContext(marker);
        }
        return bridge.getContext(marker);
    }

    /**
     * 获取ClassLoader对应的Plugin
     *
     * @param loader classLoader
     * @return classLoader对应的Plugin
     */
    public static PluginContext getContext(ClassLoader loader) {
        if (bridge == null) {
            return emptyBridge.getContext(loader);
        }
        return bridge.getContext(loader);
    }


    /**
     * 执行插件重加载
     */
    public static void reload() {
        if (bridge == null) {
            emptyBridge.reload();
        } else {
            bridge.reload();
        }
    }

    /**
     * 获取插件资源池
     *
     * @return PluginResourcePool
     */
    public static PluginResourcePool getResourcePool() {
        if (bridge == null) {
            return emptyBridge.getResourcePool();
        }
        return bridge.getResourcePool();
    }

    /**
     * 获得插件任务管理器controller
     *
     * @return PluginController
     */
    public static PluginController getController() {
        if (bridge == null) {
            return emptyBridge.getController();
        }
        return bridge.getController();
    }

    /**
     * 获得插件任务执行结果生成器
     *
     * @return PluginTaskResultFactory
     */
    public static PluginTaskResultFactory getTaskResultFactory() {
        if (bridge == null) {
            return emptyBridge.getTaskResultFactory();
        }
        return bridge.getTaskResultFactory();
    }

    /**
     * 预处理，引擎未初始化不让调用
     */
    public static void pretreatment(PluginPretreatmentConfig config) throws Exception {
        if (bridge == null) {
            // Unlike the other methods this does not fall back to the empty bridge: calling it
            // before registration always throws.
            throw new PluginEngineNotFoundException();
        } else {
            bridge.pretreatment(config);
        }
    }

    /**
     * 传入一个类，判断是否是由插件加载的
     */
    public static boolean isLoadByPlugin(Class<?> clazz) {
        if (bridge == null) {
            return emptyBridge.isLoadByPlugin(clazz);
        }
        return bridge.isLoadByPlugin(clazz);
    }

    /**
     * 判断是否已经启动
     */
    public static boolean hasStarted() {
        // True once a bridge is registered, even if startEngine has not yet been called.
        return bridge != null;
    }

    /**
     * 打包处理
     *
     * @param srcStore  存储在jar包中的环境名
     * @param fileName  存储在环境中的解压后的文件名
     * @param distStore 要解压到的环境名
     */
    public static void packingTimeProcessing(String srcStore, String fileName, String distStore) throws Exception {
        if (bridge == null) {
            // The empty bridge throws a RuntimeException here, so packing before registration
            // always fails.
            emptyBridge.packingTimeProcessing(srcStore, fileName, distStore);
        } else {
            bridge.packingTimeProcessing(srcStore, fileName, distStore);
        }
    }

    public static ClusterTicket getClusterTicket() {
        if (bridge == null) {
            // Null while no bridge is registered.
            return emptyBridge.getClusterTicket();
        }
        return bridge.getClusterTicket();
    }
}
