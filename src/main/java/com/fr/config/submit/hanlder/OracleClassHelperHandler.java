/*
 * Batch-inserts class-name helpers as (id, class name) rows into the table from getTableName,
 * reusing one prepared statement for every row.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.ClassHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public class OracleClassHelperHandler extends AbstractClassHelperSubmitHandler {
	
    @Override
    public void process(Connection connection, Collection<ClassHelper> classHelpers) throws SQLException {
        // Returns before preparing anything when there are no helpers.
        if (classHelpers.isEmpty()) {
            return;
        }
        
        final String tableName = getTableName();
        PreparedStatement st = connection.prepareStatement("INSERT INTO " + tableName + " VALUES (?,?)");
        try {
            for (ClassHelper helper : classHelpers) {
                st.setString(1, helper.getId());
                st.setString(2, helper.getClassName());
                // Positions 1 and 2 are rebound for each helper and the row is queued; all rows go
                // out together at executeBatch.
                st.addBatch();
            }
            st.executeBatch();
        } finally {
            // The statement is closed in finally whether or not the batch fails.
            st.close();
        }
    }
}
