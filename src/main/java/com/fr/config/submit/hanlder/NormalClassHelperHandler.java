/*
 * Inserts class-name helpers as (id, class name) rows into the table named by getTableName,
 * queuing one batch entry per helper on a single prepared statement.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.ClassHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.Collection;

public class NormalClassHelperHandler extends AbstractClassHelperSubmitHandler {
	
    @Override
    public void process(Connection connection, Collection<ClassHelper> classHelpers) throws SQLException {
        // Empty input returns before the table name is looked up or a statement is prepared.
        if (classHelpers.isEmpty()) {
            return;
        }
        final String tableName = getTableName();
        // One batch entry per helper.
        PreparedStatement stmt = connection.prepareStatement("insert into " + tableName + " values (?,?)");
        try {
            for (ClassHelper helper : classHelpers) {
                // Each helper is preprocessed, bound to positions 1 and 2 and queued; the single
                // executeBatch then sends all rows.
                preHandle(helper);
                stmt.setString(1, helper.getId());
                stmt.setString(2, helper.getClassName());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } finally {
            // Closing in finally releases the statement even when binding or execution throws.
            stmt.close();
        }
    }
}
