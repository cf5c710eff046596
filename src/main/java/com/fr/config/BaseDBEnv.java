/*
 * Holds the current database context in one volatile static, null until set, so that a set is seen
 * by all threads.
 */
package com.fr.config;

import com.fr.stable.db.DBContext;

/**
 * 当前的FineDB
 */
public class BaseDBEnv {

    private static volatile DBContext dbContext;

    public static DBContext getDBContext() {
        return dbContext;
    }

    public static void setDBContext(DBContext context) {
        dbContext = context;
    }
}
