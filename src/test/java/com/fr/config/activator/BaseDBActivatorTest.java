/*
 * Starts and stops the module tree from finedb-test.xml in a temporary workspace to check how the
 * base database is chosen and opened. With no settings file, the embedded default under the
 * workspace is used and keeps its rows across a restart. A settings file written into config
 * points the tree at an external MariaDB instead, and an unreachable database must end the start.
 * After each test the tree is stopped, the settings that were read are cleared and the file is
 * deleted, so every test begins from the default. Messages is the activator that adds the two
 * message entities the tests persist.
 */
package com.fr.config.activator;

import com.fr.config.BaseDBEnv;
import com.fr.finedb.FineDBProperties;
import com.fr.log.message.FunctionMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.workspace.simple.SimpleWork;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseDBActivatorTest {

    private static File home;
    private static Module root;

    @BeforeClass
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("finedb").toFile();
        // The config directory must exist before a test writes db.properties into it.
        new File(home, "config").mkdirs();
        SimpleWork.checkIn(home.getAbsolutePath());
        root = ModuleContext.parseRoot("finedb-test.xml");
    }

    @After
    public void stop() {
        root.stop();
        // a start that failed leaves the settings it read
        FineDBProperties.getInstance().clear();
        new File(home, "config/db.properties").delete();
    }

    @AfterClass
    public static void tearDown() {
        ModuleContext.shutdown();
        SimpleWork.checkOut();
    }

    @Test
    public void defaultDatabaseInWorkspaceKeepsDataOverRestart() throws Exception {
        // There is no settings file at this point, so the default embedded database is used.
        root.start();
        DAOSessionStore store = new DAOSessionStore(BaseDBEnv.getDBContext());
        store.openSession();
        store.beginTransaction();
        store.getDAOSession().persist(FunctionMessage.build("SUM"));
        store.commitTransaction();
        store.closeSession();
        root.stop();
        // Stopping the tree leaves no context published.
        assertNull(BaseDBEnv.getDBContext());

        root.start();
        // The second start reopens the files under embed/finedb and must find the one row
        // committed before the stop.
        assertTrue(new File(home, "embed/finedb").isDirectory());
        store = new DAOSessionStore(BaseDBEnv.getDBContext());
        store.openSession();
        assertEquals(1, store.getDAOSession().count(null, FunctionMessage.class));
        store.closeSession();
    }

    @Test
    public void sameSettingsFileOnMariaDBQuotesItsKeywords() throws Exception {
        writeSettings("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/fine_test", "fine", "fine");
        // Appended after the four connection lines; this turns on Hibernate's quoting of reserved
        // words.
        Files.write(new File(home, "config/db.properties").toPath(), "hibernate.auto_quote_keyword=true\n".getBytes(StandardCharsets.ISO_8859_1),
                StandardOpenOption.APPEND);
        root.start();
        DAOSessionStore store = new DAOSessionStore(BaseDBEnv.getDBContext());
        DAOSession dao = store.getDAOSession();
        // fine_record_sql has the column "rows", a reserved word on MariaDB
        String id = "MARIADB_" + System.nanoTime();
        store.openSession();
        try {
            store.beginTransaction();
            dao.persist(TemplateSQLMessage.build(id, "ds", 5, 42, 3));
            store.commitTransaction();
            // The stored row count of 42 must read back, which needs the reserved column name to
            // be quoted correctly.
            assertEquals(42, dao.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("executeId", id)), TemplateSQLMessage.class).getRowCount());
        } finally {
            // Cleanup runs in its own transaction whether or not the assertion held.
            store.beginTransaction();
            dao.remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("executeId", id)), TemplateSQLMessage.class);
            store.commitTransaction();
            store.closeSession();
        }
    }

    @Test
    public void unreachableDatabaseEndsTheStart() throws Exception {
        // Nothing is expected to listen on port 1, so the connection fails.
        String url = "jdbc:mariadb://127.0.0.1:1/fine_test";
        writeSettings("org.mariadb.jdbc.Driver", url, "fine", "fine");
        try {
            root.start();
            fail();
        } catch (LifecycleFatalError e) {
            // The fatal error's message must name the URL the connection failed on.
            assertTrue(e.getMessage(), e.getMessage().contains(url));
        }
        // A failed start must leave no context published.
        assertNull(BaseDBEnv.getDBContext());
    }

    private static void writeSettings(String driver, String url, String user, String password) throws Exception {
        String text = "hibernate.connection.driver_class=" + driver + "\nhibernate.connection.url=" + url
                + "\nhibernate.connection.username=" + user + "\nhibernate.connection.password=" + password + "\n";
        // Files.write with no options creates or truncates the file, so earlier settings are
        // replaced. ISO-8859-1 is the encoding that java.util.Properties uses when it reads from a
        // stream.
        Files.write(new File(home, "config/db.properties").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Contributes an entity class from the right of the database module.
     */
    public static class Messages extends Activator implements Prepare {

        @Override
        public void prepare() {
            // Registers both message entities under BASE_ENTITY_KEY in prepare; start and stop
            // have nothing to do.
            addMutable(BaseDBConstant.BASE_ENTITY_KEY, FunctionMessage.class);
            addMutable(BaseDBConstant.BASE_ENTITY_KEY, TemplateSQLMessage.class);
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }
}
