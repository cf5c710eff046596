/*
 * Checks DatasourceManager on a configuration store rule made for each test. Writes go through
 * Configurations.update transactions on the connection, table-data and procedure configs. Each
 * test restarts the store before asserting, so what it checks is what was persisted and read back.
 * The first test stores data sets, procedures and connections, and the second feeds an XML data
 * source document through the manager's reader.
 */
package com.fr.file;

import com.fr.base.StoreProcedureParameter;
import com.fr.config.ConfigStoreRule;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.Rule;
import org.junit.Test;

import java.io.StringWriter;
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
                // Two connections are put, but after the restart only the first is kept in the
                // connection config.
                manager.putConnection("db", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:a", "sa", ""));
                manager.putConnection("other", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:b", "sa", ""));
                // The data set and the procedure refer to the connection by its name, not by
                // holding the connection.
                manager.putTableData("cities", new DBTableData(new NameDatabaseConnection("db"), "SELECT * FROM CITY"));
                manager.putProcedure("names", new StoreProcedure(new NameDatabaseConnection("db"), "{call NAMES()}",
                        new StoreProcedureParameter[0]));
            }
        });
        // Restarting reloads the configuration from the store.
        store.restart();
        DatasourceManager manager = DatasourceManager.getInstance();
        assertEquals("SELECT * FROM CITY", ((DBTableData) manager.getTableData("cities")).getQuery());
        assertTrue(manager.isProcedureName("names"));
        assertEquals(Collections.singleton("db"), ConnectionConfig.getInstance().getConnections().keySet());
        // Even the kept connection is not handed out by the manager, and its name iterator is
        // empty.
        assertNull(manager.getConnection("db"));
        assertFalse(manager.getConnectionNameIterator().hasNext());
    }

    @Test
    public void aReadDataSourceFileReplacesTheStoredDataSets() throws Exception {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("DatasourceManager").startTAG("TableDataMap");
        TableDataXmlUtils.writeXMLTableData(writer, new DBTableData(new NameDatabaseConnection("db"), "SELECT * FROM CITY"), "cities");
        // Closes TableDataMap and then the root, and flushes so the output is complete before it
        // is read.
        writer.end().end();
        writer.flush();
        // Final so the anonymous worker below can read it.
        final String xml = out.toString();
        System.out.println("XML=" + xml);
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class, ProcedureConfig.class) {
            @Override
            public void run() {
                DatasourceManager.getInstance().putTableData("towns", new DBTableData(new NameDatabaseConnection("db"), "SELECT * FROM TOWN"));
            }
        });
        // Reading runs in its own transaction after the one that stored towns, so the stored data
        // sets are replaced rather than merged.
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class, TableDataConfig.class, ProcedureConfig.class) {
            @Override
            public void run() {
                try {
                    XMLableReader.createXMLableReader(xml).readXMLObject(DatasourceManager.getInstance());
                } catch (Exception e) {
                    // run cannot throw checked exceptions, so a reader failure is rethrown
                    // unchecked and fails the update.
                    throw new RuntimeException(e);
                }
            }
        });
        System.out.println("BEFORE=" + DatasourceManager.getInstance().getTableData("cities") + " " + DatasourceManager.getInstance().getTableData("towns"));
        store.restart();
        assertEquals("SELECT * FROM CITY", ((DBTableData) DatasourceManager.getInstance().getTableData("cities")).getQuery());
        // towns was only in the store and not in the document, so reading the document drops it.
        assertNull(DatasourceManager.getInstance().getTableData("towns"));
    }
}
