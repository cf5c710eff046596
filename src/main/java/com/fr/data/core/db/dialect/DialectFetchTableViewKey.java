/*
 * Dialect key that lists the views of one catalog and schema through the JDBC metadata query
 * shared in GenericDialect, whatever dialect runs it.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.SQLException;

/**
 * Lists the views of a schema.
 */
public class DialectFetchTableViewKey extends DialectKey<TableProcedure[]> {

    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final DialectFetchTableViewKey KEY = new DialectFetchTableViewKey();

    @Override
    public TableProcedure[] execute(DialectParameter parameter, Dialect dialect) throws SQLException {
        // The parameter must be a TableViewParameter. Any other type fails with a
        // ClassCastException, and null fails at getConnection.
        TableViewParameter view = (TableViewParameter) parameter;
        return GenericDialect.listTables(view.getConnection(), view.getCatalog(), view.getSchema(),
                new String[]{TableProcedure.VIEW});
    }
}
