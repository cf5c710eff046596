/*
 * Builds Hibernate SessionFactory objects from properties, mapping classes, class loaders and
 * creation hooks, and hands out DBSession wrappers over sessions from the current factory. The
 * current factory sits in a volatile SessionFactoryItem together with its creation option.
 * Replacing it keeps the old factory open until its last session closes: each DBSessionImpl
 * registers with its item when built and deregisters on close. A lock flag makes openSession
 * refuse unless allowLocked is true. Sessions can apply a JDBC batch size, flush and clear
 * periodically on persist, and pass criteria and queries through the creation option's
 * interceptor.
 */
package com.fr.stable.db.session;

import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.stable.db.extra.interceptor.impl.EmptyDBInterceptor;
import com.fr.stable.db.option.DBCreationOption;
import com.fr.third.javax.persistence.SharedCacheMode;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.SessionFactory;
import com.fr.third.org.hibernate.Transaction;
import com.fr.third.org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import com.fr.third.org.hibernate.cfg.Configuration;
import com.fr.third.org.hibernate.jdbc.Work;
import com.fr.third.org.hibernate.resource.jdbc.spi.JdbcSessionOwner;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 创建SessionFactory, 并对Session进行管理
 */
public class SessionManager {

    /**
     * Volatile so openSession and the counters read the latest item without locking; all
     * replacements happen inside synchronized (this).
     */
    private volatile SessionFactoryItem sessionFactoryItem = null;
    private volatile boolean isLocked = false;

    /**
     * 0x80 * 0x100 = 32768. FLUSH_GAP is 32767, a mask of the low 15 bits, so (times & FLUSH_GAP)
     * == 0 holds on every 32768th persist.
     */
    private static final int BATCH_SIZE = 0x80 * 0x100;
    private static final int FLUSH_GAP = BATCH_SIZE - 1;

    public SessionManager() {
    }

    public void createNewSessionFactory(final Properties prop, final Set<Class> mappingClasses,
                                        final Set<ClassLoader> classLoaderSet, final List<DBCreationHook> hookList) {
        synchronized (this) {
            DBCreationOption cOption = new DBCreationOption();
            // The region factory entry must be a RegionFactoryProvider object (or absent), because
            // the value is cast, not parsed from a class name.
            cOption.setRegionFactoryProvider((RegionFactoryProvider) prop.get("hibernate.cache.region.factory_class"));

            SessionFactory sessionFactory = createSessionFactory(prop, mappingClasses, classLoaderSet, cOption, hookList);

            SessionFactoryItem oldSessionFactoryItem = this.sessionFactoryItem;
            // The new item is published before the old one is examined, so sessions opened from
            // here on already use the new factory.
            this.sessionFactoryItem = new SessionFactoryItem(sessionFactory, cOption);

            if (oldSessionFactoryItem == null) {
                return;
            }

            // 在达到该处必然是修改数据库配置, 生成了一份新的sessionFactory
            // 此后将会使用新的session工厂, 而旧的session需要等到最后一个session关闭后关闭旧的session工厂
            if (oldSessionFactoryItem.getSessionCount() == 0) {
                // With no open sessions, the old factory closes at once; otherwise the last
                // DBSessionImpl.closeSession on it does so, because by then its item is no longer
                // the current one.
                oldSessionFactoryItem.getSessionFactory().close();
            }
        }
    }

    public void close() {
        synchronized (this) {
            if (sessionFactoryItem != null) {
                sessionFactoryItem.getSessionFactory().close();
                sessionFactoryItem = null;
            }
        }
    }

    /**
     * 打开一个新的会话
     *
     * @param allowLocked 锁住的时候也返回一个新的会话
     * @param useBatch    使用批量模式
     * @return 会话
     * @throws Exception 如果无法打开会话
     */
    public DBSession openSession(boolean allowLocked, boolean useBatch) throws Exception {
        if (isLocked && !allowLocked) {
            throw new IllegalAccessException("Database is locked");
        }

        // 先取当前引用的本地副本, 避免判断后被并发替换
        SessionFactoryItem oldSessionFactoryItem = this.sessionFactoryItem;
        // Reading the field once into a local makes the null check and the session creation use
        // the same item, even if createNewSessionFactory swaps it concurrently.
        if (oldSessionFactoryItem == null) {
            throw new IllegalAccessException("No valid SessionFactory");
        }

        // The constructor raises the item's session count before init opens the Hibernate session,
        // so the factory cannot be closed as idle in between.
        DBSessionImpl sessionImpl = new DBSessionImpl(oldSessionFactoryItem);
        sessionImpl.init(useBatch);
        return sessionImpl;
    }

    /**
     * 正处于使用中状态的Session数量
     *
     * @return 当前session数量
     */
    public int getActiveSessionCount() {
        int count = 0;
        SessionFactoryItem sFactoryItem = this.sessionFactoryItem;
        if (sFactoryItem != null) {
            count = sFactoryItem.getSessionCount();
        }
        return count;
    }

    public synchronized Set<String> getActiveSessionCreateStackTrace() {
        SessionFactoryItem sFactoryItem = this.sessionFactoryItem;
        if (sFactoryItem != null) {
            return sFactoryItem.getSessionStackTrace();
        }
        return new HashSet<String>();
    }

    public void lock() {
        isLocked = true;
    }

    public void unlock() {
        isLocked = false;
    }

	public boolean isLocked() {
		return isLocked;
	}

