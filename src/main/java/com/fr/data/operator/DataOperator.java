/*
 * Runs design-time data operations against configured database connections: previewing table data
 * as an embedded copy, listing schemas, tables, views and procedures, reading column names,
 * procedure text and declared parameters, and testing a connection within a time limit. Most
 * metadata calls go through doWithConnection, which opens a JDBC connection from the configured
 * connection, hands it to a callback that usually asks a DialectFactory dialect for the answer,
 * and closes it afterwards; when the configured connection yields the IGNORE sentinel, a second
 * callback supplies the result instead. Previews evaluate the table data with a Calculator that
 * holds the caller's parameter map as a namespace.
 */
package com.fr.data.operator;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.DialectFetchTableViewKey;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.key.check.DataBaseDetail;
import com.fr.data.core.db.dialect.base.key.check.DataBaseType;
import com.fr.data.core.db.dialect.base.key.check.isoracle.DialectCheckIsOracleKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaKey;
import com.fr.data.core.db.dialect.base.key.check.schema.DialectUserSchemaParameter;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.javax.annotation.Nonnull;
import com.fr.workspace.WorkContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class DataOperator implements DataOperatorProvider {
    /**
     * Connection-test limit in milliseconds: 30 * 1000 = 30 seconds, passed to future.get in
     * testConnection.
     */
    public static final int TIMEOUT = 30 * 1000;

    /**
     * Prefers the DataOperatorProvider registered in the current WorkContext; when none is
     * registered, a new DataOperator is built on that call, so callers should not expect the same
     * object twice.
     */
    public static DataOperatorProvider getInstance() {
        DataOperatorProvider instance = WorkContext.getCurrent().get(DataOperatorProvider.class);
        if (instance == null) {
            return new DataOperator();
        }
        return instance;
    }

    public EmbeddedTableData previewTableData(TableData tableData, Map parameterMap, int toLine) throws TableDataException {
        // The calculator's TableDataSource attribute is set to this null.
        return previewTableData(null, tableData, parameterMap, toLine);
    }

    @Override
    public EmbeddedTableData previewTableData(TableDataSource tds, Object tableData,
                                              Map parameterMap, int toLine) throws TableDataException {
        // A fromLine of -1 skips the SQL row-range rewrite and is the same value the range
        // overload uses for no row-based cutting; the key and value-column arrays are empty.
        return previewTableData(tds, tableData, parameterMap, toLine, -1, new String[0], new int[0]);
    }

    public TableData previewTableData(TableData tableData, Map parameterMap, int fromLine, int toLine,
                                      String[] key, int[] valueColumns) throws TableDataException {
        return previewTableData(null, tableData, parameterMap, fromLine, toLine, key, valueColumns);
    }

    @Override
    public EmbeddedTableData previewTableData(TableDataSource tds, Object tableData,
                                              Map parameterMap, int fromLine, int toLine, String[] key, int[] valueColumns)
            throws TableDataException {
        TableData td = null;
        try {
            // Works on a clone so that the query rewrite below never changes the caller's table
            // data; a failed clone is only logged and leaves td null.
            td = (TableData) ((TableData) tableData).clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.KEY, tds);
        ParameterMapNameSpace space = ParameterMapNameSpace.create(parameterMap);
        // Parameter references in the table data resolve against the caller's map through this
        // namespace; the finally block pops it again whether or not the preview succeeds.
        calculator.pushNameSpace(space);
        EmbeddedTableData embeddedTableData;
        try {
            // pageFrom keeps fromLine unless the database rewrite succeeds; for example fromLine
            // 20 and toLine 39 on a DBTableData make the dialect produce SQL for that range, and
            // pageFrom becomes -1 so the rows are not cut a second time.
            int pageFrom = fromLine;
            // 数据库数据集直接改写为取行范围的SQL，成功后不再按行截取
            if (fromLine >= 0 && toLine >= fromLine && td instanceof DBTableData) {
                Connection connection = null;
                try {
                    DBTableData dbTableData = (DBTableData) td;
                    // This connection is opened only to choose the dialect for the rewrite, and it
                    // is closed in finally before embedify evaluates the table data.
                    connection = dbTableData.getDatabase().createConnection();
                    dbTableData.setQuery(DialectFactory.generateDialect(connection).getRowRangeSql(dbTableData.getQuery(), fromLine, toLine, key));
                    pageFrom = -1;
                } catch (Exception e) {
                    // Any failure during the rewrite becomes a TableDataException, which the outer
                    // catch logs and wraps again.
                    throw new TableDataException(e.getMessage(), e);
                }finally {
                    DBUtils.closeConnection(connection);
                }
            }
            embeddedTableData = EmbeddedTableData.embedify(td, calculator, pageFrom);
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new TableDataException(e.getMessage(), e);
        } finally {
            calculator.removeNameSpace(space);
        }
        // A null result from embedify is replaced by an empty EmbeddedTableData, so this method
        // returns either a table or an exception, never null.
        return embeddedTableData == null ? new EmbeddedTableData() : embeddedTableData;
    }

    /**
     * Schema names come from the dialect matched to the live JDBC connection; for the IGNORE
     * sentinel an empty array is returned.
     */
    public String[] getTableSchema(final com.fr.data.impl.Connection database) {
        return doWithConnection(database, new Function<String[], Connection>() {
            @Override
            public String[] apply(Connection connection) throws Exception {
                Dialect dialect = DialectFactory.generateDialect(connection);
                return dialect.getSchemas(connection);
            }
        }, new Function<String[], com.fr.data.impl.Connection>() {
            @Override
            public String[] apply(com.fr.data.impl.Connection connection) throws Exception {
                return ArrayUtils.EMPTY_STRING_ARRAY;
            }
        });
    }


    /**
     * With a live JDBC connection this returns the dialect's schema names, the same result as
     * getTableSchema; only on the IGNORE path is the configured connection's own summary(schema)
     * used.
     */
    public String[] getTableSummary(final com.fr.data.impl.Connection database, final String... schema) {
        return doWithConnection(database, new Function<String[], Connection>() {
            @Override
            public String[] apply(Connection connection) throws Exception {
                Dialect dialect = DialectFactory.generateDialect(connection);
                return dialect.getSchemas(connection);
            }
        }, new Function<String[], com.fr.data.impl.Connection>() {
            @Override
            public String[] apply(com.fr.data.impl.Connection connection) throws Exception {
                return database.summary(schema);
            }
        });
    }

    /**
     * Dispatches on tableType: TABLE and ALLTABLE both call dialect.getTableProcedure and differ
     * only in the last flag (false vs true), VIEW runs the DialectFetchTableViewKey action,
     * PROCEDURE lists procedures, and any other value, including null, returns null. The dialect
     * is chosen using the configured driver as well as the connection.
     */
    public TableProcedure[] getTableProcedure(final com.fr.data.impl.Connection database, final String tableType,
                                              final String schema) {
        return doWithConnection(database, new Function<TableProcedure[], Connection>() {
            @Override
            public TableProcedure[] apply(Connection connection) throws Exception {
                TableProcedure[] tableProcedures = null;
                Dialect dialect = DialectFactory.generateDialect(connection, database.getDriver());

                // A catalog is read only when a schema is given; with a null schema both catalog
                // and schema reach the dialect as null.
                String catalog = (schema == null) ? null : connection.getCatalog();
                if(ComparatorUtils.equals(tableType, "TABLE")) {
                    tableProcedures = dialect.getTableProcedure(database, connection, schema, false);
                } else if(ComparatorUtils.equals(tableType, "VIEW")) {
                    tableProcedures = dialect.execute(DialectFetchTableViewKey.KEY
                            , new TableViewParameter(connection, catalog, schema));
                } else if(ComparatorUtils.equals(tableType, "PROCEDURE")) {
                    tableProcedures = dialect.getProcedureList(connection, catalog, schema, false);
                } else if(ComparatorUtils.equals(tableType, "ALLTABLE")) {
                    tableProcedures = dialect.getTableProcedure(database, connection, schema, true);
                }
                return tableProcedures;
            }
        }, new Function<TableProcedure[], com.fr.data.impl.Connection>() {
            @Override
            public TableProcedure[] apply(com.fr.data.impl.Connection connection) throws Exception {
                // The IGNORE sentinel yields an empty array rather than null.
                return new TableProcedure[0];
            }
        });
    }

    /**
     * Runs database.testConnection on a single-thread executor and waits at most TIMEOUT; an
     * exception from the test, an interrupt or a timeout is logged and gives false, and only a
     * test that returns normally in time gives true.
     */
    @Override
    public boolean testConnection(final com.fr.data.impl.Connection database) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        FutureTask<String> future = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                database.testConnection();
                return null;
            }
        });
        executor.submit(future);
        try {
            future.get(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            // shutdown lets the executor's thread end once its task is done; it does not cancel a
            // test that is still running after a timeout.
            executor.shutdown();
        }
        return true;
    }

    /**
     * Fetches the procedure list once per schema and returns the arrays in schemaList order; the
     * same arrays are also stored per schema through DataCoreUtils.putProcedureMap, and a null
     * array from the dialect is replaced by an empty one.
     */
    public List getProcedures(final com.fr.data.impl.Connection datasource, final String[] schemaList,
                              final boolean rest, final boolean isOracleSysSpace) {
        return doWithConnection(datasource, new  Function<List, Connection>() {
            @Override
            public List apply(Connection connection) throws SQLException {
                HashMap tableProMap = new HashMap();
                List list = new ArrayList();

                TableProcedure[] procedures = null;
                String catalog = null;
                int len = schemaList.length;
                if(len > 0) {
                    for (int i = 0; i < len; i++) {
                        String schema = schemaList[i];
                        // catalog is set at the first non-null schema and then kept, so a later
                        // null entry in schemaList still uses that catalog, while entries before
                        // it get null; a duplicate schema name adds one list entry per occurrence
                        // but only its last array stays in the map.
                        if (schema != null) {
                            catalog = connection.getCatalog();
                        }

                        procedures = DialectFactory.generateDialect(connection).getProcedureList(connection, catalog, schema, isOracleSysSpace);
                        if (procedures == null) {
                            procedures = new TableProcedure[0];
                        }
                        tableProMap.put(schema, procedures);
                        list.add(procedures);
                    }
                } else{
                    // An empty schemaList triggers a single lookup with null catalog and schema,
                    // stored under the null key.
                    procedures = DialectFactory.generateDialect(connection).getProcedureList(connection, catalog, null, isOracleSysSpace);
                    if (procedures == null) {
                        procedures = new TableProcedure[0];
                    }
                    tableProMap.put(null, procedures);
                    list.add(procedures);
                }

                DataCoreUtils.putProcedureMap(datasource, tableProMap);
                return list;
            }
        }, new Function<List, com.fr.data.impl.Connection>() {
            @Override
            public List apply(com.fr.data.impl.Connection connection) throws Exception {
                // The IGNORE sentinel gives an empty list and leaves the stored procedure map
                // untouched.
                return new ArrayList();
            }
        });
    }

    @Override
    public ParameterProvider[] getTableDataParameters(TableData tableData) {
        ParameterProvider[] pvs = null;
        if (tableData != null) {
            pvs = tableData.getParameters(Calculator.createCalculator());
        }
        // A null table data or a null parameter array both give an empty array, so callers never
        // receive null.
        return pvs == null ? new ParameterProvider[0] : pvs;
    }

    @Override
    public ParameterProvider[] getStoreProcedureParameters(StoreProcedure storeProcedure) {
        return storeProcedure.get_IN_Parameters();
    }

    /**
     * Unlike the doWithConnection methods, this opens the connection by name itself and picks the
     * dialect by connection name rather than from the JDBC connection; the column names come from
     * checking the generated column-select SQL. Any failure is rethrown as RuntimeException, and
     * the connection is closed in finally.
     */
    public String[] getColumns(String conName, String schemaName, String tableName) {
        Connection con = null;
        try {
            NameDatabaseConnection nc = new NameDatabaseConnection(conName);
            con = nc.createConnection();
            Dialect dialect = DialectFactory.getDialectByName(conName);
            String sql = DataCoreUtils.createColumnSelectSQL(schemaName, tableName, dialect);
            String[] cols = DBUtils.checkInColumnNames(con, dialect, sql);
            return cols;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            DBUtils.closeConnection(con);
        }
    }

    public String getProcedureText(final String connectionName, final String procName) {
        // If the name lookup returns null, the null check in doWithConnection throws
        // NullPointerException before any connection is opened.
        final com.fr.data.impl.Connection database =
                DatasourceManager.getProviderInstance().getConnection(connectionName);
        return doWithConnection(database, new Function<String, Connection>() {
            @Override
            public String apply(Connection connection) {
                if (com.fr.data.impl.Connection.IGNORE == connection) {
                    return "";
                } else {
                    String charset = database.getNewCharsetName();
                    if (charset == null) {
                        // The procedure text is read with the connection's charset, falling back
                        // to UTF-8 when none is set.
                        charset = "UTF-8";
                    }
                    return DialectFactory.generateDialect(connection).getStoreProcedureText(connection, procName, charset);
                }
            }
        }, new Function<String, com.fr.data.impl.Connection>() {
            @Override
            public String apply(com.fr.data.impl.Connection connection) throws Exception {
                return "";
            }
        });
    }

    @Override
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(
            final String connectionName, final String procName, final String defaultName) {
        final com.fr.data.impl.Connection conn = DatasourceManager.getProviderInstance().getConnection(connectionName);
        return doWithConnection(conn, new Function<StoreProcedureParameter[], Connection>() {
            @Override
            public StoreProcedureParameter[] apply(Connection connection) {
                return DialectFactory.generateDialect(connection).getStoreProcedureDeclarationParameters(
                        connection, procName, defaultName);
            }
        }, new Function<StoreProcedureParameter[], com.fr.data.impl.Connection>() {
            @Override
            public StoreProcedureParameter[] apply(com.fr.data.impl.Connection connection) throws Exception {
                return new StoreProcedureParameter[0];
            }
        });
    }

    @Override
    public ProcedureDataModel[] previewProcedureDataModel(StoreProcedure storeProcedure, Map parameterMap, int rowCount) {
        // Parameter values reach the procedure through this namespace, pushed onto a new
        // calculator before creatDataModel runs.
        Calculator calculator = Calculator.createCalculator();
        ParameterMapNameSpace space = ParameterMapNameSpace.create(parameterMap);
        calculator.pushNameSpace(space);
        return storeProcedure.creatDataModel(calculator);
    }

    /**
     * 获取数据库类型及可用的模式
     * @param database 数据连接
     * @param showAllSchema 是否显示所有模式
     * @return 数据库详情
     */
    public DataBaseDetail getDataBaseDetail(final com.fr.data.impl.Connection database, final boolean showAllSchema) {
        return doWithConnection(database, new Function<DataBaseDetail, Connection>() {
            @Override
            public DataBaseDetail apply(Connection connection) throws Exception {
                // When this dialect check returns true the type is ORACLE, otherwise OTHERS.
                boolean isSpecialDB = DialectFactory.generateDialect(connection).execute(DialectCheckIsOracleKey.KEY);
                String[] schemas = new String[0];
                // Only the ORACLE case with showAllSchema false fetches the current user's schema;
                // an empty user name leaves the schema array empty, as does every other case.
                if (isSpecialDB && !showAllSchema) {
                    String user = DialectFactory.generateDialect(connection).execute(
                            DialectUserSchemaKey.KEY, new DialectUserSchemaParameter(connection));
                    if (StringUtils.isNotEmpty(user)) {
                        schemas = new String[]{user};
                    }
                }
                return new DataBaseDetail(isSpecialDB ? DataBaseType.ORACLE : DataBaseType.OTHERS, schemas);
            }
        }, new Function<DataBaseDetail, com.fr.data.impl.Connection>() {
            @Override
            public DataBaseDetail apply(com.fr.data.impl.Connection connection) throws Exception {
                // The IGNORE sentinel is not supported here; doWithConnection wraps this
                // UnsupportedOperationException in a RuntimeException.
                throw new UnsupportedOperationException("unsupport yet");
            }
        });
    }

    /**
     * Shared open-run-close helper. A null database fails the check before the try and throws
     * NullPointerException directly; a null created connection fails inside the try and, like any
     * exception from either callback, is wrapped in RuntimeException. The IGNORE sentinel is
     * matched by identity and routes to ignoreFunction, which receives the configured connection
     * instead of a JDBC one. The connection is passed to DBUtils.closeConnection in finally on
     * every path.
     */
    private <T> T doWithConnection(@Nonnull com.fr.data.impl.Connection database, Function<T, Connection> sqlFunction,
                                   Function<T, com.fr.data.impl.Connection> ignoreFunction) {
        Preconditions.checkNotNull(database, "com.fr.data.impl.Connection database is null");
        Connection connection = null;
        try {
            connection = database.createConnection();
            Preconditions.checkNotNull(connection, "Cannot connect to database!");
            if (com.fr.data.impl.Connection.IGNORE == connection) {
                return ignoreFunction.apply(database);
            } else {
                return sqlFunction.apply(connection);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            DBUtils.closeConnection(connection);
        }
    }

    /**
     * Callback type that may throw checked exceptions, so SQLException and others reach
     * doWithConnection and are wrapped there.
     */
    private interface Function<T, V> {
        T apply(V input) throws Exception;
    }
}
