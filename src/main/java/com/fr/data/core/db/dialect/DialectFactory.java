/*
 * Chooses a Dialect for a database by matching known names, first in the driver class name and
 * then in the product name the connection's metadata reports. When neither names a known database,
 * it falls back to GenericDialect, so callers never get null. getDialectByName looks up a
 * configured connection by name and opens a JDBC connection only long enough to read its metadata.
 * It closes that connection again whether or not the lookup worked.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;
import com.fr.file.DatasourceManager;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Picks the dialect of a database from its driver or from what the connection says it is.
 */
public class DialectFactory {

    public static Dialect generateDialect(Connection connection) {
        // Without a driver name, only the product name from the connection's metadata can decide.
        return generateDialect(connection, null);
    }

    /**
     * The driver class decides when it names a known database; else the product name of the
     * connection does; else the generic dialect serves.
     */
    public static Dialect generateDialect(Connection connection, String driver) {
        Dialect dialect = byName(driver);
        // A null connection skips the metadata lookup. A failing lookup is logged and leaves the
        // choice to the generic fallback.
        if (dialect == null && connection != null) {
            try {
                dialect = byName(connection.getMetaData().getDatabaseProductName());
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return dialect == null ? new GenericDialect() : dialect;
    }

    /**
     * The dialect of the connection of that name in the configuration.
     */
    public static Dialect getDialectByName(String connectionName) {
        com.fr.data.impl.Connection database = DatasourceManager.getProviderInstance().getConnection(connectionName);
        Connection connection = null;
        try {
            // Any exception while opening or inspecting the connection is logged and yields the
            // generic dialect. The finally clause closes the connection in every case; it is still
            // null when createConnection threw.
            connection = database.createConnection();
            return generateDialect(connection, database.getDriver());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new GenericDialect();
        } finally {
            DBUtils.closeConnection(connection);
        }
    }

    private static Dialect byName(String name) {
        if (name == null) {
            return null;
        }
        // Matching ignores case and looks for substrings: "com.mysql.jdbc.Driver" or "MariaDB"
        // give MySQLDialect, and "oracle.jdbc.OracleDriver" gives OracleDialect. Locale.ENGLISH
        // keeps the lower-casing the same whatever the default locale is.
        name = name.toLowerCase(Locale.ENGLISH);
        if (name.contains("mysql") || name.contains("mariadb")) {
            return new MySQLDialect();
        }
        if (name.contains("oracle")) {
            return new OracleDialect();
        }
        // Null means no known database was named, so the caller tries its next source.
        return null;
    }
}
