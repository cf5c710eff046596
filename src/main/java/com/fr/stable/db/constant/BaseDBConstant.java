package com.fr.stable.db.constant;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 基础数据库的常量
 */
public class BaseDBConstant {

    /**
     * 模块向FineDB注册实体类的key
     */
    public static final StableKey<Class> BASE_ENTITY_KEY = new BaseStableKey<Class>();
}
