package com.fr.stable.db.cache;

import com.fr.third.org.hibernate.cache.spi.RegionFactory;

/**
 * 二级缓存的区域工厂
 */
public interface RegionFactoryProvider extends RegionFactory {

    /**
     * 回收缓存自身占用的内存
     */
    void recycleMemory();
}
