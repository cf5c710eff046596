/*
 * Builds SQL text and reads JDBC metadata in the standard way, serving as the fallback dialect and
 * as the base the MySQL and Oracle dialects override piece by piece. Paging and counting wrap the
 * caller's query as a subquery. Listing schemas, tables and procedures walks DatabaseMetaData
 * result sets and always closes them in finally. Dialect keys are dispatched by handing this
 * dialect back to the key, so a key can act differently per dialect class. Procedure calls return
 * the open statement together with its result set, and the caller must close both.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectKey;
import com.fr.data.core.db.dialect.base.DialectParameter;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialect of a database that follows the SQL standard and the JDBC metadata, e.g. HSQLDB.
 */
public class GenericDialect implements Dialect {

    /**
     * One handler factory shared by all instances, and by subclasses that do not override
     * buildSQLTypeHandlerFactory.
     */
    private static final SQLTypeHandlerFactory TYPE_HANDLER_FACTORY = new SQLTypeHandlerFactory();

    /**
     * Pages with the standard OFFSET ... FETCH clause.
     */
    @Override
    public String getRowRangeSql(String sql, int fromLine, int toLine, String[] keys) {
        // toLine is exclusive: from 10 to 30 gives OFFSET 10 ROWS FETCH NEXT 20 ROWS ONLY, which
        // is rows 11 to 30 counted from 1. Without keys there is no ORDER BY, so the database
        // decides which rows a page holds.
        return "SELECT * FROM (" + sql + ") fr_range" + orderBy(keys)
                + " OFFSET " + fromLine + " ROWS FETCH NEXT " + (toLine - fromLine) + " ROWS ONLY";
    }

    protected static String orderBy(String[] keys) {
        // The keys go into one ORDER BY clause as given, unquoted. Null or empty keys give the
        // empty string, which leaves the wrapped SQL unchanged. The leading space is needed
        // because callers append the clause right after an alias.
        return ArrayUtils.isEmpty(keys) ? StringUtils.EMPTY : " ORDER BY " + StringUtils.join(", ", keys);
    }

