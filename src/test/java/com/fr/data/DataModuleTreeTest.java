/*
 * Starts the whole module tree from the server start-up description against a temporary web root,
 * then runs data jobs through it. Fixtures come first: a text file and an Excel file are written
 * under WEB-INF, and 300 rows go into an in-memory HSQLDB table before any module runs. The
 * servlet context is handed to the root as a singleton before start, because its resource base and
 * context path decide where files are read and which servlet URL the calculator resolves.
 * Configuration changes go through Configurations.update. tearDown shuts the modules down and
 * clears the current workspace, so the next test starts from nothing.
 */
package com.fr.data;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.TextDataModel;
import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.data.impl.excelplus.ExcelDataModelPlus;
import com.fr.data.operator.DataOperatorProvider;
import com.fr.file.ConnectionConfig;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.restriction.MemoryAlarmException;
import com.fr.script.Calculator;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.WorkContext;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;

import javax.servlet.ServletContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data jobs on the started module tree: a configured connection's tables and rows through the
 * operator the workspace offers, text and Excel files of the workspace, and the row limit.
 */
public class DataModuleTreeTest {

    /**
     * Its root becomes the resource base, and the files written under WEB-INF are later read back
     * by bare name.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ModuleContext.shutdown();
        // Switching to null clears the workspace that starting the root made current.
        WorkContext.switchTo(null);
    }

    @Test
    public void operatorListsAndPreviewsAConfiguredConnectionFilesReadAndRowLimitStops() throws Exception {
        File webInf = folder.newFolder("WEB-INF");
        Files.write(new File(webInf, "cities.txt").toPath(), "id,name\n1,Oslo\n2,Rome\n".getBytes(StandardCharsets.UTF_8));
        XSSFWorkbook workbook = new XSSFWorkbook();
        workbook.createSheet().createRow(0).createCell(0).setCellValue("Lima");
        try (FileOutputStream out = new FileOutputStream(new File(webInf, "cities.xlsx"))) {
            workbook.write(out);
        }
        Connection connection = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:moduletree", "SA", "")
                .createConnection();
        Statement statement = connection.createStatement();
        statement.execute("CREATE TABLE NUMBERS (ID INT)");
        // Cross-joining two system tables yields more than 300 source rows, and LIMIT keeps
        // exactly 300, numbered by ROWNUM.
        statement.execute("INSERT INTO NUMBERS SELECT ROWNUM() FROM INFORMATION_SCHEMA.COLUMNS, INFORMATION_SCHEMA.TABLES LIMIT 300");
        // The named in-memory database keeps the table after this connection closes, and later
        // connections to the same URL find it.
        connection.close();

        ServletContextHandler handler = new ServletContextHandler();
        handler.setResourceBase(folder.getRoot().getPath());
        handler.setContextPath("/webroot");
        Module root = ModuleContext.parseRoot("server-startup.xml");
        // This must be set before start, so the modules see the "/webroot" context path and the
        // temporary resource base.
        root.setSingleton(ServletContext.class, handler.getServletContext());
        root.start();

        // The servlet URL is the context path with "/decision" appended: "/webroot" gives
        // "/webroot/decision".
        assertEquals("/webroot/decision", Calculator.createCalculator().resolveVariable("fineServletURL"));
        final JDBCDatabaseConnection numbers = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:moduletree", "SA", "");
        Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {
                ConnectionConfig.getInstance().addConnection("numbers", numbers);
            }
        });
        // The operator is taken from the workspace that the started tree made current, so it is
        // only available after root.start().
        DataOperatorProvider operator = WorkContext.getCurrent().get(DataOperatorProvider.class);
        // no licence grants a data connection, so the name opens nothing; the connection itself works
        assertFalse(operator.testConnection(new NameDatabaseConnection("numbers")));
        assertTrue(operator.testConnection(numbers));
        TableProcedure[] tables = operator.getTableProcedure(numbers, "TABLE", "PUBLIC");
        assertEquals("NUMBERS", tables[0].getName());
        DBTableData data = new DBTableData(numbers, "SELECT * FROM NUMBERS ORDER BY ID");
        // A limit of -1 previews every row, 300 here, because row control is still off.
        assertEquals(300, operator.previewTableData(null, data, Collections.emptyMap(), -1).getRowCount());

        // The header line gives the column names, so row 1 is the line "2,Rome" and its column 1
        // is "Rome".
        assertEquals("Rome", new TextDataModel("cities.txt", ",", true, true, null, "UTF-8").getValueAt(1, 1));
        // The only cell written sits at row 0, column 0, so no header row is taken from this
        // sheet.
        assertEquals("Lima", new ExcelDataModelPlus("cities.xlsx", false, null).getValueAt(0, 0));

        // A maximum of 200 is below the 300 stored rows, so the same preview must now stop.
        Configurations.update(new WorkerAdaptor(TempRestrictionConfig.class) {
            @Override
            public void run() {
                TempRestrictionConfig.getInstance().setOpenRowControl(true);
                TempRestrictionConfig.getInstance().setMaxDSRowCount(200);
                TempRestrictionConfig.getInstance().setRowOverMsg("too many rows");
            }
        });
        try {
            operator.previewTableData(null, data, Collections.emptyMap(), -1);
            fail();
        } catch (MemoryAlarmException e) {
            // The exception carries the configured message text, not a built-in one.
            assertEquals("too many rows", e.getMessage());
        }
        root.stop();
    }
}
