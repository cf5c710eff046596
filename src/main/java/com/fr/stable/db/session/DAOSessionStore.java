/*
 * Binds one database session to each thread for each DBProvider, and runs transaction control and
 * query, persist and merge calls through that thread's session. The static map holds one
 * ThreadLocal per provider, created by the constructor and shared by every store built for an
 * equal provider. A thread must call openSession or openSessionWithBatch before using the
 * DAOSession or the transaction methods, and closeSession afterwards. Without an open session the
 * DAO operations throw IllegalAccessException, while the transaction methods do nothing.
 * closeSession also drops the thread's binding and invalidates the provider's local session cache.
 */
package com.fr.stable.db.session;

import com.fr.stable.db.DBProvider;
import com.fr.stable.db.cache.SessionCache;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO Session Store.
 */
public class DAOSessionStore implements TransactionProvider{

    /**
     * 以DBProvider为key, 为每个DBProvider分别保存当前线程的Session
     */
    private static Map<DBProvider, ThreadLocal<DBSession>> localSessionMap = new HashMap<DBProvider, ThreadLocal<DBSession>>();

    /**
     * Every lookup in this store uses this provider as its key, so two stores built for equal
     * providers see the same session on a given thread.
     */
    private DBProvider dbProvider;

    public DAOSessionStore(DBProvider dbProvider) {
        this.dbProvider = dbProvider;
	    // Locks on the class because the HashMap is static and shared by all instances. An
	    // existing ThreadLocal is never replaced, so sessions already bound through another store
	    // for the same provider stay visible.
	    synchronized (DAOSessionStore.class) {
		    if (localSessionMap.get(dbProvider) == null) {
			    localSessionMap.put(dbProvider, new ThreadLocal<DBSession>());
		    }
	    }
    }

    @Override
    public void beginTransaction() {
        // Unlike the DAO operations below, the transaction calls are silent no-ops when the thread
        // has no session or its session is closed.
        DBSession session = localSessionMap.get(dbProvider).get();
        if (session != null && session.isOpen()) {
            session.beginTransaction();
        }
    }

    @Override
    public void commitTransaction() {
        DBSession session = localSessionMap.get(dbProvider).get();
        if (session != null && session.isOpen()) {
            session.commitTransaction();
        }
    }

    @Override
    public void rollbackTransaction() {
        DBSession session = localSessionMap.get(dbProvider).get();
        if (session != null && session.isOpen()) {
            session.rollbackTransaction();
        }
    }

