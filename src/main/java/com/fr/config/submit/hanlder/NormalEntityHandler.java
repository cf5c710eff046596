/*
 * Inserts entities as (id, value) rows into the table named by getTableName, queuing one batch
 * entry per entity on a single prepared statement.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.Entity;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.Collection;

public class NormalEntityHandler extends AbstractEntitySubmitHandler {
    @Override
    public void process(Connection connection, Collection<Entity> entities) throws SQLException {
        // With no entities, no statement is prepared and the table name is not looked up.
        if (entities.isEmpty()) {
            return;
        }
        final String tableName = getTableName();
        // One batch entry per entity.
        PreparedStatement stmt = connection.prepareStatement("insert into " + tableName + " values (?,?)");
        try {
            for (Entity entity : entities) {
                // Each entity is preprocessed before its fields are bound, then queued;
                // executeBatch sends all of them together.
                preHandle(entity);
                stmt.setString(1, entity.getId());
                stmt.setString(2, entity.getValue());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } finally {
            // The finally block closes the statement even if the batch throws.
            stmt.close();
        }
    }
}
