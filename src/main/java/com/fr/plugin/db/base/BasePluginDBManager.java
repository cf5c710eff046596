/*
 * Base for a plugin database manager that ties a plugin's entity classes and DAO objects to plugin
 * lifecycle events. init runs onInit and then listens for AfterRun and BeforeStop events, passing
 * each plugin context to the subclass's install or uninstall handler. destroy stops listening
 * before onDestroy runs. Subclasses supply the database context, transaction provider and DAO
 * session that the helpers use.
 */
package com.fr.plugin.db.base;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.accessor.DBAccessible;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContextImpl;
import com.fr.stable.db.dao.DAOProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.tool.TableDuplicateChecker;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * db管理基类
 */
public abstract class BasePluginDBManager {

    /**
     * Forwards the context of each AfterRun event to dealDynamicPluginInstall, from init until
     * destroy.
     */
    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };

    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };

    protected abstract DBContext getDBContext();

    protected abstract TransactionProvider getTransactionProvider();

    protected abstract DAOSession getDAOSession();

    protected abstract void dealDynamicPluginInstall(PluginContext context);
    protected abstract void dealDynamicPluginUninstall(PluginContext context);

    /**
     * onInit runs before listening starts, so its setup is in place before the first event reaches
     * a handler.
     */
    public void init() {
        onInit();
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    public void destroy() {
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
        onDestroy();
    }

    protected void onInit() {

    }

    protected void onDestroy() {

    }

    /**
     * Builds one DAO per registered provider, wraps them with the transaction provider in an
     * accessor and hands it to the plugin. A null provider array fails inside createDAOInstance.
     */
    protected void prepareDB(DBAccessible DBAccessible) throws Exception {
        DBAccessible.onDBAvailable(new DBAccessorImpl(getTransactionProvider(), new DAOContextImpl(
                createDAOInstance(DBAccessible.registerDAO()))));
    }

    protected void loadPluginEntities(DBAccessible DBAccessible) {
        try {
            // Nothing is registered when the plugin declares no providers; registerDAO is called
            // again below, so it must return the same providers each time.
            if (DBAccessible.registerDAO() == null || DBAccessible.registerDAO().length == 0) {
                return;
            }

            // The set merges providers that share an entity class, so each class is checked and
            // added once.
            Set<Class> classes = new HashSet<Class>();
            for (DAOProvider provider : DBAccessible.registerDAO()) {
                classes.add(provider.getEntityClass());
            }
            // The whole batch is checked before any class reaches the database context; if the
            // check throws, none are added and the exception is only logged.
            TableDuplicateChecker.getDefault().checkAndAddEntityClasses(classes);
            for (Class clz : classes) {
                getDBContext().addEntityClass(clz);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    protected void unloadPluginEntities(DBAccessible DBAccessible) {
        try {
            if (DBAccessible.registerDAO() == null || DBAccessible.registerDAO().length == 0) {
                return;
            }

            Set<Class> classes = new HashSet<Class>();
            for (DAOProvider provider : DBAccessible.registerDAO()) {
                classes.add(provider.getEntityClass());
            }

            // Mirrors loading: classes leave the duplicate checker first, then the database
            // context; errors are logged, not rethrown.
            TableDuplicateChecker.getDefault().removeEntityClasses(classes);
            for (Class clz : classes) {
                getDBContext().removeEntityClass(clz);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Each DAO is built through its public constructor taking a DAOSession and is keyed by its DAO
     * class. Two providers naming the same DAO class keep only the later instance. A missing
     * constructor or a failed cast propagates to prepareDB.
     */
    private Map<Class, BaseDAO> createDAOInstance(DAOProvider[] providers) throws Exception {
        Map<Class, BaseDAO> daos = new HashMap<Class, BaseDAO>();
        for (DAOProvider provider : providers) {
            daos.put(provider.getDAOClass(),
                    (BaseDAO) provider.getDAOClass().getConstructor(DAOSession.class).newInstance(getDAOSession()));
        }
        return daos;
    }
}