    /**
     * 回收各种二级缓存自身占用的内存
     */
    public void recycleCacheMemory() {
        SessionFactoryItem item = this.sessionFactoryItem;
        // The provider is the one placed in the creation option from the properties in
        // createNewSessionFactory; when it is null, nothing is recycled.
        DBCreationOption cOption = item.getCreationOption();
        RegionFactoryProvider provider = cOption.getRegionFactoryProvider();
        if (provider != null) {
            provider.recycleMemory();
        }
    }

    private class DBSessionImpl implements DBSession {

        private SessionFactoryItem item;
        private Session session;
        /**
         * Counts persist calls made on this session and drives doFlush.
         */
        private int times;
        private DBInterceptor interceptor;

        private DBSessionImpl(SessionFactoryItem item) {
            this.item = item;
            item.increaseSessionCount(this);
        }

        private void init(boolean useBatch) {
            this.session = item.getSessionFactory().openSession();
            if (useBatch) {
                // The batch size is applied only when the session is a JdbcSessionOwner; other
                // sessions open without it.
                if (session instanceof JdbcSessionOwner) {
                    session.setJdbcBatchSize(BATCH_SIZE);
                }
            }
            // For items built by createNewSessionFactory this is never null, because
            // createSessionFactory substitutes EmptyDBInterceptor.
            interceptor = item.getCreationOption().getInterceptor();
        }

        @Override
        public void beginTransaction() {
            Transaction transaction = session.getTransaction();
            transaction.begin();
        }

        @Override
        public void commitTransaction() {
            Transaction transaction = session.getTransaction();
            transaction.commit();
        }

        @Override
        public void rollbackTransaction() {
            Transaction transaction = session.getTransaction();
            transaction.rollback();
        }

        @Override
        public void persist(Object object) throws Exception {
            session.persist(object);
            times++;
            doFlush();
        }

        /**
         * 每持久化一定数量的对象后flush并清空session, 避免session占用过多内存
         */
        private void doFlush() {
            // For example, times = 32768 gives 32768 & 32767 = 0, so the session flushes and
            // clears; times = 32769 gives 1 and does not.
            if ((times & FLUSH_GAP) == 0) {
                session.flush();
                session.clear();
            }
        }

        @Override
        public void delete(Object object) throws Exception {
            // Delete and merge flush and clear at once, unlike persist; clearing detaches every
            // entity this session had loaded.
            session.delete(object);
            session.flush();
            session.clear();
        }

        @Override
        public Criteria createHibernateCriteria(Class clazz) throws Exception {
            Criteria criteria = session.createCriteria(clazz);
            criteria = (Criteria) interceptor.onCreateCriteria(criteria);
            return criteria;
        }

        @Override
        public Query createHibernateQuery(String hql) throws Exception {
            Query result = session.createQuery(hql);
            result = (Query) interceptor.onCreateQuery(result);
            // Cacheability is set after the interceptor, so it also applies to whatever query the
            // interceptor returns.
            return result.setCacheable(true);
        }

        @Override
        public <T> T findOneById(Class<T> clazz, Serializable key) throws Exception {
            // IdentifierLoadAccess.load returns null when no row has that key.
            return (T) session.byId(clazz).load(key);
        }

        @Override
        public Object merge(Object threadUnsafeEntity) throws Exception {
            Object result = session.merge(threadUnsafeEntity);
            session.flush();
            session.clear();
            return result;
        }

        @Override
        public boolean isOpen() {
            return session.isOpen();
        }

        @Override
        public void closeSession() {
            session.close();
            // 旧的session工厂在最后一个session关闭后关闭
            if (item.decreaseSessionCount(this) <= 0 && item != sessionFactoryItem) {
                item.getSessionFactory().close();
            }
        }

        @Override
        public void doWork(Work work) {
            session.doWork(work);
        }

        @Override
        public void clear() {
            session.clear();
        }

    }

    private SessionFactory createSessionFactory(Properties prop, Set<Class> mappingClasses,
                                                Set<ClassLoader> classLoaderSet, DBCreationOption cOption,
                                                List<DBCreationHook> hookList) {
        BootstrapServiceRegistryBuilder registryBuilder = new BootstrapServiceRegistryBuilder();
        // Each class loader is added to the bootstrap registry so that mapped classes and services
        // from those loaders can be resolved.
        for (ClassLoader classLoader : classLoaderSet) {
            registryBuilder.applyClassLoader(classLoader);
        }
        final Configuration configuration = new Configuration(registryBuilder.build()).addProperties(prop);
        // 所有实体都使用二级缓存
        configuration.setSharedCacheMode(SharedCacheMode.ALL);

        for (Class clazz : mappingClasses) {
            configuration.addAnnotatedClass(clazz);
        }

        // 调用创建sessionFactory对应的钩子
        for (DBCreationHook hook : hookList) {
            // Hooks run after the mappings are added and may change the configuration or set an
            // interceptor on cOption before it is checked below.
            hook.onCreateSessionFactory(cOption, configuration);
        }

        // The empty interceptor is only recorded in cOption for DBSessionImpl to call; only a
        // hook-supplied interceptor is also registered with Hibernate's configuration.
        if (cOption.getInterceptor() == null) {
            cOption.setInterceptor(EmptyDBInterceptor.INSTANCE);
        } else {
            configuration.setInterceptor(cOption.getInterceptor());
        }

        return configuration.buildSessionFactory();
    }
}
