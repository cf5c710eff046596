/*
 * Parameter for DialectUserSchemaKey that carries nothing but the connection.
 */
package com.fr.data.core.db.dialect.base.key.check.schema;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The connection whose user's schema {@link DialectUserSchemaKey} gives.
 */
public class DialectUserSchemaParameter extends DialectParameter {

    public DialectUserSchemaParameter(Connection connection) {
        super(connection);
    }
}
