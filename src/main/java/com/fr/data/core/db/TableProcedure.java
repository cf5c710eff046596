/*
 * Names a database object by schema, name and one of the TABLE, VIEW or PROCEDURE type strings,
 * and prints it as schema-qualified text.
 */
package com.fr.data.core.db;

import java.io.Serializable;

/**
 * A table, view or stored procedure of a database, by schema and name.
 */
public class TableProcedure implements Serializable {

    public static final String TABLE = "TABLE";
    public static final String VIEW = "VIEW";
    public static final String PROCEDURE = "PROCEDURE";

    private String schema;
    private String name;
    private String type;

    public TableProcedure(String schema, String name, String type) {
        this.schema = schema;
        this.name = name;
        this.type = type;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // A null schema prints just the name; e.g. schema dbo and name orders print dbo.orders.
        return schema == null ? name : schema + "." + name;
    }
}
