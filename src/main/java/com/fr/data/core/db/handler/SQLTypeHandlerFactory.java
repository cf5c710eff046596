/*
 * Hands out the same handler for every JDBC type. That handler reads the value as an object and
 * passes it through DataBaseUtils.resolveOtherValue.
 */
package com.fr.data.core.db.handler;

import com.fr.data.DataBaseUtils;

/**
 * The handler of each JDBC type: the value the driver gives, with large texts and binaries read
 * out while their row is open (see DataBaseUtils.resolveOtherValue).
 */
public class SQLTypeHandlerFactory {

    private static final SQLTypeHandler OBJECT = (resultSet, column, type) ->
            DataBaseUtils.resolveOtherValue(resultSet.getObject(column), false, false, null, false, null);

    public SQLTypeHandler getTypeHandler(Integer type) {
        // The type plays no part, so any value, null included, gives the same handler.
        return OBJECT;
    }
}
