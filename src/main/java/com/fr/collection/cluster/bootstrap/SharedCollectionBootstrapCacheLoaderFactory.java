package com.fr.collection.cluster.bootstrap;

import com.fr.ehcache.cluster.bootstrap.JGroupsBootstrapCacheLoaderFactory;

/**
 * 共享集合的缓存建立时, 从其他节点取来已有的条目(经{@link SharedCollectionBootstrapManager}); 单机时不做
 */
public class SharedCollectionBootstrapCacheLoaderFactory extends JGroupsBootstrapCacheLoaderFactory {
}
