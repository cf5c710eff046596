/*
 * Checks that the submit handlers for configuration entities and class names are chosen from the
 * JDBC driver name, and that the MySQL-family handlers write rows a live MariaDB server reads
 * back. The choice test needs no database: an Oracle driver name selects the Oracle handler, while
 * an HSQLDB name and null both fall back to the normal handler. The insert test needs a running
 * server. It makes both tables temporary on its own connection, so they vanish when the finally
 * block closes that connection.
 */
package com.fr.config.submit;

import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.submit.hanlder.MysqlClassHelperHandler;
import com.fr.config.submit.hanlder.MysqlEntityHandler;
import com.fr.config.submit.hanlder.NormalEntityHandler;
import com.fr.config.submit.hanlder.OracleEntityHandler;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SubmitHandlersTest {

    @Test
    public void handlerFollowsDriverName() {
        assertTrue(EntityHandlers.getHandler("Oracle JDBC driver") instanceof OracleEntityHandler);
        assertTrue(EntityHandlers.getHandler("HSQL Database Engine Driver") instanceof NormalEntityHandler);
        // A null driver name is accepted and yields the normal handler rather than failing.
        assertTrue(EntityHandlers.getHandler(null) instanceof NormalEntityHandler);
    }

    @Test
    public void mysqlHandlersInsertOnMariaDB() throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/fine_test", "fine", "fine");
        try {
            Statement statement = connection.createStatement();
            // temporary tables of this connection hide the configuration tables other tests share
            statement.execute("create temporary table fine_conf_entity (id varchar(255) primary key, value longtext)");
            statement.execute("create temporary table fine_conf_classname (id varchar(255) primary key, classname varchar(255))");
            // The name comes from the live connection's metadata, so the handler choice below
            // follows whichever driver the URL loaded.
            String driver = connection.getMetaData().getDriverName();
            assertTrue(EntityHandlers.getHandler(driver) instanceof MysqlEntityHandler);
            assertTrue(ClassHelperHandlers.getHandler(driver) instanceof MysqlClassHelperHandler);
            // The second value holds a single quote, so reading it back intact shows the handler's
            // insert does not break on quoting.
            EntityHandlers.getHandler(driver).process(connection, Arrays.asList(new Entity("a.b", "1"), new Entity("a.c", "it's")));
            ClassHelperHandlers.getHandler(driver).process(connection, Collections.singletonList(new ClassHelper("a.b", "java.lang.Integer")));
            // Ordering by id gives "a.b" then "a.c", which matches the order of the two values
            // checked next.
            ResultSet rs = statement.executeQuery("select id, value from fine_conf_entity order by id");
            assertTrue(rs.next());
            assertEquals("1", rs.getString(2));
            assertTrue(rs.next());
            assertEquals("it's", rs.getString(2));
            rs = statement.executeQuery("select classname from fine_conf_classname where id = 'a.b'");
            assertTrue(rs.next());
            assertEquals("java.lang.Integer", rs.getString(1));
        } finally {
            connection.close();
        }
    }
}
