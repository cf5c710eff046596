/*
 * Describes one stored-procedure parameter by its name, SQL type, direction and value, all set
 * once by the constructor and read through getters.
 */
package com.fr.base;

import com.fr.stable.ParameterProvider;

import java.io.Serializable;
import java.sql.DatabaseMetaData;

/**
 * A parameter of a stored procedure: its name, SQL type, direction and value.
 */
public class StoreProcedureParameter implements ParameterProvider, Serializable {

    /**
     * The direction constants reuse the JDBC DatabaseMetaData procedure-column codes, so a schema
     * value compares directly with the procedure metadata a driver reports.
     */
    public static final int IN = DatabaseMetaData.procedureColumnIn;
    public static final int INOUT = DatabaseMetaData.procedureColumnInOut;
    public static final int OUT = DatabaseMetaData.procedureColumnOut;

    private String name;
    private int type;
    private int schema;
    private Object value;

    /**
     * @param type   the SQL type, one of java.sql.Types
     * @param schema the direction: IN, INOUT or OUT
     */
    public StoreProcedureParameter(String name, int type, int schema, Object value) {
        this.name = name;
        this.type = type;
        this.schema = schema;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSchema() {
        return schema;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
