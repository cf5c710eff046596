/*
 * Dialect for MySQL and MariaDB that keeps the generic behaviour, except that it pages with LIMIT
 * and looks up routines only in the current database.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * MySQL and MariaDB: pages with LIMIT.
 */
public class MySQLDialect extends GenericDialect {

    @Override
    public String getRowRangeSql(String sql, int fromLine, int toLine, String[] keys) {
        // LIMIT takes offset and count: rows 10 to 30 give LIMIT 10, 20, the 20 rows after the
        // first 10.
        return "SELECT * FROM (" + sql + ") fr_range" + orderBy(keys)
                + " LIMIT " + fromLine + ", " + (toLine - fromLine);
    }

    @Override
    public String getStoreProcedureText(Connection connection, String procName, String charset) {
        // DATABASE() limits the search to the current schema, so same-named routines elsewhere are
        // not joined in.
        return queryText(connection, "SELECT ROUTINE_DEFINITION FROM INFORMATION_SCHEMA.ROUTINES"
                + " WHERE ROUTINE_SCHEMA = DATABASE() AND ROUTINE_NAME = ?", procName);
    }
}
