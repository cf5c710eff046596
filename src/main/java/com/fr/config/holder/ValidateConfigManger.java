/*
 * Singleton that propagates configuration changes. validateConfig first notifies resident cache
 * listeners. It then invalidates every Conf field of each changed configuration instance and its
 * superclasses. Only after all classes are invalidated does it fire one RPC_NOTIFY event per
 * class. registerListener and registerCallBack subscribe to RPC_NOTIFY and CHANGES through
 * EventDispatcher and filter by each listener's accept method, and fireCallBack publishes a
 * CHANGES event.
 */
package com.fr.config.holder;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.TransactionEvent;
import com.fr.config.ValidateConfigProvider;
import com.fr.config.utils.ResidentCacheUtils;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.collections.combination.Pair;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ValidateConfigManger implements ValidateConfigProvider {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ValidateConfigProvider validateConfigManger = null;

    private ValidateConfigManger() {
    }


    public static ValidateConfigProvider getInstance() {
        if (validateConfigManger == null) {
            synchronized (ValidateConfigManger.class) {
                if (validateConfigManger == null) {
                    validateConfigManger = new ValidateConfigManger();
                }
            }
        }
        return validateConfigManger;
    }

    /**
     * 注册配置更改监听器
     *
     * @param listener 更改监听器
     */
    public void registerListener(final ConfigChangeListener listener) {
        // Each call adds a new dispatcher listener; change() runs only for configuration classes
        // the given listener accepts.
        EventDispatcher.listen(TransactionEvent.RPC_NOTIFY, new Listener<Class<? extends Configuration>>() {
            @Override
            public void on(Event event, Class<? extends Configuration> params) {
                if (listener.accept(params)) {
                    listener.change();
                }
            }
        });
    }

    @Override
    public void registerCallBack(final ConfigCallBack callBack) {
        EventDispatcher.listen(TransactionEvent.CHANGES, new Listener<Pair<Class<? extends Configuration>, Map<CheckedKey, Object>>>() {
            @Override
            public void on(Event event, Pair<Class<? extends Configuration>, Map<CheckedKey, Object>> params) {
                // The pair's first element selects whether this callback applies, and the second
                // is the diff map handed to change().
                if (callBack.accept(params.getFirst())) {
                    callBack.change(params.getSecond());
                }
            }
        });
    }

    /**
     * 配置更改后，使相应缓存失效
     *
     * @param classes 更改后的配置类
     */
    public void validateConfig(Set<Class<? extends Configuration>> classes, List<ResidentCacheEvent> cacheEvents) {
        fireResidentCacheListener(cacheEvents);
        // Resident cache events have already been fired at this point, even when classes is null.
        if (classes == null) {
            return;
        }
        // Every class is invalidated before any listener fires, so a listener that reads another
        // changed class sees reloaded values rather than stale cache.
        for (Class<? extends Configuration> c : classes) {
            validateConfig(c);
        }
        for (Class<? extends Configuration> c : classes) {
            fireListener(c);
        }
    }

    /**
     * 配置更改后，使相应缓存失效
     *
     * @param clazz 更改后的配置类
     */
    public void validateConfig(Class<? extends Configuration> clazz) {
        Configuration configuration = ConfigContext.getConfigInstance(clazz);
        // Classes with no registered instance have no cache to invalidate.
        if (configuration == null) {
            return;
        }
        // The runtime class of the instance is used, so Conf fields declared in a subclass of the
        // requested type are also found.
        clazz = configuration.getClass();
        FineLoggerFactory.getLogger().info("cache invalidate " + clazz.getName());

        //遍历配置类及其父类中声明的所有conf
        while ((Class) clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                Object object = null;
                try {
                    // If a field cannot be read, object stays null and the field is skipped.
                    object = field.get(configuration);
                } catch (IllegalAccessException e) {
                    //ignore
                }
                if (object != null && object instanceof Conf) {
                    ((Conf) object).invalidateCache();
                }
            }
            clazz = (Class<? extends Configuration>) clazz.getSuperclass();
        }
    }

    private void fireListener(Class<? extends Configuration> clazz) {
        EventDispatcher.fire(TransactionEvent.RPC_NOTIFY, clazz);
    }

    /**
     * The payload pairs the class with its diff map keyed by CheckedKey, which is the shape
     * registerCallBack unpacks.
     */
    public void fireCallBack(Class<? extends Configuration> clazz, Map<CheckedKey, Object> diff) {
        EventDispatcher.fire(TransactionEvent.CHANGES, new Pair<Class<? extends Configuration>, Map<CheckedKey, Object>>(clazz, diff));
    }

    /**
     * Each event goes to every listener whose interestIn accepts the event's prefix, so one event
     * can reach several listeners.
     */
    private void fireResidentCacheListener(List<ResidentCacheEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        List<ResidentCacheListener> cacheListeners = ResidentCacheUtils.getListeners();
        for (ResidentCacheEvent event : events) {
            for (ResidentCacheListener listener : cacheListeners) {
                if (listener.interestIn(event.getPrefix())) {
                    listener.on(event);
                }
            }
        }
    }
}
