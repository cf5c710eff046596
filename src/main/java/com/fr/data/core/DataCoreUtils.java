package com.fr.data.core;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.impl.Connection;
import com.fr.stable.StringUtils;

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

    public static void putProcedureMap(Connection connection, Map procedureMap) {
        PROCEDURE_MAP.put(connection, procedureMap);
    }

    /**
     * The query of all columns of the table, qualified by the schema when there is one.
     */
    public static String createColumnSelectSQL(String schema, String table, Dialect dialect) {
        return "SELECT * FROM " + (StringUtils.isEmpty(schema) ? table : schema + "." + table);
    }
}
