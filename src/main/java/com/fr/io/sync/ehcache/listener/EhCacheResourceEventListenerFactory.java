/*
 * Factory that Ehcache creates by class name from ResourceCacheConfig's listener settings; it
 * ignores the given properties and returns a new resource listener each time.
 */
package com.fr.io.sync.ehcache.listener;

import com.fr.third.net.sf.ehcache.event.CacheEventListener;
import com.fr.third.net.sf.ehcache.event.CacheEventListenerFactory;

import java.util.Properties;

/**
 * 资源监听器工厂，配置见{@link com.fr.io.sync.ehcache.config.ResourceCacheConfig}
 *
 * @see com.fr.io.sync.ehcache.config.ResourceCacheConfig
 */
public class EhCacheResourceEventListenerFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return new EhCacheResourceEventListener();
    }

}
