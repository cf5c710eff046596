/*
 * Persists Entity rows through Hibernate, keyed by their string id. Each method hands an
 * AccessActionCallback to the shared HibernateTemplate instance. Its doInServer casts the holder's
 * resource to a DBSession and runs one merge, lookup, prefix query or delete on it. Failures are
 * logged and rethrown wrapped in RuntimeException, so a caller gets either a result or an
 * unchecked exception, never a false. Both delete methods first ask DeleteHelper whether to act,
 * and when they do, they may queue a resident-cache REMOVE event before touching the table.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.DeleteHelper;
import com.fr.config.dao.EntityDao;
import com.fr.config.dao.HibernateTemplate;
import com.fr.config.entity.Entity;
import com.fr.config.holder.ResidentCacheEvent;
import com.fr.config.holder.ResidentCacheEventType;
import com.fr.config.utils.ResidentCacheInterestKeys;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.session.DBSession;
import com.fr.store.access.AccessActionCallback;
import com.fr.store.access.ResourceHolder;
import com.fr.third.org.hibernate.Query;

import java.util.List;

public class HibernateEntityDao implements EntityDao {

    /**
     * Stores the entity with merge, which inserts it when its id is new and otherwise copies its
     * state onto the stored row. It returns true on success and never returns false, because any
     * exception is logged and rethrown unchecked.
     */
    @Override
    public boolean saveOrUpdate(final Entity entity) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    session.merge(entity);
                    return true;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("save or update failed", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public Entity select(final String uniqueKey) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Entity>() {
            @Override
            public Entity doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                Entity entity = null;
                try {
                    // Looks up by primary key, so an absent id yields null rather than an
                    // exception.
                    entity = session.findOneById(Entity.class, uniqueKey);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("query failed", e);
                    throw new RuntimeException(e);
                }
                // Only reached when the lookup succeeded; the failure path leaves through the
                // throw without clearing the session.
                session.clear();
                return entity;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Entity> find(final String prefix) {
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<List<Entity>>() {
            @Override
            public List<Entity> doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                List<Entity> list = null;
                try {
                    // Matches ids with LIKE: with prefix "report." the bound value is "report.%",
                    // so "report.a" and "report.b.c" match but "report" alone does not.
                    Query query = session.createHibernateQuery("from Entity entity where entity.id like :id");
                    query.setString("id", prefix + "%");
                    list = query.list();
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error("query failed", e);
                    throw new RuntimeException(e);
                }
                // The session is cleared only after the list has been built, and the list is then
                // returned as is.
                session.clear();
                return list;
            }
        });
    }

    @Override
    public boolean delete(final String uniqueKey) {
        // When DeleteHelper.needDelete says no, the call reports success without queuing an event
        // or touching the table; the false flag marks an exact-key delete rather than a prefix
        // delete.
        if (!DeleteHelper.needDelete("EntityDao", uniqueKey, false)) {
            return true;
        }
        // truncateMessage may return null, and then no cache event is queued. Otherwise the event
        // is marked REMOVE and queued before the database delete runs, so it stays queued even if
        // the delete then throws.
        ResidentCacheEvent event = ResidentCacheInterestKeys.truncateMessage(uniqueKey);
        if (event != null) {
            event.setType(ResidentCacheEventType.REMOVE);
            ResidentCacheInterestKeys.addRemoveEvent(event);
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    // Bulk HQL delete on the exact id; a missing id deletes nothing and still
                    // returns true.
                    Query query = session.createHibernateQuery("delete from Entity entity where entity.id = :id");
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
        // Same gate as delete, with the true flag marking a prefix delete.
        if (!DeleteHelper.needDelete("EntityDao", prefix, true)) {
            return true;
        }
        ResidentCacheEvent event = ResidentCacheInterestKeys.truncateMessage(prefix);
        if (event != null) {
            event.setType(ResidentCacheEventType.REMOVE);
            ResidentCacheInterestKeys.addRemoveEvent(event);
        }
        return HibernateTemplate.getInstance().doQuery(new AccessActionCallback<Boolean>() {
            @Override
            public Boolean doInServer(ResourceHolder resourceHolder) {
                DBSession session = (DBSession) resourceHolder.getResource();
                try {
                    // Removes every row whose id starts with the prefix, using the same "prefix%"
                    // pattern as find.
                    Query query = session.createHibernateQuery("delete from Entity entity where entity.id like :id");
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
