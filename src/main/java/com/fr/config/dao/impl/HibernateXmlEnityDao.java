/*
 * Persists XmlEntity rows through Hibernate: each method passes a callback to the shared
 * HibernateTemplate, casts the holder's resource to a DBSession and runs one merge, lookup, LIKE
 * query or HQL delete. Error handling differs by method. saveOrUpdate logs and returns false, and
 * select logs and returns null. find and both deletes log and rethrow wrapped in RuntimeException.
 * Deletes are gated by DeleteHelper under the "XmlEntityDao" name and queue no resident-cache
 * event.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.DeleteHelper;
import com.fr.config.dao.HibernateTemplate;
import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.XmlEntity;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.third.org.hibernate.Query;

import java.util.List;

public class HibernateXmlEnityDao implements XmlEntityDao {

    /**
     * merge inserts a new id or overwrites the stored row with this state; a failure is logged and
     * reported as false instead of being thrown.
     */
    @Override
    public boolean saveOrUpdate(final XmlEntity xmlEntity) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    session.merge(xmlEntity);
                    return true;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("save failed", e);
                    return false;
                }
            }
        });
    }

    /**
     * Returns null both when the id is absent and when the lookup fails, so a null result does not
     * tell the two cases apart.
     */
    @SuppressWarnings("unchecked")
    @Override
    public XmlEntity select(final String uniqueKey) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<XmlEntity>() {
            @Override
            public XmlEntity doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                XmlEntity xmlEntity = null;
                try {
                    xmlEntity = session.findOneById(XmlEntity.class, uniqueKey);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("cannot execute query", e);
                    // Returning here skips the session clear below.
                    return null;
                }
                session.clear();
                return xmlEntity;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<XmlEntity> find(final String prefix) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<List<XmlEntity>>() {
            @Override
            public List<XmlEntity> doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                List<XmlEntity> list = null;
                try {
                    // Prefix "a.b" binds "a.b%", which matches every id starting with it; an empty
                    // prefix binds "%" and returns all rows.
                    Query query = session.createHibernateQuery("from XmlEntity entity where entity.id like :id");
                    query.setString("id", prefix + "%");
                    list = query.list();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("query failed", e);
                    throw new RuntimeException(e);
                }
                session.clear();
                return list;
            }
        });
    }

    @Override
    public boolean delete(final String uniqueKey) {
        // A false answer from DeleteHelper ends the call with true and no database work; false as
        // the third argument marks a single-key delete.
        if (!DeleteHelper.needDelete("XmlEntityDao", uniqueKey, false)) {
            return true;
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    // Executes a bulk delete on the exact id; zero affected rows still returns
                    // true.
                    Query query = session.createHibernateQuery("delete from XmlEntity entity where entity.id= :id");
                    query.setString("id", uniqueKey);
                    query.executeUpdate();
                    return true;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("delete failed", e);
                    throw new RuntimeException(e);
                }
            }
        });

    }

    @Override
    public boolean deletePrefix(final String prefix) {
        // Gate for prefix deletes, flagged by passing true.
        if (!DeleteHelper.needDelete("XmlEntityDao", prefix, true)) {
            return true;
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    // Deletes all rows whose id starts with the prefix.
                    Query query = session.createHibernateQuery("delete from XmlEntity entity where entity.id like :id");
                    query.setString("id", prefix + "%");
                    query.executeUpdate();
                    return true;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("delete failed", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
