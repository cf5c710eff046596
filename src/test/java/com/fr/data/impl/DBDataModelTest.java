/*
 * Tests the database models on a named in-memory HSQLDB: a cacheable result read row by row, a
 * cache manager that reuses models for the same query and for stored procedure calls with equal
 * parameters, and a connection pool held to its size. setUp runs once and fills the database with
 * 300 rows, where ID runs from 0 to 299 and NAME is "n" followed by the ID. It also adds a
 * procedure that returns the names at or above a minimum id. Every test reaches this data through
 * the static HSQL connection. The class rule gives the configuration a store of its own.
 */
package com.fr.data.impl;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.StoreProcedureParameter;
import com.fr.config.ConfigStoreRule;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.file.CacheConfig;
import com.fr.file.CacheManager;
import com.fr.script.Calculator;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Query results read lazily, limited, and kept in the cache, on HSQLDB in memory.
 */
public class DBDataModelTest {

    private static final JDBCDatabaseConnection HSQL = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver",
            "jdbc:hsqldb:mem:dbdatamodel", "SA", "");
    /**
     * Ordering by ID makes the row index equal to the ID, so row 299 holds "n299".
     */
    private static final String SQL = "SELECT ID, NAME FROM NUMBERS ORDER BY ID";

    @ClassRule
    public static ConfigStoreRule store = new ConfigStoreRule("dbdatamodelconfig");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        Connection connection = HSQL.createConnection();
        Statement statement = connection.createStatement();
        // NAME is a CLOB, so reading values also covers a large-object column.
        statement.execute("CREATE TABLE NUMBERS (ID INT PRIMARY KEY, NAME CLOB)");
        for (int i = 0; i < 300; i++) {
            statement.execute("INSERT INTO NUMBERS VALUES (" + i + ", 'n" + i + "')");
        }
        // The procedure opens one cursor of names with ID at or above MIN_ID; with MIN_ID 298 that
        // is n298 and n299.
        statement.execute("CREATE PROCEDURE ABOVE(IN MIN_ID INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC"
                + " DECLARE C CURSOR WITH RETURN FOR SELECT NAME FROM NUMBERS WHERE ID >= MIN_ID; OPEN C; END");
        connection.close();
    }

    @Test
    public void readsRowsAsAskedAndMeasuresTheQuery() throws Exception {
        // The model reads lazily: hasRow(0) fetches only what it needs, and isCheckRowOver stays
        // false until a lookup runs past the last row.
        AbstractDBDataModel model = DBTableData.createCacheableDBResultSet(HSQL, SQL, System.nanoTime());
        assertEquals("NAME", model.getColumnName(1));
        assertTrue(model.hasRow(0));
        assertFalse(model.isCheckRowOver());
        assertEquals("n299", model.getValueAt(299, 1));
        // Asking for row 300 runs off the end, which sets the flag that all rows have been seen.
        assertFalse(model.hasRow(300));
        assertTrue(model.isCheckRowOver());
        assertEquals(300, model.getRowCount());
        // The metric measures the query itself: 300 rows over 2 columns.
        assertEquals(300, model.getMetric().getRowCount());
        assertEquals(2, model.getMetric().getColumnCount());
    }

    @Test
    public void cachedModelIsReusedThenReleasedWithTheCacheFolder() throws Exception {
        final File directory = folder.newFolder("cache");
        Configurations.update(new WorkerAdaptor(CacheConfig.class) {
            @Override
            public void run() {
                // The cache folder is set through a configuration transaction before the manager
                // is built.
                CacheConfig.getInstance().setCacheDirectory(directory);
            }
        });
        CacheManager cache = new CacheManager();
        AbstractDBDataModel model = cache.get(HSQL, SQL, System.nanoTime());
        assertEquals(300, model.getRowCount());
        // The same connection and SQL give back the very same model object rather than running the
        // query again.
        assertSame(model, cache.get(HSQL, SQL, System.nanoTime()));

        StoreProcedure procedure = new StoreProcedure(HSQL, "{call ABOVE(?)}", new StoreProcedureParameter[]{
                new StoreProcedureParameter("MIN_ID", Types.INTEGER, StoreProcedureParameter.IN, 0)});
        Calculator calculator = Calculator.createCalculator();
        // MIN_ID is taken from the calculator's name space; 298 leaves two rows, n298 and n299.
        calculator.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("MIN_ID", 298)));
        Object[] results = cache.getProcedureDataModel(HSQL, "ABOVE", procedure, calculator);
        assertEquals(2, ((ProcedureDataModel) results[0]).getRowCount());
        // Reuse depends on the parameter values: the same calculator returns the same array, while
        // a fresh calculator without MIN_ID gives a new one.
        assertSame(results, cache.getProcedureDataModel(HSQL, "ABOVE", procedure, calculator));
        assertNotSame(results, cache.getProcedureDataModel(HSQL, "ABOVE", procedure, Calculator.createCalculator()));

        // Shutting down resets the cached model's over-row flag and deletes the cache folder.
        cache.shutdown();
        assertFalse(model.isCheckRowOver());
        assertFalse(directory.exists());
    }

    @Test
    public void poolHandsOutNoMoreConnectionsThanItsSize() throws Exception {
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        // With one active connection and a 100 ms wait, a second request waits that long and then
        // fails with SQLException.
        attr.setMaxActive(1);
        attr.setMaxWait(100);
        com.fr.data.impl.Connection pooled = ConnectionFactory.createDatabase("org.hsqldb.jdbc.JDBCDriver",
                "jdbc:hsqldb:mem:dbdatamodel", "SA", "", attr);
        Connection first = pooled.createConnection();
        try {
            pooled.createConnection();
            fail();
        } catch (SQLException expected) {
        }
        // Closing the first connection returns it to the pool, so the next request succeeds.
        first.close();
        pooled.createConnection().close();
    }
}
