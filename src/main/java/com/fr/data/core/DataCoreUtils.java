/*
 * Keeps a shared cache of procedure listings per connection and builds the simple SQL and value
 * reads the data layer needs: a select-all query for a table and a cell value read by its type
 * handler, optionally re-decoded in another charset.
 */
package com.fr.data.core;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.impl.Connection;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers of the data layer.
 */
public class DataCoreUtils {

    /**
     * The procedures last listed for each connection, by schema.
     */
    private static final Map<Connection, Map> PROCEDURE_MAP = new ConcurrentHashMap<Connection, Map>();

    /**
     * put replaces any earlier listing for an equal Connection; ConcurrentHashMap rejects a null
     * connection or map with NullPointerException.
     */
    public static void putProcedureMap(Connection connection, Map procedureMap) {
        PROCEDURE_MAP.put(connection, procedureMap);
    }

    /**
     * The query of all columns of the table, qualified by the schema when there is one.
     */
    public static String createColumnSelectSQL(String schema, String table, Dialect dialect) {
        // E.g. schema sales and table orders give SELECT * FROM sales.orders, while an empty or
        // null schema gives SELECT * FROM orders.
        return "SELECT * FROM " + (StringUtils.isEmpty(schema) ? table : schema + "." + table);
    }

    /**
     * The value of the column on the current row, read by the handler of its type; with a charset,
     * text stored in the original charset is read back in the new one.
     *
     * @param column the column, from 1
     */
    public static Object getResultSetObject(ResultSet resultSet, int type, int column, String originalCharsetName,
                                            String newCharsetName, Dialect dialect, SQLTypeHandler handler,
                                            boolean hasCharset) throws SQLException, UnsupportedEncodingException {
        // The handler decides how the column is read for its JDBC type.
        Object value = handler.getValue(resultSet, column, type);
        if (hasCharset && value instanceof String && StringUtils.isNotBlank(newCharsetName)) {
            // Encodes the text back into bytes of the original charset and decodes them with the
            // new one; an unknown charset name throws UnsupportedEncodingException, and non-text
            // values or a blank new charset skip this step.
            return new String(((String) value).getBytes(originalCharsetName), newCharsetName);
        }
        return value;
    }
}
