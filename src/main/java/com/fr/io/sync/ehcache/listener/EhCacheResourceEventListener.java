/*
 * Ehcache listener that carries cache events for resource entries over to the sub repository. Puts
 * and updates share one path into SyncCacheUtils.doAfterCachePut. A removal either hands the
 * ResourceElement to SyncCacheUtils, or, when only a ResourceElementKey is present, deletes that
 * sub path from the sub repository directly. On expiry, if the configuration is not passive, the
 * element is refreshed through SyncCacheUtils and any ResourceIOException is only logged.
 */
package com.fr.io.sync.ehcache.listener;

import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.repository.element.ResourceElementKey;
import com.fr.io.sync.utils.SyncCacheUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.event.CacheEventListenerAdapter;
import com.fr.workspace.resource.ResourceIOException;

/**
 * Ehcache中的资源监听器，对应{@link EhCacheResourceEventListenerFactory}
 *
 * @see EhCacheResourceEventListenerFactory
 */
class EhCacheResourceEventListener extends CacheEventListenerAdapter {

    @Override
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
        super.notifyElementRemoved(cache, element);
        // The adapter's own removal handling runs first; the resource-specific work follows only
        // for resource entries.
        if (element instanceof ResourceElement) {
            SyncCacheUtils.doAfterCacheRemoved((ResourceElement) element);
        } else {
            // For a plain Element the key is checked instead; a ResourceElementKey still gives the
            // sub path to delete, and any other key is ignored.
            Object key = element.getObjectKey();
            if (key instanceof ResourceElementKey) {
                String path = ((ResourceElementKey) key).getSubPath();
                ResourceSyncContext.getSub().delete(path);
            }
        }
    }

    /**
     * 在放入元素时触发，若放入的元素为ResourceElement类型，则执行{@link SyncCacheUtils#doAfterCachePut(ResourceElement)}
     *
     * @param cache   当前cache
     * @param element 放入的元素
     */
    @Override
    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
        super.notifyElementPut(cache, element);
        if (element instanceof ResourceElement) {
            SyncCacheUtils.doAfterCachePut((ResourceElement) element);
        }
    }

    /**
     * 在元素更新时触发
     * 逻辑同{@link EhCacheResourceEventListener#notifyElementPut(Ehcache, Element)}
     */
    @Override
    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
        super.notifyElementUpdated(cache, element);
        // An update runs the adapter's update hook and then the full put handling, so updated
        // resources are treated exactly like new puts.
        notifyElementPut(cache, element);
    }

    /**
     * 在元素过期时触发，若配置中资源方式为主动，则更新该资源
     */
    @Override
    public void notifyElementExpired(Ehcache cache, Element element) {
        super.notifyElementExpired(cache, element);
        // In passive mode expired entries are simply dropped; only the non-passive mode reloads
        // them.
        if (!ResourceCacheConfig.getInstance().isPassive()) {
            try {
                SyncCacheUtils.refreshCache((ResourceElement) element);
            } catch (ResourceIOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

}