    /**
     * A single anonymous instance serves all threads. Each method resolves the calling thread's
     * session at call time rather than holding a session of its own.
     */
    private DAOSession daoSession = new DAOSession() {

        @Override
        public void persist(Object object) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                session.persist(object);
            } else {
                throw new IllegalAccessException("Call persist without open session");
            }
        }

        @Override
        public <T> void remove(QueryCondition queryCondition, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // A null condition, or one without a valid restriction, is refused, so a delete
                // can never run without a restriction.
                if (queryCondition == null || !queryCondition.isRestrictionValid()) {
                    throw new IllegalArgumentException("Cannot execute delete without restriction");
                }
                // Only the condition's restriction is passed, so nothing else set on the condition
                // shapes the delete.
                QueryConditionUtil.createHqlDeleteQuery(session, def, queryCondition.getRestriction()).executeUpdate();
            } else {
                throw new IllegalAccessException("Call remove without open session");
            }
        }

        @Override
        public <T> List<T> find(QueryCondition queryCondition, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // A null condition is replaced by one fresh from QueryFactory.create(), so callers
                // may pass null.
                if (queryCondition == null) {
                    queryCondition = QueryFactory.create();
                }
                return QueryConditionUtil.createHqlQuery(session, def, queryCondition).list();
            } else {
                throw new IllegalAccessException("Call find without open session");
            }
        }

        @Override
        public <T> List<Object> findInProjection(QueryCondition queryCondition, Class<T> def, String... columnNames) throws Exception {
            DataColumn[] dataColumns;
            // Each name becomes a DataColumn with a null second argument, and the call goes on to
            // the DataColumn overload so both share one session check. An empty name array passes
            // zero columns on.
            dataColumns = new DataColumn[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                dataColumns[i] = new DataColumn(columnNames[i], null);
            }
            return findInProjection(queryCondition, def, dataColumns);
        }

        @Override
        public <T> List<Object> findInProjection(QueryCondition queryCondition, Class<T> def, DataColumn... columns) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                if (queryCondition == null) {
                    queryCondition = QueryFactory.create();
                }
                return QueryConditionUtil.createHqlProjectionQuery(session, def, columns, queryCondition).list();
            } else {
                throw new IllegalAccessException("Call find without open session");
            }
        }

        @Override
        public <T> T findOne(QueryCondition queryCondition, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // findOne needs a valid restriction. It then asks for one row from offset 0 and
                // maps an empty result to null.
                if (queryCondition == null || !queryCondition.isRestrictionValid()) {
                    throw new IllegalArgumentException("Cannot execute findOne without restriction");
                }
                List<T> results = QueryConditionUtil.createHqlQuery(session, def, queryCondition)
                        .setMaxResults(1)
                        .setFirstResult(0)
                        .list();
                return results.isEmpty() ? null : results.get(0);
            } else {
                throw new IllegalAccessException("Call find without open session");
            }
        }

        @Override
        public <T> DataList<T> findWithTotalCount(QueryCondition queryCondition, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                if (queryCondition != null) {
                    List<T> list = QueryConditionUtil.createHqlQuery(session, def, queryCondition).list();
                    // Two queries run. The list uses the full condition, while the total uses a
                    // new condition that carries only the restriction, so anything else in
                    // queryCondition does not change the count.
                    QueryCondition rowCountQueryCondition = QueryFactory.create().addRestriction(queryCondition.getRestriction());
                    long totalCount = (Long)QueryConditionUtil.createHqlProjectionQuery(session, def, new DataColumn[]{DataColumn.rowsCountColumn()}, rowCountQueryCondition).uniqueResult();
                    return new DataList<T>().list(list).totalCount(totalCount);
                } else {
                    throw new IllegalArgumentException("queryCondition is required");
                }
            } else {
                throw new IllegalAccessException("Call find without open session");
            }
        }

        @Override
        public <T> T getById(String id, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // A null id returns null without querying, but only after the open-session check,
                // so a thread without a session still gets IllegalAccessException.
                if(id == null) {
                    return null;
                }
                return session.findOneById(def, id);
            } else {
                throw new IllegalAccessException("Call get without open session");
            }
        }

        @Override
        public <T> void merge(T entity) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // A null entity is ignored without error.
                if (entity != null) {
                    session.merge(entity);
                }
            } else {
                throw new IllegalAccessException("Call merge without open session");
            }
        }

        @Override
        public <T> long count(QueryCondition queryCondition, Class<T> def) throws Exception {
            DBSession session = localSessionMap.get(dbProvider).get();
            if (session != null && session.isOpen()) {
                // A null condition counts using a freshly created condition; otherwise only the
                // restriction is copied into a new condition, as in findWithTotalCount.
                QueryCondition queryCond = queryCondition == null ? QueryFactory.create() : QueryFactory.create().addRestriction(queryCondition.getRestriction());
                return (Long)QueryConditionUtil.createHqlProjectionQuery(session, def, new DataColumn[]{DataColumn.rowsCountColumn()}, queryCond).uniqueResult();
            } else {
                throw new IllegalAccessException("Call find without open session");
            }
        }
    };

    @Override
    public DAOSession getDAOSession() {
        return this.daoSession;
    }

    public void openSession() throws Exception {
        // The check tests whether a session is bound, not whether it is open, so the previous
        // session must be released through closeSession before another can be opened on the same
        // thread.
        assertNoValidSession();
        localSessionMap.get(dbProvider).set(dbProvider.openSession());
    }

    public void openSessionWithBatch() throws Exception {
        assertNoValidSession();
        localSessionMap.get(dbProvider).set(dbProvider.openSessionWithBatch());
    }

    public void closeSession() {
        // The Hibernate-side close happens only for an open session, but the binding removal and
        // cache invalidation always run. A second call therefore just removes an absent binding
        // again.
        DBSession session = localSessionMap.get(dbProvider).get();
        if (session != null && session.isOpen()) {
            session.closeSession();
        }
        localSessionMap.get(dbProvider).remove();
        SessionCache.invalidateLocalCache(dbProvider);
    }

    private void assertNoValidSession() {
        // Throws an unchecked RuntimeException, so openSession callers get it outside their
        // declared Exception handling.
        if (localSessionMap.get(dbProvider).get() != null) {
            throw new RuntimeException("A db session of this thread is already exist");
        }
    }

}
