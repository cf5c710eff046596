package com.fr.file;

import com.fr.base.StoreProcedureParameter;
import com.fr.config.ConfigStoreRule;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.Rule;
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

    @Rule
    public ConfigStoreRule store = new ConfigStoreRule("datasource");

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
        store.restart();
        DatasourceManager manager = DatasourceManager.getInstance();
        assertEquals("SELECT * FROM CITY", ((DBTableData) manager.getTableData("cities")).getQuery());
        assertTrue(manager.isProcedureName("names"));
        assertEquals(Collections.singleton("db"), ConnectionConfig.getInstance().getConnections().keySet());
        assertNull(manager.getConnection("db"));
        assertFalse(manager.getConnectionNameIterator().hasNext());
    }
}
