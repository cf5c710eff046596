/*
 * Carries the connection, catalog and schema that DialectFetchTableViewKey passes to the JDBC
 * table listing.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The catalog and schema whose views {@link DialectFetchTableViewKey} lists.
 */
public class TableViewParameter extends DialectParameter {

    /**
     * A null catalog or schema leaves that filter out of the metadata query, as JDBC defines.
     */
    private final String catalog;
    private final String schema;

    public TableViewParameter(Connection connection, String catalog, String schema) {
        super(connection);
        this.catalog = catalog;
        this.schema = schema;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }
}
