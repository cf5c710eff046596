/*
 * Installs the attachment cache services when the module starts and removes them when it stops.
 * start picks a cluster-backed store when ClusterBridge reports cluster mode and a local store
 * otherwise. It then registers the default file creator and the manager provider.
 */
package com.fr.cache.activator;

import com.fr.cache.StoreSelector;
import com.fr.cache.factory.AttachmentFileCreatorStrategy;
import com.fr.cache.factory.DefaultAttachmentCreator;
import com.fr.cache.store.ClusterAttachStore;
import com.fr.cache.store.LocalAttachStore;
import com.fr.cluster.ClusterBridge;
import com.fr.data.cache.AttachmentCacheManagerFactory;
import com.fr.data.cache.AttachmentCacheManagerImpl;
import com.fr.module.Activator;

/**
 * @Description:附件缓存的Activator
 */
public class AttachmentActivator extends Activator {

    @Override
    public void start() {
        if (ClusterBridge.isClusterMode()) {
            StoreSelector.set(new ClusterAttachStore());
        } else {
            StoreSelector.set(new LocalAttachStore());
        }
        AttachmentFileCreatorStrategy.getInstance().setCreator(new DefaultAttachmentCreator());
        AttachmentCacheManagerFactory.setProvider(AttachmentCacheManagerImpl.getInstance());
    }

    @Override
    public void stop() {
        // Sets the same three registrations that start filled to null, in the same order.
        StoreSelector.set(null);
        AttachmentFileCreatorStrategy.getInstance().setCreator(null);
        AttachmentCacheManagerFactory.setProvider(null);
    }
}
