/*
 * Converts JDBC Clob, Blob and SQLXML values into a String or byte array and returns every other
 * value unchanged.
 */
package com.fr.data;

import com.fr.log.FineLoggerFactory;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Reads the values that a database hands out as handles, valid only while their row is open:
 * large texts and XML become text, large binaries their bytes.
 */
public class DBDataValueResolver implements DataValueResolver {

    @Override
    public Object resolveOtherValue(Object originValue, boolean forWriteBack, boolean rollback, Object oldValue,
                                    boolean modifyColumn, PresentationType presentationType) {
        try {
            if (originValue instanceof Clob) {
                return DataBaseUtils.clob2String((Clob) originValue);
            }
            if (originValue instanceof Blob) {
                // Blob positions start at 1, so getBytes(1, length) reads the whole value; the
                // length is narrowed to int.
                return ((Blob) originValue).getBytes(1, (int) ((Blob) originValue).length());
            }
            if (originValue instanceof SQLXML) {
                return ((SQLXML) originValue).getString();
            }
        } catch (SQLException e) {
            // A read failure is logged and the original handle is returned in place of a converted
            // value.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return originValue;
    }
}
