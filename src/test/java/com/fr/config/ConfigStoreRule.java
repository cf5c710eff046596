package com.fr.config;

import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import org.junit.rules.ExternalResource;

/**
 * The configuration store on an HSQLDB database in memory, started before and stopped after.
 */
public class ConfigStoreRule extends ExternalResource {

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
        activator.stop();
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }
}
