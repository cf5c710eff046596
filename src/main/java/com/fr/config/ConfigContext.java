/*
 * Keeps one instance per configuration class, created on first request, and fills a
 * namespace-to-class index at the same time. getConfigInstance checks, locks and checks again over
 * concurrent maps, so each instance is created once. Only the call that creates an instance runs
 * its defaults step. resetAllConfig drops cached values and instances, so the next request builds
 * fresh ones.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.utils.Configs;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置实例：每个配置类一个，其 Conf 字段设好命名空间和属性名
 */
public class ConfigContext {

    private static final Map<Class, Configuration> INSTANCES = new ConcurrentHashMap<Class, Configuration>();
    private static final Map<String, Class> CLASSES = new ConcurrentHashMap<String, Class>();

    public static <T extends Configuration> T getConfigInstance(Class<T> clazz) {
        Configuration configuration = INSTANCES.get(clazz);
        boolean created = false;
        if (configuration == null) {
            synchronized (ConfigContext.class) {
                configuration = INSTANCES.get(clazz);
                if (configuration == null) {
                    configuration = (Configuration) Configs.newInstance(clazz);
                    // Field setup runs before the instance is put in the map, so other threads
                    // never receive an instance with unset Conf fields.
                    Configs.checkField(clazz, configuration, configuration.getNameSpace());
                    INSTANCES.put(clazz, configuration);
                    CLASSES.put(configuration.getNameSpace(), clazz);
                    // Set only by the call that made the instance; later callers skip initialize.
                    created = true;
                }
            }
        }
        // 缺省值在实例登记后填入，填入时的事务会再取到这个实例
        if (created && configuration instanceof DefaultConfiguration) {
            final DefaultConfiguration defaults = (DefaultConfiguration) configuration;
            Configurations.update(new WorkerAdaptor(clazz) {
                @Override
                public void run() {
                    defaults.initialize();
                }
            });
        }
        return (T) configuration;
    }

    /**
     * 命名空间对应的配置类，没有取过实例的为 null
     */
    public static Class getConfigClass(String nameSpace) {
        return CLASSES.get(nameSpace);
    }

    /**
     * 丢掉全部实例的缓存值，之后的读取重新载入
     */
    public static void resetAllConfig() {
        for (Configuration configuration : INSTANCES.values()) {
            for (Conf conf : Configs.getConfs(configuration)) {
                conf.invalidateCache();
            }
        }
        // CLASSES is kept, so getConfigClass still returns the classes seen before the reset.
        INSTANCES.clear();
    }
}
