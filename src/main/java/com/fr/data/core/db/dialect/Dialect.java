/*
 * Collects the per-database parts of the data layer: rewriting queries for paging or counting,
 * listing schemas, tables and procedures, running statements and procedure calls, reading result
 * columns and naming the Quartz delegate. The methods work on a JDBC connection or statement the
 * caller passes in; getTableProcedure takes both the configured com.fr.data.impl.Connection and an
 * open java.sql.Connection. The execute overloads run an operation chosen by a DialectKey and
 * return the type that key declares.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectParameter;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * What differs between databases: how to page a query and how to read the catalog.
 */
public interface Dialect {

    /**
     * Rewrites the query to give only its rows from fromLine (inclusive) to toLine (exclusive),
     * counted from 0, ordered by the key columns when there are any.
     */
    String getRowRangeSql(String sql, int fromLine, int toLine, String[] keys);

    /**
     * Lists the schema names reachable through the connection; a failing catalog read reaches the
     * caller as SQLException.
     */
    String[] getSchemas(Connection connection) throws SQLException;

    /**
     * @param all false for the tables only, true for the tables and the views
     */
    TableProcedure[] getTableProcedure(com.fr.data.impl.Connection database, Connection connection,
                                       String schema, boolean all) throws SQLException;

    /**
     * @param isOracleSysSpace also list the procedures of the system space (Oracle only)
     */
    TableProcedure[] getProcedureList(Connection connection, String catalog, String schema,
                                      boolean isOracleSysSpace) throws SQLException;

    /**
     * Returns the source of the named procedure as text read in the given charset; unlike the
     * catalog methods it declares no SQLException.
     */
    String getStoreProcedureText(Connection connection, String procName, String charset);

    /**
     * @param defaultName the name given to a parameter the database declares without one
     */
    StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection connection, String procName,
                                                                     String defaultName);

    <T> T execute(DialectKey<T> key) throws SQLException;

    <T> T execute(DialectKey<T> key, DialectParameter parameter) throws SQLException;

    /**
     * @return the Quartz setting that names the delegate through which the scheduler's job store speaks to the database
     */
    String quartzDelegateKey();

    /**
     * @return the Quartz delegate class for this database
     */
    String quartzDelegateClass();

    /**
     * @return the query that counts the rows the query gives
     */
    String getCountSql(String sql);

    /**
     * The statement returned here is the one executeQuery takes, together with the SQL and the
     * connection.
     */
    Statement createStatement(Connection connection, String sql) throws SQLException;

    ResultSet executeQuery(Statement statement, String sql, Connection connection) throws SQLException;

    /**
     * Calls the procedure.
     *
     * @return the statement and its first result set
     */
    Object[] remoteProcedureCall(Connection connection, String sql) throws SQLException;

    /**
     * The columns of the result set; with both charsets, names stored in the original charset are
     * read back in the new one.
     */
    ColumnInformation[] getColumnInformation(Connection connection, ResultSet resultSet, String sql,
                                             String originalCharsetName, String newCharsetName) throws SQLException;

    /**
     * Builds the factory of SQLTypeHandler, the kind of handler DataCoreUtils.getResultSetObject
     * uses to read a column by its JDBC type.
     */
    SQLTypeHandlerFactory buildSQLTypeHandlerFactory();
}
