/*
 * Checks that a plugin database manager gives a running plugin a database accessor whose DAOs
 * write to the shared database. An in-memory HSQLDB context and a session store stand in for the
 * manager's database hooks. The install hook loads the accessible's entities and then prepares the
 * database. Firing AfterRun drives that hook, which leaves the accessor in a one-slot array. The
 * test persists one FunctionMessage through the handed DAO and counts it, and BeforeStop, destroy
 * and the context's destroy run in the finally block whatever the outcome.
 */
package com.fr.plugin.db.base;

import com.fr.event.EventDispatcher;
import com.fr.log.message.FunctionMessage;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.accessor.DBAccessible;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class BasePluginDBManagerTest {

    /**
     * DAO the anonymous accessible registers for FunctionMessage; add persists one message built
     * from the function name through this DAO's session, so it has to run inside an open session
     * and a begun transaction.
     */
    public static class FunctionDAO extends BaseDAO {
        public FunctionDAO(DAOSession session) {
            super(session);
        }

        void add(String func) throws Exception {
            getSession().persist(FunctionMessage.build(func));
        }
    }

    @Test
    public void aRunningPluginGetsItsTableAndDAOs() throws Exception {
        final DBContext context = DBContext.create();
        // No entity class is added to this context, so the FunctionMessage table the count relies
        // on has to come from what the plugin registers; shutdown=true lets the in-memory database
        // close with its last connection.
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:plugindb;shutdown=true")
                .username("sa").password(""));
        final DAOSessionStore store = new DAOSessionStore(context);
        // One-slot array so the anonymous callback can hand the accessor back to the test method;
        // it stays null until onDBAvailable runs, and the DAO call below would then throw a
        // NullPointerException.
        final DBAccessorImpl[] handed = new DBAccessorImpl[1];
        final DBAccessible accessible = new DBAccessible() {
            public DAOProvider[] registerDAO() {
                return new DAOProvider[]{new DAOProvider() {
                    public Class getEntityClass() {
                        return FunctionMessage.class;
                    }

                    public Class<? extends BaseDAO> getDAOClass() {
                        return FunctionDAO.class;
                    }
                }};
            }

            public void onDBAvailable(DBAccessorImpl accessor) {
                handed[0] = accessor;
            }
        };
        BasePluginDBManager manager = new BasePluginDBManager() {
            protected DBContext getDBContext() {
                return context;
            }

            protected TransactionProvider getTransactionProvider() {
                return store;
            }

            protected DAOSession getDAOSession() {
                return store.getDAOSession();
            }

            // The plugin's entities are loaded first and prepareDB runs second; its checked
            // exception is rethrown as a RuntimeException, since this override declares none.
            protected void dealDynamicPluginInstall(PluginContext plugin) {
                loadPluginEntities(accessible);
                try {
                    prepareDB(accessible);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            protected void dealDynamicPluginUninstall(PluginContext plugin) {
                unloadPluginEntities(accessible);
            }
        };
        // A context with no tags and no runtime data; the hooks here ignore their argument, so any
        // context serves.
        PluginContext plugin = new PluginContext() {
            public boolean contain(String xmlTag) {
                return false;
            }

            public boolean contain(PluginModule module, String xmlTag) {
                return false;
            }

            public Map<String, Set<Object>> getRuntime() {
                return Collections.emptyMap();
            }
        };
        // The manager is initialised before any plugin event is fired.
        manager.init();
        try {
            // Firing AfterRun is what reaches dealDynamicPluginInstall here; the line after the
            // session calls expects handed[0] to be set by then.
            EventDispatcher.fire(PluginEventType.AfterRun, plugin);
            // The write needs an open session and a begun transaction from the same store the
            // manager returns as its TransactionProvider; the commit comes before the count so the
            // row is there to be counted.
            store.openSession();
            store.beginTransaction();
            handed[0].getDAO(FunctionDAO.class).add("SUM");
            store.commitTransaction();
            assertEquals(1, store.getDAOSession().count(null, FunctionMessage.class));
            store.closeSession();
        } finally {
            // BeforeStop reaches the uninstall hook, which unloads the plugin entities before the
            // manager and the context are destroyed.
            EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
            manager.destroy();
            context.destroy();
        }
    }
}
