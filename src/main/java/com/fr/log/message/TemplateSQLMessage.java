/*
 * Entity for one SQL execution record in fine_record_sql: an execution id, a data source name, the
 * total SQL time, and the row and column counts of the result. Values enter through build or the
 * setters and are stored unchanged.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * template sql message entity bean.
 *
 */
@Entity
@Table(name = "fine_record_sql")
public class TemplateSQLMessage extends AbstractMessage {

    private static final String COLUMN_EXECUTE_ID = "executeid";
    private static final String COLUMN_NAME = "dsname";
    private static final String COLUMN_SQL_TIME = "sqltime";
    private static final String COLUMN_ROW_COUNT = "rows";
    private static final String COLUMN_COLUMN_COUNT = "columns";

    @Column(name = COLUMN_EXECUTE_ID)
    private String executeId;
    @Column(name = COLUMN_NAME)
    private String dsName;
    /**
     * Its getter name matches DBMetric.getSqlTime, which AbstractDBMetric computes as cursor time
     * plus query time.
     */
    @Column(name = COLUMN_SQL_TIME)
    private long sqlTime;
    @Column(name = COLUMN_ROW_COUNT)
    private long rowCount;
    @Column(name = COLUMN_COLUMN_COUNT)
    private long columnCount;


    /*
     * Empty param bean
     * */
    public TemplateSQLMessage() {

    }

    private TemplateSQLMessage(String executeId, String dsName, long sqlTime, long rowCount, long columnCount) {
        this.executeId = executeId;
        this.dsName = dsName;
        this.sqlTime = sqlTime;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    /**
     * Arguments are positional and the last three are all long, so swapping sqlTime, rowCount or
     * columnCount still compiles but stores the values in the wrong columns.
     */
    public static TemplateSQLMessage build(String executeId, String dsName, long sqlTime, long rowCount, long columnCount) {
        return new TemplateSQLMessage(executeId, dsName, sqlTime, rowCount, columnCount);
    }

    public String getExecuteId() {
        return executeId;
    }

    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public void setSqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }

    public long getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(long columnCount) {
        this.columnCount = columnCount;
    }
}
