/*
 * Serializable value that pairs a database type with the schemas offered for choosing. The schema
 * array is stored and returned as given, not copied.
 */
package com.fr.data.core.db.dialect.base.key.check;

import java.io.Serializable;

/**
 * The type of a database and the schemas a user may pick.
 */
public class DataBaseDetail implements Serializable {

    private final DataBaseType type;
    private final String[] schemas;

    public DataBaseDetail(DataBaseType type, String[] schemas) {
        this.type = type;
        this.schemas = schemas;
    }

    public DataBaseType getType() {
        return type;
    }

    public String[] getSchemas() {
        return schemas;
    }
}
