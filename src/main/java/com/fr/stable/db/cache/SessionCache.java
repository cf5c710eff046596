package com.fr.stable.db.cache;

import com.fr.stable.db.DBProvider;

/**
 * 会话关闭时要丢弃的本地缓存
 */
public class SessionCache {

    /**
     * 丢弃当前线程在该数据库上的本地缓存. 实体的一级缓存随会话关闭,
     * 二级缓存由Hibernate按事务维护, 这里没有额外的本地缓存要丢弃.
     *
     * @param provider 数据库
     */
    public static void invalidateLocalCache(DBProvider provider) {
    }
}
