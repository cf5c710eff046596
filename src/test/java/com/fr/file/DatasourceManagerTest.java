package com.fr.file;

import com.fr.config.BaseDBEnv;
import com.fr.config.activator.ConfigurationActivator;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.base.StoreProcedureParameter;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data sources facade over the configuration, behind the licence's connection limit.
 */
public class DatasourceManagerTest {

    private DBContext context;
    private ConfigurationActivator activator;

    @Before
    public void setUp() {
        context = DBContext.create();
        context.addEntityClass(Entity.class);
        context.addEntityClass(XmlEntity.class);
        context.addEntityClass(ClassHelper.class);
        context.init(new DBOption().driverClass("org.hsqldb.jdbcDriver").url("jdbc:hsqldb:mem:datasource;shutdown=true")
                .username("sa").password(""));
        BaseDBEnv.setDBContext(context);
        activator = new ConfigurationActivator();
        activator.start();
    }

    @After
    public void tearDown() {
        activator.stop();
        BaseDBEnv.setDBContext(null);
        context.destroy();
    }

    @Test
    public void findsDataSetsAndProceduresAndRefusesConnectionsTheLicenceDoesNotGrant() {
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class, ProcedureConfig.class) {
            @Override
            public void run() {
                DatasourceManager manager = DatasourceManager.getInstance();
                manager.putConnection("db", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:a", "sa", ""));
                manager.putConnection("other", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:b", "sa", ""));
                manager.putTableData("cities", new DBTableData(new NameDatabaseConnection("db"), "SELECT * FROM CITY"));
                manager.putProcedure("names", new StoreProcedure(new NameDatabaseConnection("db"), "{call NAMES()}",
                        new StoreProcedureParameter[0]));
            }
        });
        activator.stop();
        activator.start();
        DatasourceManager manager = DatasourceManager.getInstance();
        assertEquals("SELECT * FROM CITY", ((DBTableData) manager.getTableData("cities")).getQuery());
        assertTrue(manager.isProcedureName("names"));
        assertEquals(Collections.singleton("db"), ConnectionConfig.getInstance().getConnections().keySet());
        assertNull(manager.getConnection("db"));
        assertFalse(manager.getConnectionNameIterator().hasNext());
    }
}
