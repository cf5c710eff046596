/*
 * Closes JDBC resources without throwing, and reads column labels from a query or tells whether
 * SQL calls a procedure. The close helpers accept null and only log an SQLException, so they can
 * run in finally blocks. checkInColumnNames uses them to release its own statement and result set
 * and leaves the caller's connection open.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * Helpers for JDBC connections, statements and result sets.
 */
public class DBUtils {

    /**
     * Closes the connection; null is ignored and a failure is only logged.
     */
    public static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Runs the query and returns the names of the columns it gives.
     */
    public static String[] checkInColumnNames(Connection connection, Dialect dialect, String sql) throws SQLException {
        // If createStatement fails nothing has been opened yet, and the exception reaches the
        // caller.
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            // Only metadata is needed, so the driver is asked for at most one row.
            statement.setMaxRows(1);
            resultSet = statement.executeQuery(sql);
            ResultSetMetaData metaData = resultSet.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                // JDBC columns count from 1; the label gives a column's alias where the query sets
                // one.
                names[i] = metaData.getColumnLabel(i + 1);
            }
            return names;
        } finally {
            // Result set before statement, run even when the query or the metadata read fails.
            closeResultSet(resultSet);
            closeStatement(statement);
        }
    }

    public static void close(ResultSet resultSet) {
        closeResultSet(resultSet);
    }

    /**
     * @return whether the SQL calls a stored procedure, e.g. "{call name(?)}"
     */
    public static boolean isProcedure(String sql) {
        // The English locale keeps the lowercasing independent of the default locale, such as a
        // Turkish one; e.g. " CALL p(?)" and "{?= call f()}" give true, "select 1" gives false.
        String text = sql.trim().toLowerCase(Locale.ENGLISH);
        return text.startsWith("{") || text.startsWith("call ");
    }
}
