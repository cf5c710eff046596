/*
 * Dialect key that gives the user name from a connection's metadata, used as the name of the
 * schema that user owns.
 */
package com.fr.data.core.db.dialect.base.key.check.schema;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.SQLException;

/**
 * The schema of the connected user: the user name, as Oracle names a user's schema.
 */
public class DialectUserSchemaKey extends DialectKey<String> {

    public static final DialectUserSchemaKey KEY = new DialectUserSchemaKey();

    @Override
    public String execute(DialectParameter parameter, Dialect dialect) throws SQLException {
        // Needs a parameter carrying a connection, and a null parameter fails here. The dialect
        // plays no part in the answer.
        return parameter.getConnection().getMetaData().getUserName();
    }
}
