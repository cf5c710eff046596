/*
 * Stores entities in MySQL by building one multi-row insert with a (?,?) group per entity, then
 * binding each entity's id and value in turn.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public class MysqlEntityHandler extends AbstractEntitySubmitHandler {
    @Override
    public void process(Connection connection, Collection<Entity> entities) throws SQLException {
        StringBuilder builder = new StringBuilder("insert into ").append("fine_conf_entity").append(" values ");
        int total = entities.size();
        // An empty collection returns early, so no statement is prepared and no bare values clause
        // is sent.
        if (total == 0) {
            return;
        }
        // With two entities the loop yields (?,?),(?,?).
        for (int i = 0; i < total; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("(?,?)");
        }
        PreparedStatement st = connection.prepareStatement(builder.toString());
        // Parameter numbering starts at 1 and moves two places per entity.
        int index = 1;
        for (Entity entity : entities) {
            // preHandle is applied before the entity's id and value are read.
            preHandle(entity);
            st.setString(index++, entity.getId());
            st.setString(index++, entity.getValue());
        }
        st.execute();
    }

    @Override
    protected void preHandle(Entity entity) {
    	super.preHandle(entity);
    }
}
