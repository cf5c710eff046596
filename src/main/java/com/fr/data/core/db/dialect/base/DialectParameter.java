/*
 * Base of the parameters handed to dialect keys. It holds the JDBC connection the key works on,
 * fixed at construction.
 */
package com.fr.data.core.db.dialect.base;

import java.sql.Connection;

/**
 * What a {@link DialectKey} needs: at least the JDBC connection it asks.
 */
public class DialectParameter {

    private final Connection connection;

    public DialectParameter(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
