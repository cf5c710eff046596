/*
 * Same shape as the ClassHelper base, but for Entity rows. process writes the collection through
 * the connection, preHandle is an empty per-entity hook, and the table name can be overridden.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.Entity;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * 把一次事务缓存的 Entity 插入数据库
 */
public abstract class AbstractEntitySubmitHandler {

    public abstract void process(Connection connection, Collection<Entity> entities) throws SQLException;

    protected void preHandle(Entity entity) {
    }

    protected String getTableName() {
        return "fine_conf_entity";
    }
}
