/*
 * Interface of a configured data source: it is stored as XML, opens JDBC connections, tests
 * itself, and reports its driver and the charsets for re-decoding column names. Sources that reach
 * their data without JDBC return the shared IGNORE proxy instead of a real connection.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLable;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A configured data connection, kept in XML, that opens JDBC connections.
 */
public interface Connection extends XMLable, Serializable {

    /**
     * Returned by {@link #createConnection()} of a connection that reaches its data without JDBC;
     * callers compare it by identity and then use the configuration object itself.
     */
    java.sql.Connection IGNORE = (java.sql.Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class[]{java.sql.Connection.class}, new InvocationHandler() {
                // Every method of the proxy does nothing and returns null. It serves only as a
                // marker to compare against.
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });

    /**
     * May return IGNORE rather than a real connection. A real one belongs to the caller to close,
     * as DialectFactory does.
     */
    java.sql.Connection createConnection() throws Exception;

    /**
     * @throws Exception when the database cannot be reached
     */
    void testConnection() throws Exception;

    /**
     * @return the names of the data a connection without JDBC holds in the schemas
     */
    String[] summary(String... schema);

    String getDriver();

    /**
     * Both charset names must be non-blank before GenericDialect.getColumnInformation re-decodes
     * column labels.
     */
    String getOriginalCharsetName();

    String getNewCharsetName();

    /**
     * @return what tells this database apart from the others, e.g. for counting connections
     */
    String feature();
}
