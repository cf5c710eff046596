/*
 * Subclasses implement process to insert a transaction's ClassHelper rows through the given
 * connection. preHandle is an empty per-helper hook, and getTableName supplies a default table
 * name that subclasses may override.
 */
package com.fr.config.submit.hanlder;

import com.fr.config.entity.ClassHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * 把一次事务缓存的 ClassHelper 插入数据库
 */
public abstract class AbstractClassHelperSubmitHandler {

    public abstract void process(Connection connection, Collection<ClassHelper> classHelpers) throws SQLException;

    protected void preHandle(ClassHelper helper) {
    }

    protected String getTableName() {
        return "fine_conf_classname";
    }
}
