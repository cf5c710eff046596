/*
 * Reads and writes ClassHelper rows by running one callback per method through
 * HibernateTemplate.doQuery, which supplies the session and, outside a configuration transaction,
 * its own transaction. Every failure is logged and rethrown as a RuntimeException, so doQuery
 * rolls back a transaction it opened. Both delete methods ask DeleteHelper.needDelete first and
 * return true without touching the database when it declines.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.dao.DeleteHelper;
import com.fr.config.dao.HibernateTemplate;
import com.fr.config.entity.ClassHelper;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.third.org.hibernate.Query;

import java.util.List;

/**
 * 基于Hibernate的ClassHelper存取
 */
public class HibernateClassHelperDao implements ClassHelperDao {

    @Override
    public ClassHelper select(final String key) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<ClassHelper>() {
            @Override
            public ClassHelper doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                ClassHelper classHelper = null;
                try {
                    // Looked up by primary key; a failure skips the clear below.
                    classHelper = session.findOneById(ClassHelper.class, key);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot execute query", e);
                    throw new RuntimeException(e);
                }
                // The session is cleared only after a successful read, before the object is
                // returned.
                session.clear();
                return classHelper;
            }
        });
    }

    @Override
    public boolean saveOrUpdate(final ClassHelper classHelper) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    // The same merge call serves new and existing ids; the method returns true
                    // unless merge throws.
                    session.merge(classHelper);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot execute save", e);
                    throw new RuntimeException(e);
                }
                return true;
            }
        });
    }

    @Override
    public boolean deletePrefix(final String prefix) {
        // The third argument is true here for a prefix delete and false in delete for a single id;
        // a declined delete still reports true.
        if (!DeleteHelper.needDelete("ClassHelperDao", prefix, true)) {
            return true;
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    Query query = session.createHibernateQuery("delete from ClassHelper classHelper where classHelper.id like :id");
                    // Example: prefix "com.a" becomes the LIKE pattern "com.a%". Any % or _ inside
                    // the prefix also acts as a wildcard, and an empty prefix matches every id.
                    query.setString("id", prefix + "%");
                    // 主要是update和delete才需要这个方法
                    query.executeUpdate();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("delete failed", e);
                    throw new RuntimeException(e);
                }
                return true;
            }
        });
    }

    @Override
    public boolean delete(String id) {
        // Final copy so the anonymous callback can capture it.
        final String finalId = id;
        if (!DeleteHelper.needDelete("ClassHelperDao", id, false)) {
            return true;
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    Query query = session.createHibernateQuery("delete from ClassHelper classHelper " +
                            "where classHelper.id= :id");
                    query.setString("id", finalId);
                    // Removes the row with exactly this id; no matching row is not an error.
                    query.executeUpdate();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("delete uniqueKey failed", e);
                    throw new RuntimeException(e);
                }
                return true;
            }
        });
    }

    @Override
    public List<ClassHelper> find(final String prefix) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<List<ClassHelper>>() {
            @Override
            public List<ClassHelper> doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                List<ClassHelper> classHelperList = null;
                try {
                    Query query = session.createHibernateQuery("from ClassHelper classHelper where classHelper.id like :id");
                    // Same LIKE pattern as deletePrefix, so find and deletePrefix cover the same
                    // rows for a given prefix.
                    query.setString("id", prefix + "%");
                    classHelperList = query.list();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("query failed", e);
                    throw new RuntimeException(e);
                }
                // Cleared before the list is returned, on the success path only.
                session.clear();
                return classHelperList;
            }
        });
    }


}
