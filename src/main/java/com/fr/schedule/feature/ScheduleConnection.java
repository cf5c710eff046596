/*
 * Gives Quartz a connection provider with no pool: initialize loads the driver class, and each
 * getConnection opens a fresh DriverManager connection from the stored URL, user and password. The
 * setters must run before initialize, since it reads driver.
 */
package com.fr.schedule.feature;

import com.fr.third.v2.org.quartz.utils.ConnectionProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 调度器JobStoreTX到FineDB的连接. Quartz按QuartzContext给出的数据源属性调用各setter, 再initialize.
 * 每次取连接都新开一个, Quartz用完即关, 所以停止时没有留下的连接
 */
public class ScheduleConnection implements ConnectionProvider {

    private String driver;
    private String url;
    private String user;
    private String password;

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 连接不入池, 没有上限可设
     */
    public void setMaxConnections(int maxConnections) {
    }

    @Override
    public void initialize() throws SQLException {
        try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            // A missing driver class is rethrown as SQLException, the only checked type initialize
            // may throw.
            throw new SQLException(e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Nothing to close, since no connection is kept here.
     */
    @Override
    public void shutdown() {
    }
}
