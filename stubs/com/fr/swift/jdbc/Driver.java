/*
 * The class registers itself with DriverManager when loaded and opens an HSQLDB file database
 * under the current workspace, as user SA with an empty password.
 */
package com.fr.swift.jdbc;

import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;
import org.hsqldb.jdbc.JDBCDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in (stubs/) for the JDBC driver of the maker's embedded analysis store, which is not
 * rebuilt: a URL {@code jdbc:swift:emb://host/NAME} opens the embedded HSQLDB database
 * {@code <workspace>/embed/swift/NAME}.
 */
public class Driver implements java.sql.Driver {

    private static final String PREFIX = "jdbc:swift:emb://";

    private final JDBCDriver hsqldb = new JDBCDriver();

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        String path = StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "embed", "swift", name);
        Properties account = new Properties();
        account.setProperty("user", "SA");
        account.setProperty("password", "");
        return hsqldb.connect("jdbc:hsqldb:file:" + path, account);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
