/*
 * Dialect key that answers whether the dialect is an OracleDialect or one of its subclasses.
 */
package com.fr.data.core.db.dialect.base.key.check.isoracle;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectParameter;

/**
 * Whether the dialect is Oracle's.
 */
public class DialectCheckIsOracleKey extends DialectKey<Boolean> {

    public static final DialectCheckIsOracleKey KEY = new DialectCheckIsOracleKey();

    @Override
    public Boolean execute(DialectParameter parameter, Dialect dialect) {
        // Decided by the dialect's class alone, so it needs no connection and accepts a null
        // parameter.
        return dialect instanceof OracleDialect;
    }
}
