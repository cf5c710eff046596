package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the values of one JDBC type from a result set.
 */
public interface SQLTypeHandler {

    /**
     * @param column the column, from 1
     */
    Object getValue(ResultSet resultSet, int column, int type) throws SQLException;
}
