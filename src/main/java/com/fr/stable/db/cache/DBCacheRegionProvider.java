/*
 * Supplies the region factory that DBContext puts into the Hibernate properties on each build.
 */
package com.fr.stable.db.cache;

/**
 * 提供二级缓存区域工厂
 */
public interface DBCacheRegionProvider {

    RegionFactoryProvider getRegionFactory();
}
