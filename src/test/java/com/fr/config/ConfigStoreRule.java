/*
 * A JUnit rule that gives each test a configuration store on its own in-memory HSQLDB database.
 * before registers the three entity classes, opens the database, publishes the context through
 * BaseDBEnv and starts the configuration activator, and after undoes these steps in reverse order.
 * Between the two, restart lets a test check that values were persisted, and set writes one holder
 * field inside an update.
 */
package com.fr.config;

import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.holder.Conf;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * The configuration store on an HSQLDB database in memory, started before and stopped after.
 */
public class ConfigStoreRule extends ExternalResource {

    /**
     * The name of the in-memory database, so rules built with different names get different
     * databases within one JVM.
     */
    private final String database;
    private DBContext context;
    private ConfigurationActivator activator;

    public ConfigStoreRule(String database) {
        this.database = database;
    }

    @Override
    protected void before() {
        context = DBContext.create();
        context.addEntityClass(Entity.class);
        context.addEntityClass(XmlEntity.class);
        context.addEntityClass(ClassHelper.class);
        // With shutdown=true, HSQLDB drops the in-memory database when its last connection closes.
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:" + database + ";shutdown=true")
                .username("sa").password(""));
        BaseDBEnv.setDBContext(context);
        activator = new ConfigurationActivator();
        activator.start();
    }

    /**
     * Stops and starts the store again, so that what is read next comes from the database.
     */
    public void restart() {
        activator.stop();
        activator.start();
    }

    @Override
    protected void after() {
        // Stops the activator before the context is unpublished and destroyed, which is the
        // reverse of the order in before.
        activator.stop();
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }

    /**
     * Sets a private Conf field of a configuration bean in an update, as a setter would.
     */
    public static void set(final Configuration config, final String field, final Object value) {
        // The worker is declared for the bean's own class. getDeclaredField looks only at that
        // class, so an inherited field is not found, and any reflection failure is rethrown
        // unchecked from inside the update.
        Configurations.update(new WorkerAdaptor(config.getClass()) {
            @Override
            public void run() {
                try {
                    Field f = config.getClass().getDeclaredField(field);
                    f.setAccessible(true);
                    ((Conf<Object>) f.get(config)).set(value);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
