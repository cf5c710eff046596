/*
 * Runs one SQL query over a Connection and exposes its cursor to subclasses through listener
 * callbacks. initConnectionAndResultAndCheckInColumns opens the connection and runs the query: a
 * stored procedure runs directly, anything else runs on a shared pool thread under a SQL-time
 * restriction. It also reads the column metadata once. iterateResultSet hands each row to a
 * listener and can pause with the cursor open, keeping its row count for the next call.
 * iterateResultSet4Group reads to the end into per-column groups. Reaching the end marks the model
 * checked and releases the connection.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.impl.restriction.DSRestrictionScene;
import com.fr.data.impl.restriction.FutureTaskUnit;
import com.fr.general.DateUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.PerformanceManager;
import com.fr.record.analyzer.DBMetrics;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.restriction.MemoryAlarmException;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.Restrictions;
import com.fr.restriction.dimension.Dimension;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.NameSpace;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 只读的单线程的DataModel实现
 */
@EnableMetrics
public abstract class AbstractDBDataModel extends AbstractDataModel {

    /**
     * Shared models currently using this one; tryDestroy releases only while this set is empty. It
     * is changed under this object's lock.
     */
    protected Set registedDBTableData = new HashSet();
    protected Connection database;
    protected String sql;
    /**
     * Open JDBC handles. releaseConnection closes and nulls all three, and a null connection makes
     * the next access run the query again.
     */
    protected transient java.sql.Connection connection;
    protected transient Statement statement;
    protected transient ResultSet resultSet;
    // 是否全部验证的标志
    private transient volatile boolean isCheckRowOver = false;
    /**
     * Read only once: reopening keeps existing values, so column metadata survives a release.
     */
    protected transient ColumnInformation[] columnInformations = null;
    protected transient Dialect dialect = null;
    /**
     * Zero means no query timeout. setTimeoutSeconds ignores non-positive values, so a timeout
     * that has been set cannot be cleared back to zero.
     */
    private int timeoutSeconds = 0;
    /**
     * Rows the open cursor has read, across walks that paused and resumed.
     */
    private transient int iteratedRowCount = 0;
    /**
     * -1 means the count query has not run. Integer.MIN_VALUE records a failed attempt, which is
     * kept like any other answer and not retried.
     */
    protected transient int shortcutRowCount = -1;
    /**
     * One cached pool shared by every instance, used to run non-procedure queries off the calling
     * thread.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    @SuppressWarnings("unused")
    protected AbstractDBDataModel() {
        this(null, null);
    }

    protected AbstractDBDataModel(Connection dbsource, String sql) {
        this.database = dbsource;
        this.sql = sql;
        dealSQLCharset();
    }

    public void setTimeoutSeconds(int _timeoutSeconds) {
        if (_timeoutSeconds > 0) {
            this.timeoutSeconds = _timeoutSeconds;
        }
    }

    /**
     * Re-encodes the SQL: its bytes in the new charset are decoded as the original charset. Both
     * names must be non-blank; an unsupported name is logged and the SQL is left as it was.
     */
    private void dealSQLCharset() {
        if (database == null || sql == null) {
            return;
        }
        if (StringUtils.isNotBlank(database.getOriginalCharsetName()) && StringUtils.isNotBlank(database.getNewCharsetName())) {
            try {
                sql = new String(sql.getBytes(database.getNewCharsetName()), database.getOriginalCharsetName());
            } catch (UnsupportedEncodingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public final void register(SharedDBDataModel dataModel) {
        synchronized (this) {
            registedDBTableData.add(dataModel);
        }
    }

    public final void unRegister(SharedDBDataModel dataModel) {
        synchronized (this) {
            registedDBTableData.remove(dataModel);
        }
    }

    /**
     * Both column accessors open the connection and run the query if metadata has not been read
     * yet; getColumnName takes a zero-based index.
     */
    public int getColumnCount() throws TableDataException {
        if (this.columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        return this.columnInformations.length;
    }

    public String getColumnName(int index) throws TableDataException {
        if (this.columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        return this.columnInformations[index].getColumnName();
    }

    /**
     * 遍历这个resultset
     *
     * @param resultListen 用来处理resultset的接口
     * @throws Exception ResultSet查询，释放连接，等等出现异常
     */
    protected void iterateResultSet(IterateResultSetListener resultListen) throws Exception {
        iterateResultSet(resultListen, this);
    }

    /**
     * The walk resumes wherever the cursor stands. initConnectionAndResultAndCheckInColumns
     * returns at once while the connection and metadata exist, and the row count restarts from
     * iteratedRowCount.
     */
    @DBMetrics
    private void iterateResultSet(IterateResultSetListener resultListen, DataModel dataModel) throws Exception {

        resultListen.init();

        initConnectionAndResultAndCheckInColumns();

        long s = System.currentTimeMillis();
        dialect = dialect == null ? DialectFactory.generateDialect(this.connection) : dialect;
        int col_count = this.getColumnCount();

        String originalCharsetName = database.getOriginalCharsetName();
        String newCharsetName = database.getNewCharsetName();

        // Types and handlers are looked up once per walk, indexed by zero-based column, rather
        // than once per cell.
        int[] types = new int[col_count];
        SQLTypeHandler[] handlers = new SQLTypeHandler[col_count];
        //提前获取DB类型和处理器
        initColumnType(col_count, handlers, types);

        // Value charset conversion is requested only when an original charset name is set.
        boolean hasCharset = originalCharsetName != null && originalCharsetName.length() > 0;

        int rowCount = iteratedRowCount;
        RestrictionDealer dealer = Restrictions.getRestriction(DSRestrictionScene.ROW_COUNT);

        // The restriction dimension starts from the carried-over count, so a resumed walk is
        // checked against the total rows read, not just the rows of this call.
        Dimension dimension = dealer.create(rowCount);

        while (this.resultSet.next()) {
            // rowCount is one-based: the first row read is 1, and iteratorColumn receives it along
            // with the cells.
            rowCount++;
            // A listener returning false skips reading this row's cells, but the row still counts.
            if (resultListen.beforeGetValuesByRowIndex(col_count)) {
                this.iteratorColumn(col_count, rowCount, types, handlers, originalCharsetName, newCharsetName, hasCharset, resultListen);

                // A break is treated like reaching the end: afterIterator runs, the model is
                // marked checked and the connection is released.
                if (resultListen.checkLastAndBreak()) {
                    break;
                }

                if (resultListen.afterGetValuesByRowIndex()) {
                    // Returning here skips the release and the metrics, leaving the cursor open so
                    // a later call continues from the next row, and the count goes on from here.
                    iteratedRowCount = rowCount;
                    return;
                }
            }

            // 每256行检查一次内存占用和行数限制
            if ((rowCount & 0xff) == 0) {
                // The low eight bits are zero at rows 256, 512, 768 and so on, so row 300 does not
                // qualify. A row whose listener paused the walk returns before reaching this
                // check.
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet("DataModel" + String.valueOf(rowCount));

                //do some check
                dimension.setMetric(rowCount);
                dealer.check(dimension);

                // The memory charge for each 256-row block scales with the column count; 4 columns
                // add 255 * 4 * 65 = 66300.
                PerformanceManager.getRuntimeMonitor().addMemoryAndCheck(255 * col_count * 65);
            }
        }

        // Reached only when next() returns false or the listener breaks; afterIterator runs before
        // the connection is closed.
        resultListen.afterIterator();
        this.setCheckRowOverState(true);
        releaseConnection();
        // Cursor time covers only the final call of a paused and resumed walk, measured from that
        // call's start s.
        this.getMetric().setCursorTime(System.currentTimeMillis() - s);
        this.getMetric().setRowCount(rowCount);
    }

    /**
     * Fills types and handlers position by position from the column metadata; the caller sets the
     * dialect just before, because the handlers come from it.
     */
    private void initColumnType(int columnCount, SQLTypeHandler[] handlers, int[] types) {
        for (int i = 0; i < columnCount; i++) {
            int columnType = columnInformations[i].getColumnType();
            types[i] = columnType;
            handlers[i] = dialect
                    .buildSQLTypeHandlerFactory()
                    .getTypeHandler(new Integer(columnType));
        }
    }

    /**
     * 遍历col_count列
     */
    private void iteratorColumn(int col_count, int rowCount, int[] types, SQLTypeHandler[] handlers, String originalCharsetName, String newCharsetName, boolean hasCharset, IterateResultSetListener resultListen) throws TableDataException, Exception {
        // JDBC columns are one-based, so cell i is read from column i + 1 while the listener
        // receives i. Only SQLException is routed to exceptionOnGetValueByColumnRowIndex; any
        // other exception ends the walk.
        for (int i = 0; i < col_count; i++) {
            try {
                resultListen.afterGetValueByColumnRowIndex(getResultObject(i + 1, rowCount, types[i], handlers[i], dialect, originalCharsetName, newCharsetName, hasCharset), i);
            } catch (SQLException e) {
                resultListen.exceptionOnGetValueByColumnRowIndex(i);
            }
        }
    }

    @SuppressWarnings("unused")
    private String getSQLInfo() {
        StringBuilder info = new StringBuilder();
        try {
            info.append("[")
                    .append(" sql : ").append(sql).append(" ;")
                    .append(" rowcount : ").append(this.getRowCount()).append(" ;")
                    .append(" time : ").append(DateUtils.DATETIMEFORMAT2.format(new Date())).append(" ;")
                    .append("]");
        } catch (TableDataException e) {

        }
        return info.toString();
    }

    /**
     * Delegates to DataCoreUtils with the current result set; corNum is the one-based JDBC column
     * number.
     */
    private Object getResultObject(int corNum, int rowCount, int type, SQLTypeHandler handler, Dialect dialect, String originalCharsetName, String newCharsetName, boolean hasCharset) throws Exception {
        return DataCoreUtils.getResultSetObject(this.resultSet, type, corNum, originalCharsetName, newCharsetName, dialect, handler, hasCharset);
    }

    /**
     * 按列分组遍历结果集
     *
     * @param corNums       要分组的列号
     * @param shortcutLevel 参与组合分组键的最大列位置，-1表示全部
     * @param grp           每列的分组器
     * @return 每列的分组结果
     */
    public Object[] iterateResultSet4Group(int[] corNums, int shortcutLevel, Grouper[] grp) throws Exception {

        // Reads the cursor from its current position to the end in one pass. A cursor already
        // partly consumed by iterateResultSet yields only the remaining rows, and they are
        // numbered from 1 here.
        initConnectionAndResultAndCheckInColumns();

        // A separate dialect is built for reading values, while the handlers come from the dialect
        // field set when the connection was opened.
        Dialect dd = DialectFactory.generateDialect(this.connection);
        int col_count = corNums.length;

        String originalCharsetName = database.getOriginalCharsetName();
        String newCharsetName = database.getNewCharsetName();

        // resultsetMap holds one GroupColumnMap per requested column, keyed by the concatenated
        // values of the shortcut columns; vo keeps the current row's raw values by position.
        Object[] resultsetMap = new Object[col_count];
        Object[] vo = new Object[col_count];
        SQLTypeHandler[] handlers = new SQLTypeHandler[col_count];
        int[] types = new int[col_count];

        getColumnTypeAndHandler(handlers, types, corNums, resultsetMap, col_count);

        int rowCount = 0;

        boolean hasCharset = originalCharsetName != null && originalCharsetName.length() > 0;

        while (this.resultSet.next()) {
            rowCount++;
            // The key for column i is built only from the columns before it. With level -1 and row
            // values A, B, C, column 0 groups under the empty key, column 1 under A and column 2
            // under AB. A null value is appended as the text null.
            String basicshortcut = "";
            for (int i = 0; i < col_count; i++) {
                Object o = null;
                try {
                    o = DataCoreUtils.getResultSetObject(
                            this.resultSet, types[i], corNums[i] + 1,
                            originalCharsetName, newCharsetName, dd,
                            handlers[i], hasCharset);
                } catch (SQLException e1) {
                    // On a read failure, the first position j with the same column number supplies
                    // the value. If that position is i itself, vo[i] still holds its value from
                    // the previous row, or null on the first row.
                    for (int j = 0; j < corNums.length; j++) {
                        if (corNums[i] == corNums[j]) {
                            //和之前选的列号相同的直接可以从数组中取
                            o = vo[j];
                            break;
                        }
                    }
                }
                vo[i] = o;

                // 这边处理groupmap
                dealGroupMode(rowCount, i, resultsetMap, o, basicshortcut, grp[i]);

                // 这边处理shortcut
                if (shortcutLevel == -1 || i <= shortcutLevel) {
                    //上极层列号小于等于shortcutLevel则层次+1
                    basicshortcut = basicshortcut + o;
                }
            }
        }
        // Reaching the end marks the model checked and closes the connection before the second
        // pass, which needs only the in-memory groups.
        this.setCheckRowOverState(true);
        releaseConnection();
        calculateAfterGet(shortcutLevel, col_count, resultsetMap, grp);
        return resultsetMap;
    }

    /**
     * Also creates the empty group map for every position. corNums index columnInformations
     * directly, so they are zero-based.
     */
    private void getColumnTypeAndHandler(SQLTypeHandler[] handlers, int[] types, int[] corNums, Object[] resultsetMap, int col_count) {
        for (int i = 0; i < col_count; i++) {
            resultsetMap[i] = new GroupColumnMap();
            int type = columnInformations[corNums[i]].getColumnType();
            types[i] = type;
            handlers[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(type));
        }
    }

    /**
     * The second pass starts at position shortcutLevel, or at 0 when it is -1, and lets each
     * column's grouper finish every group list built for it. Positions before shortcutLevel are
     * not finished here.
     */
    private void calculateAfterGet(int shortcutLevel, int col_count, Object[] resultsetMap, Grouper[] grp) {
        // 第二次遍历，将那些两次遍历才算得出来的属性算出来，如平均值，方差
        for (int i = shortcutLevel == -1 ? 0 : shortcutLevel; i < col_count; i++) {
            GroupColumnMap valueMap = (GroupColumnMap) resultsetMap[i];
            Grouper g = grp[i];
            Iterator iterator = valueMap.getIterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                g.cal_after_traverse_result((GroupList) entry.getValue());
            }
        }
    }

    /**
     * Gets or creates the group list for the key, lets the grouper fold in the value with its
     * one-based row number, and stores the list back under the key.
     */
    private static void dealGroupMode(int rowCount, int i, Object[] resultsetMap, Object o, Object basicshortcut, Grouper g) {
        GroupColumnMap valueMap = (GroupColumnMap) resultsetMap[i];
        if (valueMap == null) {
            valueMap = new GroupColumnMap();
        }
        GroupList list = valueMap.get(basicshortcut);
        if (list == null) {
            list = new GroupList();
        }
        g.cal_when_traverse_result(list, o, rowCount);
        valueMap.put(basicshortcut, list);
    }

    /**
     * Returns at once only when both a connection and column metadata exist; otherwise it opens a
     * new connection and runs the query again, all under this object's lock.
     */
    protected void initConnectionAndResultAndCheckInColumns() throws TableDataException {
        synchronized (this) {
            if (connection != null && columnInformations != null) {
                return;
            }
            // 其他的情况下，一定要连接
            try {

                if (database == null) {
                    throw new TableDataException(InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Connection_Can_Not_Be_Null"));
                }
                long s = System.currentTimeMillis();
                this.connection = this.database.createConnection();

                if (this.connection == null) {
                    throw new TableDataException(InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Can_Not_Create_Connection") + ":" + database.toString());
                }

                String originalCharsetName = database.getOriginalCharsetName();
                String newCharsetName = database.getNewCharsetName();
                // Stored procedures run on the calling thread. Auto-commit is turned off, which
                // makes releaseConnection commit later, and the dialect returns the statement and
                // the result set as a two-element array.
                if (DBUtils.isProcedure(sql)) {
                    // 存储过程关闭自动提交
                    connection.setAutoCommit(false);
                    if (dialect == null) {
                        dialect = DialectFactory.generateDialect(this.connection);
                    }
                    Object[] execObjects = dialect.remoteProcedureCall(this.connection, this.sql);
                    this.statement = (Statement) execObjects[0];
                    this.resultSet = (ResultSet) execObjects[1];
                    if (columnInformations == null) {
                        columnInformations = dialect.getColumnInformation(connection, resultSet, sql, originalCharsetName, newCharsetName);
                        this.getMetric().setColumnCount(getColumnCount());
                    }
                } else {
                    if (dialect == null) {
                        dialect = DialectFactory.generateDialect(connection);
                    }
                    statement = dialect.createStatement(connection, sql);
                    if (timeoutSeconds > 0) {
                        FineLoggerFactory.getLogger().info("setQueryTimeout:" + timeoutSeconds + "seconds");
                        statement.setQueryTimeout(timeoutSeconds);
                    }

                    final FutureTaskUnit unit = new FutureTaskUnit();

                    // 保留当前Session的名字空间，供查询线程使用
                    final NameSpace nameSpace = Calculator.getSavedSessionNameSpace();

                    // The query runs on a pool thread with the caller's session name space
                    // installed, and finally clears it. If the unit no longer reports a result
                    // when the query returns, the result set is closed under this model's lock and
                    // null is returned.
                    Callable callable = new Callable<ResultSet>() {
                        public ResultSet call() throws Exception {
                            try {
                                Calculator.putThreadSavedNameSpace(nameSpace);
                                resultSet = dialect.executeQuery(statement, sql, connection);
                                if (!unit.hasResult()) {
                                    // 锁住!
                                    synchronized (AbstractDBDataModel.this) {
                                        DBUtils.close(resultSet);

                                        resultSet = null;
                                    }
                                }
                                return resultSet;
                            } finally {
                                Calculator.putThreadSavedNameSpace(null);
                            }
                        }
                    };

                    FutureTask task = new FutureTask(callable);
                    unit.setFutureTask(task);
                    // The result flag is set before the task starts, so the callable's hasResult
                    // check sees true unless it is cleared meanwhile; the SQL_TIME dealer receives
                    // the unit just below.
                    unit.setResult(true);
                    executorService.execute(task);

                    RestrictionDealer dealer = Restrictions.getRestriction(DSRestrictionScene.SQL_TIME);

                    dealer.check(dealer.create(unit));

                    try {
                        // Blocks until the pooled query finishes; any failure is rethrown as a
                        // TableDataException carrying only the message.
                        resultSet = (ResultSet) task.get();
                    } catch (Exception e) {
                        throw new TableDataException(e.getMessage());
                    }

                    // Metadata is read only the first time, so reopening after a release keeps the
                    // earlier column information.
                    if (columnInformations == null) {
                        columnInformations = dialect.getColumnInformation(connection, resultSet, sql, originalCharsetName, newCharsetName);
                        this.getMetric().setColumnCount(getColumnCount());
                    }
                }

                this.getMetric().setQueryTime(System.currentTimeMillis() - s);
            } catch (Exception ioe) {
                // On any failure the running statement is cancelled and the connection released,
                // with release errors ignored. A MemoryAlarmException is rethrown as its own type
                // with the same message; anything else is wrapped with the Query prefix.
                try {
                    if (statement != null) {
                        statement.cancel();
                    }
                } catch (Exception ignore) {
                    FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
                }
                try {
                    this.releaseConnection();
                } catch (Exception e) {
                    // Do Nothing
                }
                if (ioe instanceof MemoryAlarmException) {
                    throw new MemoryAlarmException(ioe.getMessage());
                }
                throw new TableDataException("Query:\n" + ioe.getMessage(), ioe);
            }
            // 后处理
            iteratedRowCount = 0;
            // A fresh cursor starts at the first row, so the carried row count is zeroed just
            // above, and subclasses clear their cached rows here.
            initRowValueStatus();
        }
    }

    /**
     * 初始化数据状态,清空上次缓存状态.
     */
    protected abstract void initRowValueStatus();

    /**
     * Runs the dialect's count form of the SQL on a separate short-lived connection and reads the
     * first column of the first row. The answer is kept in shortcutRowCount and reused, including
     * Integer.MIN_VALUE after any failure such as a null source.
     */
    protected int shortcutGetRowCount() {
        // 快读取行数
        if (shortcutRowCount == -1) {
            java.sql.Connection newc = null;
            try {
                newc = database.createConnection();
                if (dialect == null) {
                    dialect = DialectFactory.generateDialect(newc);
                }
                String countSql = dialect.getCountSql(sql);
                Statement countStat = newc.createStatement();
                ResultSet countSet = countStat.executeQuery(countSql);
                countSet.next();
                shortcutRowCount = countSet.getInt(1);
                // 关闭结果集和连接
                countSet.close();
                countStat.close();
            } catch (Exception e) {
                shortcutRowCount = Integer.MIN_VALUE;
            } finally {
                // The count connection is closed whether or not the query succeeded; the main
                // cursor is not touched.
                if (newc != null) {
                    try {
                        newc.close();
                    } catch (SQLException ignore) {
                        FineLoggerFactory.getLogger().error(ignore.getMessage(), ignore);
                    }
                }
            }

        }

        return shortcutRowCount;
    }

    // 关掉所有的连接。
    public final void tryDestroy() throws SQLException {
        synchronized (this) {
            // 没有注册的共享数据模型时才释放
            if (this.registedDBTableData.isEmpty()) {
                release();
            }
        }
    }

    /**
     * 释放相关资源
     *
     * @throws SQLException SQL异常
     */
    @Override
    public void release() throws SQLException {
        // Resetting the flag after closing means the next walk runs the query again and reads from
        // the first row.
        synchronized (this) {
            releaseConnection();
            // 重置行检查标志
            this.setCheckRowOverState(false);
        }

    }

    /**
     * Returns at once when no connection is open, so repeated calls do nothing further.
     */
    protected void releaseConnection() throws SQLException {
        synchronized (this) {
            // 关掉所有的连接。
            if (connection == null) {
                return;
            }

            DBUtils.closeResultSet(resultSet);

            DBUtils.closeStatement(statement);

            try {
                // Connections with auto-commit off, as set for stored procedures, are committed
                // before closing; a commit error is logged and the connection is still closed.
                if (!connection.getAutoCommit()) {
                    connection.commit();
                }
            } catch (Throwable throwable) { // connection will be closed below
                FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
            }

            DBUtils.closeConnection(connection);

            // Nulling the handles is what makes the next access reopen the connection and run the
            // query.
            connection = null;
            statement = null;
            resultSet = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the connection if the object is collected while it is still open.
        synchronized (this) {
            super.finalize();
            release();
        }
    }

    /**
     * True once a walk has reached the end of the cursor or been broken off by its listener, or
     * after hasRow failed; release resets it to false.
     */
    public boolean isCheckRowOver() {
        return isCheckRowOver;
    }

    /**
     * 设置此表是否通过遍历所有行检查行数的标志位
     *
     * @param isCheckRowOver 如果通过遍历所有行检查行数则设为真。
     */
    protected void setCheckRowOverState(boolean isCheckRowOver) {
        this.isCheckRowOver = isCheckRowOver;
    }

}
