/*
 * Owns one database's entity classes, its DBOption and an optional cache region, and turns them
 * into a Hibernate SessionFactory through a SessionManager. Nothing is built until init; before
 * it, adding classes or a cache region only records them for the first build. After init, every
 * real change rebuilds the factory from the current state, and sessions come from whatever factory
 * the manager then holds. destroy closes the manager and drops the option, so later changes only
 * record again until init is called anew.
 */
package com.fr.stable.db;

import com.fr.stable.db.cache.DBCacheRegionProvider;
import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.extra.interceptor.impl.EmptyStringConvertInterceptor;
import com.fr.stable.db.option.DBCreationOption;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.SessionManager;
import com.fr.third.org.hibernate.cfg.Configuration;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 一个数据库: 连接选项, 实体类和在其上建立的SessionFactory
 */
public class DBContext implements DBProvider {

    /**
     * 所有会话都把空字符串转成标记再存, 读出时还原
     */
    private static final List<DBCreationHook> HOOKS = Collections.<DBCreationHook>singletonList(new DBCreationHook() {
        @Override
        public void onCreateSessionFactory(DBCreationOption option, Configuration configuration) {
            // Every factory built here gets this interceptor in its creation option, whatever the
            // DBOption holds.
            option.setInterceptor(EmptyStringConvertInterceptor.INSTANCE);
        }
    });

    /**
     * Insertion order is kept so each build sees classes in the order they were added; a duplicate
     * add leaves the set unchanged and triggers no rebuild.
     */
    private final Set<Class> entityClasses = new LinkedHashSet<Class>();
    private final SessionManager sessionManager = new SessionManager();
    private DBOption option;
    private DBCacheRegionProvider cacheRegion;

    /**
     * SessionManager把这个键下的区域工厂交给Hibernate
     */
    private static final String REGION_FACTORY = "hibernate.cache.region.factory_class";

    private DBContext() {
    }

    public static DBContext create() {
        return new DBContext();
    }

    /**
     * 添加实体类, 已经初始化时用新的SessionFactory替换旧的
     */
    public synchronized void addEntityClass(Class clazz) {
        // Rebuild only when the set really changed and init has run.
        if (entityClasses.add(clazz) && option != null) {
            createSessionFactory();
        }
    }

    public synchronized void removeEntityClass(Class clazz) {
        if (entityClasses.remove(clazz) && option != null) {
            createSessionFactory();
        }
    }

    /**
     * 实体的二级缓存区域, 每个SessionFactory各用它给的一个区域工厂; null为不缓存.
     * 已经初始化时用新的SessionFactory替换旧的
     */
    public synchronized void setCacheRegion(DBCacheRegionProvider cacheRegion) {
        this.cacheRegion = cacheRegion;
        if (option != null) {
            createSessionFactory();
        }
    }

    public synchronized void init(DBOption option) {
        this.option = option;
        createSessionFactory();
    }

    /**
     * Called only from the synchronized methods, so the class set and cache region cannot change
     * midway; the LinkedHashSet passed on is a snapshot that later additions do not alter.
     */
    private void createSessionFactory() {
        // The distinct class loaders of the entity classes travel with them, one entry per loader
        // even when many classes share it.
        Set<ClassLoader> classLoaders = new HashSet<ClassLoader>();
        for (Class clazz : entityClasses) {
            classLoaders.add(clazz.getClassLoader());
        }
        Properties properties = getDBProperties();
        if (cacheRegion != null) {
            properties.put(REGION_FACTORY, cacheRegion.getRegionFactory());
        }
        sessionManager.createNewSessionFactory(properties, new LinkedHashSet<Class>(entityClasses), classLoaders, HOOKS);
    }

    @Override
    public DBSession openSession() throws Exception {
        // The two openers differ only in the last flag, which selects the batch session.
        return sessionManager.openSession(false, false);
    }

    @Override
    public DBSession openSessionWithBatch() throws Exception {
        return sessionManager.openSession(false, true);
    }

    /**
     * @return hibernate配置的副本
     */
    public Properties getDBProperties() {
        return option.getProperties();
    }

    public synchronized void destroy() {
        // Clearing option stops rebuilds, and getDBProperties needs init again before it can be
        // used.
        sessionManager.close();
        option = null;
    }
}
