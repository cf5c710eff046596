/*
 * Mutable holder that creation hooks fill before a factory is built, as DBContext's hook does when
 * it sets the empty-string interceptor; a field left null means that option was not set.
 */
package com.fr.stable.db.option;

import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.stable.db.extra.interceptor.DBInterceptor;

/**
 * 创建SessionFactory时确定的选项
 */
public class DBCreationOption {

    private RegionFactoryProvider regionFactoryProvider;
    private DBInterceptor interceptor;

    public RegionFactoryProvider getRegionFactoryProvider() {
        return regionFactoryProvider;
    }

    public void setRegionFactoryProvider(RegionFactoryProvider regionFactoryProvider) {
        this.regionFactoryProvider = regionFactoryProvider;
    }

    public DBInterceptor getInterceptor() {
        return interceptor;
    }

    public void setInterceptor(DBInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
