/*
 * Oracle dialect: pages by numbering rows with ROWNUM, reads procedure source line by line from
 * USER_SOURCE, and names the scheduler's Oracle delegate.
 */
package com.fr.data.core.db.dialect;

/**
 * Oracle: pages with ROWNUM, and keeps the source of procedures in USER_SOURCE.
 */
public class OracleDialect extends GenericDialect {

    @Override
    public String getRowRangeSql(String sql, int fromLine, int toLine, String[] keys) {
        // ROWNUM is assigned as rows pass the filter, so it can only cap the top. The inner level
        // stops at toLine and keeps each row's number as fr_rn, and the outer level drops the
        // first fromLine rows: from 10 to 30 keeps fr_rn 11 to 30. The ORDER BY sits inside, so
        // the numbering follows the sort.
        return "SELECT * FROM (SELECT fr_range.*, ROWNUM fr_rn FROM (" + sql + orderBy(keys) + ") fr_range"
                + " WHERE ROWNUM <= " + toLine + ") WHERE fr_rn > " + fromLine;
    }

    @Override
    public String getStoreProcedureText(java.sql.Connection connection, String procName, String charset) {
        // ORDER BY LINE keeps the source lines in order when queryText joins them. Only objects of
        // the connected user are searched.
        return queryText(connection, "SELECT TEXT FROM USER_SOURCE WHERE NAME = ? ORDER BY LINE", procName);
    }

    @Override
    public String quartzDelegateClass() {
        return "com.fr.third.v2.org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
    }
}
