package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.SQLException;

/**
 * A question asked of a dialect through {@link Dialect#execute}; T is the type of the answer.
 */
public abstract class DialectKey<T> {

    /**
     * @param parameter what the question needs, null for keys that need nothing
     */
    public abstract T execute(DialectParameter parameter, Dialect dialect) throws SQLException;
}