    @Override
    public String[] getSchemas(Connection connection) throws SQLException {
        // TABLE_SCHEM is the standard column of getSchemas. The result set is closed in finally
        // even when reading fails.
        ResultSet rs = connection.getMetaData().getSchemas();
        try {
            List<String> schemas = new ArrayList<String>();
            while (rs.next()) {
                schemas.add(rs.getString("TABLE_SCHEM"));
            }
            return schemas.toArray(new String[0]);
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    @Override
    public TableProcedure[] getTableProcedure(com.fr.data.impl.Connection database, Connection connection,
                                              String schema, boolean all) throws SQLException {
        // all adds views to the tables; the catalog is always the connection's current one.
        String[] types = all ? new String[]{TableProcedure.TABLE, TableProcedure.VIEW} : new String[]{TableProcedure.TABLE};
        return listTables(connection, connection.getCatalog(), schema, types);
    }

    /**
     * The tables of the given types in the schema, as the JDBC metadata lists them.
     */
    static TableProcedure[] listTables(Connection connection, String catalog, String schema, String[] types)
            throws SQLException {
        // '%' matches every table name. A null catalog or schema leaves that filter out, as JDBC
        // defines.
        ResultSet rs = connection.getMetaData().getTables(catalog, schema, "%", types);
        try {
            List<TableProcedure> tables = new ArrayList<TableProcedure>();
            while (rs.next()) {
                tables.add(new TableProcedure(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
                        rs.getString("TABLE_TYPE")));
            }
            return tables.toArray(new TableProcedure[0]);
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    @Override
    public TableProcedure[] getProcedureList(Connection connection, String catalog, String schema,
                                             boolean isOracleSysSpace) throws SQLException {
        // Every procedure of the catalog and schema becomes a TableProcedure of type PROCEDURE
        // under its own schema.
        ResultSet rs = connection.getMetaData().getProcedures(catalog, schema, "%");
        try {
            List<TableProcedure> procedures = new ArrayList<TableProcedure>();
            while (rs.next()) {
                procedures.add(new TableProcedure(rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"),
                        TableProcedure.PROCEDURE));
            }
            return procedures.toArray(new TableProcedure[0]);
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    /**
     * The body of the procedure from the standard INFORMATION_SCHEMA.ROUTINES view.
     */
    @Override
    public String getStoreProcedureText(Connection connection, String procName, String charset) {
        // Matches on the routine name alone, so same-named routines in several schemas are all
        // joined into one text.
        return queryText(connection, "SELECT ROUTINE_DEFINITION FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME = ?",
                procName);
    }

    /**
     * Joins the first column of the rows the query gives for the name.
     */
    protected static String queryText(Connection connection, String sql, String name) {
        // Rows are appended without separators, in the order the query returns them. Null values
        // add nothing, and no rows give the empty string. SQL errors are rethrown unchecked, and
        // the result set and then the statement are closed either way.
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(sql);
            ps.setString(1, name);
            rs = ps.executeQuery();
            StringBuilder text = new StringBuilder();
            while (rs.next()) {
                String line = rs.getString(1);
                text.append(line == null ? StringUtils.EMPTY : line);
            }
            return text.toString();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }

    @Override
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection connection, String procName,
                                                                            String defaultName) {
        ResultSet rs = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            // procName is matched as a pattern within the connection's catalog across all schemas,
            // and '%' takes every column.
            rs = metaData.getProcedureColumns(connection.getCatalog(), null, procName, "%");
            List<StoreProcedureParameter> parameters = new ArrayList<StoreProcedureParameter>();
            while (rs.next()) {
                // The value is the parameter's mode (IN, OUT, INOUT and so on). Result columns and
                // the return value are not parameters of the call, so they are skipped.
                int schema = rs.getInt("COLUMN_TYPE");
                if (schema == DatabaseMetaData.procedureColumnResult || schema == DatabaseMetaData.procedureColumnReturn) {
                    continue;
                }
                String name = rs.getString("COLUMN_NAME");
                // An unnamed parameter takes defaultName, so several unnamed parameters all share
                // that one name.
                parameters.add(new StoreProcedureParameter(StringUtils.isEmpty(name) ? defaultName : name,
                        rs.getInt("DATA_TYPE"), schema, null));
            }
            return parameters.toArray(new StoreProcedureParameter[0]);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    @Override
    public <T> T execute(DialectKey<T> key) throws SQLException {
        // Keys that need no parameter get null.
        return key.execute(null, this);
    }

    @Override
    public <T> T execute(DialectKey<T> key, DialectParameter parameter) throws SQLException {
        // The key does the work and receives this dialect, so it can test the dialect's class, as
        // DialectCheckIsOracleKey does.
        return key.execute(parameter, this);
    }

    @Override
    public String quartzDelegateKey() {
        // The property under which the scheduler's job store reads the delegate class that
        // quartzDelegateClass names.
        return "com.fr.third.v2.org.quartz.jobStore.driverDelegateClass";
    }

    /**
     * The standard JDBC delegate, which MySQL and HSQLDB take too.
     */
    @Override
    public String quartzDelegateClass() {
        return "com.fr.third.v2.org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
    }

    @Override
    public String getCountSql(String sql) {
        // The alias is needed because some databases, MySQL among them, require one on a derived
        // table.
        return "SELECT COUNT(*) FROM (" + sql + ") fr_count";
    }

    @Override
    public Statement createStatement(Connection connection, String sql) throws SQLException {
        // Forward-only and read-only, so the result can be walked once from start to end.
        return connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public ResultSet executeQuery(Statement statement, String sql, Connection connection) throws SQLException {
        return statement.executeQuery(sql);
    }

    @Override
    public Object[] remoteProcedureCall(Connection connection, String sql) throws SQLException {
        CallableStatement statement = connection.prepareCall(sql);
        // execute gives true when the first result is a result set. Update counts before it are
        // skipped until a result set comes, or until getUpdateCount gives -1, which JDBC uses for
        // no more results.
        boolean isResultSet = statement.execute();
        while (!isResultSet && statement.getUpdateCount() != -1) {
            isResultSet = statement.getMoreResults();
        }
        // With no result set the statement is closed here, since the caller gets nothing to close.
        if (!isResultSet) {
            DBUtils.closeStatement(statement);
            throw new SQLException("the procedure gives no result set: " + sql);
        }
        // Element 0 is the statement and element 1 its result set. Both stay open, and the caller
        // must close them.
        return new Object[]{statement, statement.getResultSet()};
    }

    @Override
    public ColumnInformation[] getColumnInformation(Connection connection, ResultSet resultSet, String sql,
                                                    String originalCharsetName, String newCharsetName) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        // The array counts from 0 but JDBC columns count from 1, hence i + 1.
        ColumnInformation[] columns = new ColumnInformation[metaData.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            String name = metaData.getColumnLabel(i + 1);
            // The label is re-decoded only when both charsets are given: its bytes in the original
            // charset are read back in the new one, e.g. a label mis-decoded as ISO-8859-1 becomes
            // readable as GBK. An unknown charset name fails the whole call as an SQLException.
            if (StringUtils.isNotBlank(originalCharsetName) && StringUtils.isNotBlank(newCharsetName)) {
                try {
                    name = new String(name.getBytes(originalCharsetName), newCharsetName);
                } catch (UnsupportedEncodingException e) {
                    throw new SQLException(e.getMessage(), e);
                }
            }
            columns[i] = new ColumnInformation(name, metaData.getColumnType(i + 1));
        }
        return columns;
    }

    @Override
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        return TYPE_HANDLER_FACTORY;
    }
}
