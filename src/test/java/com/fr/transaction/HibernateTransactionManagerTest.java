/*
 * Tests the transaction manager and DB context against an in-memory HSQLDB database, built fresh
 * for each test and published through BaseDBEnv. The first test shows that while a transaction is
 * open, HibernateUtils.getConnection returns the manager's own holder. Inner close() calls
 * therefore leave its session open until the manager commits and closes, and a batch-submit
 * listener on the manager writes a second row on that same session. The second test adds an entity
 * class while a session is open and checks that the old session still works.
 */
package com.fr.transaction;

import com.fr.config.BaseDBEnv;
import com.fr.config.dao.impl.BatchSubmitListener;
import com.fr.log.message.FunctionMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.session.DBSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class HibernateTransactionManagerTest {

    private DBContext context;

    @Before
    public void setUp() {
        context = DBContext.create();
        context.addEntityClass(FunctionMessage.class);
        // ";shutdown=true" shuts the in-memory database down when its last connection closes, so
        // each test starts with an empty database.
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:transaction;shutdown=true")
                .username("sa").password(""));
        BaseDBEnv.setDBContext(context);
    }

    @After
    public void tearDown() {
        // Unpublished before destroy so nothing reached through BaseDBEnv sees a destroyed
        // context.
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }

    @Test
    public void connectionsInTransactionShareOneSession() throws Exception {
        HibernateTransactionManager manager = new HibernateTransactionManager();
        // The holder comes from the manager before begin; the listener captures it so it writes on
        // the transaction's session.
        final ConnectionHolder holder = manager.getConnectionHolder();
        manager.add(new BatchSubmitListener() {
            @Override
            public void onSubmit() {
                try {
                    ((DBSession) holder.getConnection()).persist(FunctionMessage.build("BATCH"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        manager.begin(holder);
        ConnectionHolder inner = HibernateUtils.getConnection(context);
        // Inside the transaction, asking the context for a connection yields the very same holder.
        assertSame(holder, inner);
        ((DBSession) inner.getConnection()).persist(FunctionMessage.build("SUM"));
        // Closing the shared holder from inside must not end the session, which the next lines
        // confirm is still open.
        inner.close();
        DBSession session = (DBSession) holder.getConnection();
        assertTrue(session.isOpen());
        manager.commit(holder);
        manager.close(holder);
        // Only the manager's own close ends the session.
        assertFalse(session.isOpen());

        ConnectionHolder outside = HibernateUtils.getConnection(context);
        // Outside any transaction a fresh holder is returned.
        assertNotSame(holder, outside);
        outside.close();
        // Two rows: SUM through the inner holder, and BATCH from the listener on the same session.
        assertEquals(2, count(FunctionMessage.class));
    }

    @Test
    public void newEntityClassSwapsFactoryWhileSessionStaysUsable() throws Exception {
        DBSession old = context.openSession();
        // Adding an entity class after init swaps the session factory while old still belongs to
        // the previous one.
        context.addEntityClass(TemplateSQLMessage.class);
        old.persist(FunctionMessage.build("SUM"));
        old.closeSession();
        // The new entity's table is usable after the swap and still empty, and old persisted
        // without error.
        assertEquals(0, count(TemplateSQLMessage.class));
    }

    private long count(Class<?> entity) throws Exception {
        // Counts through a session store of its own, closed in finally even if count throws.
        DAOSessionStore store = new DAOSessionStore(context);
        store.openSession();
        try {
            return store.getDAOSession().count(null, entity);
        } finally {
            store.closeSession();
        }
    }
}
