/*
 * Builds the JGroups peer provider from the properties in the cache manager's configuration.
 * ProtocolStackType is required and must be an enum constant name. The two optional class names
 * are instantiated through ClassFactory with their no-argument constructors and cast to the event
 * handler and bootstrap manager types.
 */
package com.fr.ehcache.cluster.peer;

import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.ehcache.cluster.JGroupsCacheManagerEventHandler;
import com.fr.ehcache.cluster.bootstrap.BootstrapManager;
import com.fr.invoke.ClassFactory;
import com.fr.stable.StringUtils;
import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.distribution.CacheManagerPeerProvider;
import com.fr.third.net.sf.ehcache.distribution.CacheManagerPeerProviderFactory;

import java.util.Properties;

/**
 * 集群模式下缓存管理器经JGroups找到其他节点的工厂. 属性ProtocolStackType指明所用的协议栈;
 * BootstrapManagerProvider和JGroupsCacheManagerEventHandler可选, 是要建立的类名.
 */
public class JGroupsCacheManagerPeerProviderFactory extends CacheManagerPeerProviderFactory {

    @Override
    public CacheManagerPeerProvider createCachePeerProvider(CacheManager cacheManager, Properties properties) {
        // A missing ProtocolStackType property makes trim throw NullPointerException, and an
        // unknown name makes valueOf throw IllegalArgumentException.
        ProtocolStackType type = ProtocolStackType.valueOf(properties.getProperty("ProtocolStackType").trim());
        return new JGroupsCacheManagerPeerProvider(cacheManager, type,
                (JGroupsCacheManagerEventHandler) newInstance(properties.getProperty("JGroupsCacheManagerEventHandler")),
                (BootstrapManager) newInstance(properties.getProperty("BootstrapManagerProvider")));
    }

    private Object newInstance(String className) {
        // A blank or missing class name yields null, so the provider runs without that
        // collaborator.
        if (StringUtils.isBlank(className)) {
            return null;
        }
        try {
            return ClassFactory.getInstance().classForName(className.trim()).newInstance();
        } catch (Exception e) {
            // Load or construction failures surface as CacheException naming the class.
            throw new CacheException("Cannot create " + className, e);
        }
    }
}
