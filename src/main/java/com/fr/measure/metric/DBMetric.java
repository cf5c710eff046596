/*
 * Mutable holder for one query's data source name, cursor and query times, and row and column
 * counts, with getSqlTime giving a total.
 */
package com.fr.measure.metric;

public interface DBMetric {

    String getDsName();

    void setDsName(String dsName);

    long getCursorTime();

    void setCursorTime(long cursorTime);

    long getQueryTime();

    void setQueryTime(long queryTime);

    long getRowCount();

    void setRowCount(long rowCount);

    long getColumnCount();

    void setColumnCount(long columnCount);

    long getSqlTime();

    /**
     * No-op instance: every setter discards its value and every getter returns "" or 0. getSqlTime
     * therefore stays 0 even after setCursorTime or setQueryTime, because it does not sum the two
     * times the way AbstractDBMetric does.
     */
    DBMetric EMPTY_METER = new DBMetric() {
        @Override
        public String getDsName() {
            return "";
        }

        @Override
        public void setDsName(String dsName) {

        }

        @Override
        public long getCursorTime() {
            return 0;
        }

        @Override
        public void setCursorTime(long cursorTime) {

        }

        @Override
        public long getQueryTime() {
            return 0;
        }

        @Override
        public void setQueryTime(long queryTime) {

        }

        @Override
        public long getRowCount() {
            return 0;
        }

        @Override
        public void setRowCount(long rowCount) {

        }

        @Override
        public long getColumnCount() {
            return 0;
        }

        @Override
        public void setColumnCount(long columnCount) {

        }

        @Override
        public long getSqlTime() {
            return 0;
        }
    };
}
