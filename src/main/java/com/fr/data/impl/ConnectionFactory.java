/*
 * Builds a configured JDBC connection from driver, URL and credentials, and attaches the pool
 * settings its connections are drawn from.
 */
package com.fr.data.impl;

import com.fr.data.pool.DBCPConnectionPoolAttr;

/**
 * Makes database connections.
 */
public class ConnectionFactory {

    /**
     * @return a connection whose JDBC connections come from a pool of the given size
     */
    public static Connection createDatabase(String driver, String url, String user, String password,
                                            DBCPConnectionPoolAttr poolAttr) {
        JDBCDatabaseConnection database = new JDBCDatabaseConnection(driver, url, user, password);
        database.setDbcpAttr(poolAttr);
        return database;
    }
}
