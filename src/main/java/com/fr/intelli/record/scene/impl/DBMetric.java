/*
 * Metric backed by BaseDBEnv's DBContext. find runs an HQL query built from a QueryCondition,
 * submit persists records, and pretreatment registers entity classes. Each find or submit opens
 * its own session and closes it in finally.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.config.BaseDBEnv;
import com.fr.intelli.record.MetricException;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the records as entities in FineDB.
 */
public class DBMetric extends BaseMetric {

    @Override
    public <T> DataList<T> find(Class<T> clazz, QueryCondition qc) throws MetricException {
        // Stays null until a session opens, so finally only closes a session that exists.
        DBSession session = null;
        try {
            // A missing DB context throws NullPointerException here, and the catch turns it into
            // MetricException.
            session = BaseDBEnv.getDBContext().openSession();
            List<T> list = QueryConditionUtil.createHqlQuery(session, clazz, qc).list();
            // totalCount is just the size of the list returned, not a separate count of all
            // matches.
            return new DataList<T>().list(list).totalCount(list.size());
        } catch (Exception e) {
            throw new MetricException(e.getMessage(), e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }

    @Override
    public void submit(Object object) {
        // A single record still takes the batch path, as a one-element list in its own
        // transaction.
        submit(Collections.singletonList(object));
    }

    /**
     * All in one transaction; a failure is logged and nothing is kept.
     */
    @Override
    public void submit(List<Object> objects) {
        DBSession session = null;
        try {
            session = BaseDBEnv.getDBContext().openSession();
            session.beginTransaction();
            for (Object object : objects) {
                // Example: if the third of five records fails, the rollback discards the first two
                // as well.
                session.persist(object);
            }
            session.commitTransaction();
        } catch (Exception e) {
            if (session != null) {
                session.rollbackTransaction();
            }
            // The error is logged and not rethrown, so callers see no exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }

    /**
     * Makes the classes entities of FineDB.
     */
    @Override
    public void pretreatment(List<Class> tableClasses) {
        // There is no null check, so this needs the DB context to exist; otherwise
        // NullPointerException escapes.
        DBContext context = BaseDBEnv.getDBContext();
        for (Class clazz : tableClasses) {
            context.addEntityClass(clazz);
        }
    }

    /**
     * A condition names no entity, so there is nothing to clean.
     */
    @Override
    public void clean(QueryCondition qc) {
    }
}
