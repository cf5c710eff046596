/*
 * Exercises DataOperator against an in-memory HSQLDB database and against MariaDB and PostgreSQL
 * servers on loopback, which must be running for the class to start. The class-level setup fills a
 * four-row city table in each database, and on HSQLDB it also creates a view and a procedure.
 * Every test then reads those rows through connection checks, metadata listings and paged
 * previews. The configuration store rule lives for the whole class, so the named connection that
 * one test adds stays in it for the tests after.
 */
package com.fr.data.operator;

import com.fr.base.StoreProcedureParameter;
import com.fr.config.ConfigStoreRule;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.key.check.DataBaseDetail;
import com.fr.data.core.db.dialect.base.key.check.DataBaseType;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.ConnectionConfig;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data-connection tools and the preview on an HSQLDB database in memory and on MariaDB.
 */
public class DataOperatorTest {

    /**
     * A named in-memory HSQLDB database lives as long as the JVM and is shared by every connection
     * to the same URL. So the tables made in setup are seen by each test, and by the named
     * connection added later.
     */
    private static final JDBCDatabaseConnection HSQL = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver",
            "jdbc:hsqldb:mem:dataoperator", "SA", "");
    private static final JDBCDatabaseConnection MARIADB = new JDBCDatabaseConnection("org.mariadb.jdbc.Driver",
            "jdbc:mariadb://127.0.0.1:3306/fine_test", "fine", "fine");
    private static final JDBCDatabaseConnection POSTGRES = new JDBCDatabaseConnection("org.postgresql.Driver",
            "jdbc:postgresql://127.0.0.1:5432/fine_test", "fine", "fine");

    /**
     * JUnit builds a new instance per test method, so each test gets its own operator while the
     * tables stay.
     */
    private final DataOperator operator = new DataOperator();

    @ClassRule
    public static ConfigStoreRule store = new ConfigStoreRule("dataoperatorconfig");

    @BeforeClass
    public static void createTables() throws Exception {
        createTable(HSQL, "CITY");
        // On the shared MariaDB and PostgreSQL servers the table gets a longer name, while
        // HSQLDB's private database can use CITY.
        createTable(MARIADB, "DATA_OPERATOR_CITY");
        createTable(POSTGRES, "DATA_OPERATOR_CITY");
        Connection connection = HSQL.createConnection();
        Statement statement = connection.createStatement();
        // The view keeps IDs 3 and 4, so it holds Lima and Kyiv.
        statement.execute("CREATE VIEW BIG_CITY AS SELECT NAME FROM CITY WHERE ID > 2");
        // The procedure opens a cursor declared WITH RETURN and leaves it open. That hands the
        // caller one result set of names with ID at least MIN_ID, in ID order.
        statement.execute("CREATE PROCEDURE CITIES(IN MIN_ID INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC"
                + " DECLARE C CURSOR WITH RETURN FOR SELECT NAME FROM CITY WHERE ID >= MIN_ID ORDER BY ID; OPEN C; END");
        connection.close();
    }

    private static void createTable(JDBCDatabaseConnection database, String table) throws Exception {
        Connection connection = database.createConnection();
        Statement statement = connection.createStatement();
        // Dropping first makes reruns on the persistent servers start from the same four rows
        // instead of failing on an existing table.
        statement.execute("DROP TABLE IF EXISTS " + table);
        statement.execute("CREATE TABLE " + table + " (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        statement.execute("INSERT INTO " + table + " VALUES (1, 'Oslo'), (2, 'Rome'), (3, 'Lima'), (4, 'Kyiv')");
        connection.close();
    }

    @Test
    public void testsConnection() {
        assertTrue(operator.testConnection(HSQL));
        // Nothing listens on port 1, so the check has to come back false rather than throw.
        assertFalse(operator.testConnection(new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver",
                "jdbc:hsqldb:hsql://127.0.0.1:1/none", "SA", "")));
    }

    @Test
    public void listsTablesViewsAndSchemas() {
        assertEquals("CITY", names(operator.getTableProcedure(HSQL, "TABLE", "PUBLIC")));
        assertEquals("BIG_CITY", names(operator.getTableProcedure(HSQL, "VIEW", "PUBLIC")));
        // ALLTABLE lists tables and then views, as the space-joined names show.
        assertEquals("CITY BIG_CITY", names(operator.getTableProcedure(HSQL, "ALLTABLE", "PUBLIC")));
        // getProcedures returns a list whose first entry is the array of procedures for the given
        // schemas.
        assertEquals("CITIES", names((TableProcedure[]) operator.getProcedures(HSQL, new String[]{"PUBLIC"}, false, false).get(0)));
        assertTrue(java.util.Arrays.asList(operator.getTableSchema(HSQL)).contains("PUBLIC"));
        DataBaseDetail detail = operator.getDataBaseDetail(HSQL, false);
        // HSQLDB falls into the OTHERS type, and its detail carries no schemas.
        assertEquals(DataBaseType.OTHERS, detail.getType());
        assertEquals(0, detail.getSchemas().length);
    }

    @Test
    public void previewsRowLimitAndRowRange() throws Exception {
        DBTableData data = new DBTableData(HSQL, "SELECT * FROM CITY ORDER BY ID");
        // A limit of 2 keeps the first two rows in ID order, so row index 1, column 1 is Rome.
        EmbeddedTableData limited = operator.previewTableData(null, data, Collections.emptyMap(), 2);
        assertEquals(2, limited.getRowCount());
        assertEquals("NAME", limited.getColumnName(1));
        assertEquals("Rome", limited.getValueAt(1, 1));

        // The range is zero-based and leaves out its end, so 1 to 3 keeps rows 1 and 2: Rome and
        // Lima.
        EmbeddedTableData range = operator.previewTableData(null, data, Collections.emptyMap(), 1, 3,
                new String[]{"ID"}, new int[0]);
        assertEquals(2, range.getRowCount());
        assertEquals("Rome", range.getValueAt(0, 1));
        assertEquals("Lima", range.getValueAt(1, 1));
        // Paging must leave the data set's own query unchanged.
        assertEquals("SELECT * FROM CITY ORDER BY ID", data.getQuery());
    }

    @Test
    public void previewsProcedureResult() throws Exception {
        StoreProcedure procedure = new StoreProcedure(HSQL, "{call CITIES(?)}", new StoreProcedureParameter[]{
                new StoreProcedureParameter("MIN_ID", Types.INTEGER, StoreProcedureParameter.IN, 3)});
        // The parameter's own value 3 selects IDs 3 and 4, so two rows come back and row 1 is
        // Kyiv. With -1 every matching row is returned.
        ProcedureDataModel[] models = operator.previewProcedureDataModel(procedure, Collections.emptyMap(), -1);
        assertEquals(1, models.length);
        assertEquals("NAME", models[0].getColumnName(0));
        assertEquals(2, models[0].getRowCount());
        assertEquals("Kyiv", models[0].getValueAt(1, 0));
        // A value in the parameter map overrides the parameter's own, so MIN_ID 2 gives three
        // rows.
        models = operator.previewProcedureDataModel(procedure, Collections.singletonMap("MIN_ID", 2), -1);
        assertEquals(3, models[0].getRowCount());
    }

    @Test
    public void namedConnectionIsRefusedWithoutLicence() {
        // The connection is written inside a configuration transaction and points at the same
        // in-memory database as HSQL.
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("cities", new JDBCDatabaseConnection(
                        "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:dataoperator", "SA", ""));
            }
        });
        // through the datasource manager, whose licence grants no connection
        try {
            operator.getColumns("cities", "PUBLIC", "CITY");
            fail();
        } catch (RuntimeException expected) {
            // The refusal arrives as a runtime exception whose cause is an IllegalStateException.
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
        try {
            // Reading procedure text through the same name is expected to end in a
            // NullPointerException.
            operator.getProcedureText("cities", "CITIES");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void pagesMariaDBWithLimit() throws Exception {
        DBTableData data = new DBTableData(MARIADB, "SELECT * FROM DATA_OPERATOR_CITY");
        // With 2 to 4, the rows at positions 2 and 3 come back: IDs 3 and 4, Lima then Kyiv.
        EmbeddedTableData range = operator.previewTableData(null, data, Collections.emptyMap(), 2, 4,
                new String[]{"ID"}, new int[0]);
        assertArrayEquals(new Object[]{"Lima", "Kyiv"}, new Object[]{range.getValueAt(0, 1), range.getValueAt(1, 1)});
        assertEquals(2, range.getRowCount());
    }

    @Test
    public void postgresRefusesAWrongPasswordAndPagesToTheEndOfTheTable() throws Exception {
        assertFalse(operator.testConnection(new JDBCDatabaseConnection("org.postgresql.Driver",
                "jdbc:postgresql://127.0.0.1:5432/fine_test", "fine", "wrong")));
        assertTrue(operator.testConnection(POSTGRES));
        // PostgreSQL folds unquoted names to lower case, so both the table name and the schema are
        // lower case here.
        assertEquals("data_operator_city", names(operator.getTableProcedure(POSTGRES, "TABLE", "public")));
        // The end value 10 lies past the four rows, so only position 3, Kyiv, is returned.
        EmbeddedTableData range = operator.previewTableData(null, new DBTableData(POSTGRES, "SELECT * FROM DATA_OPERATOR_CITY"),
                Collections.emptyMap(), 3, 10, new String[]{"ID"}, new int[0]);
        assertEquals(1, range.getRowCount());
        assertEquals("Kyiv", range.getValueAt(0, 1));
    }

    /**
     * Joins the names with single spaces in array order, and gives an empty string for an empty
     * array.
     */
    private static String names(TableProcedure[] tables) {
        StringBuilder names = new StringBuilder();
        for (TableProcedure table : tables) {
            names.append(names.length() == 0 ? "" : " ").append(table.getName());
        }
        return names.toString();
    }
}
