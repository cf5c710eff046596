package com.fr.data.core.db.handler;

import com.fr.data.DataBaseUtils;

import java.sql.Types;

/**
 * The handler of each JDBC type: large texts are read as strings, the rest as the driver gives.
 */
public class SQLTypeHandlerFactory {

    private static final SQLTypeHandler OBJECT = (resultSet, column, type) -> resultSet.getObject(column);

    private static final SQLTypeHandler CLOB = (resultSet, column, type) -> DataBaseUtils.clob2String(resultSet.getClob(column));

    public SQLTypeHandler getTypeHandler(Integer type) {
        return type == Types.CLOB || type == Types.NCLOB ? CLOB : OBJECT;
    }
}
