/*
 * Batch-inserts entities as (id, value) rows into the table from getTableName using one prepared
 * statement.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public class OracleEntityHandler extends AbstractEntitySubmitHandler {
    @Override
    public void process(Connection connection, Collection<Entity> entities) throws SQLException {
        // Returns before preparing anything when there is nothing to write.
        if (entities.isEmpty()) {
            return;
        }
        
        final String tableName = getTableName();
        PreparedStatement st = connection.prepareStatement("INSERT INTO " + tableName + " VALUES (?,?)");
        try {
            for (Entity entity : entities) {
                st.setString(1, entity.getId());
                st.setString(2, entity.getValue());
                // Positions 1 and 2 are rebound for each entity and each row is queued;
                // executeBatch sends them all.
                st.addBatch();
            }
            st.executeBatch();
        } finally {
            // The statement is closed in finally whether or not the batch succeeds.
            st.close();
        }
    }
}
