/*
 * Caches result-set rows in memory and reads the cursor only as far as a requested row needs.
 * hasRow answers from the cache when it can. Otherwise it points the inner listener at the target
 * index and lets iterateResultSet feed it rows one at a time, and each row becomes a fresh Object
 * array appended to row_list. The walk pauses as soon as hasRow_alreadyCachedData reports the
 * target present, so a later request resumes from the next unread row.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;

import java.util.List;

/**
 * 带缓存的DataModel基类
 */
public abstract class AbstractCacheDBDataModel extends AbstractDBDataModel {
    protected transient List row_list;
    private TarRowIndexIterateResultSetListener iListener = new TarRowIndexIterateResultSetListener() {
        private Object[] tmpObjectArray;

        @Override
        protected void init() {
        }

        @Override
        protected boolean beforeGetValuesByRowIndex(int corLumnCount) {
            // A new array is needed for each row because the previous one is now held by row_list;
            // returning true makes the caller read every column of the row.
            tmpObjectArray = new Object[corLumnCount];
            return true;
        }

        @Override
        protected void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException {
            tmpObjectArray[columnIndex] = value;
            hasRow_g(columnIndex, value);
        }

        @Override
        protected boolean afterGetValuesByRowIndex() throws TableDataException {
            row_list.add(tmpObjectArray);
            // Returning true stops the walk and leaves the cursor open; false keeps reading.
            return hasRow_alreadyCachedData(getTarRowIndex());
        }

        @Override
        protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
            // A column whose read failed with SQLException is stored as null, and the row is still
            // kept.
            tmpObjectArray[columnIndex] = null;
        }

        @Override
        protected void afterIterator() {
        }
    };

    public AbstractCacheDBDataModel(Connection dbsource, String sql) {
        super(dbsource, sql);
    }

    /**
     * 检查索引为rowIndex的行是否已经检索到
     *
     * @param rowIndex 行索引
     * @return 是否已经检索到
     * @throws TableDataException 数据访问异常
     */
    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        if (!hasRow_validateRowIndex(rowIndex)) {
            return false;
        }
        if (hasRow_alreadyCachedData(rowIndex)) {
            return true;
        }
        // Once the cursor has been read to the end, an index that is not cached cannot exist.
        if (isCheckRowOver()) {
            return false;
        }
        try {
            iListener.setTarRowIndex(rowIndex);
            iterateResultSet(iListener);
        } catch (MemoryAlarmException e) {
            throw new MemoryAlarmException(e.getMessage());
        } catch (Exception e) {
            try {
                this.releaseConnection();
            } catch (Exception e1) {
                FineLoggerFactory.getLogger().error("Error happens while releaseConnection");
            }
            if (e.getCause() != null) {
                FineLoggerFactory.getLogger().error("Caused By:" + e.getCause().getMessage(), e.getCause());
            }
            // Marking the walk over stops later calls from reading a released cursor again; they
            // answer from the cache alone.
            setCheckRowOverState(true);
            throw new TableDataException(e.getMessage(), e);
        }
        return hasRow_alreadyCachedData(rowIndex);
    }

    protected boolean hasRow_validateRowIndex(int rowIndex) {
        return rowIndex >= 0;
    }

    protected abstract boolean hasRow_alreadyCachedData(int rowIndex) throws TableDataException;

    /**
     * 遍历到某列时，进行抽象处理
     *
     * @param corLumn afterGetValueByColumnRowIndex获取的列索引号
     * @param object  afterGetValueByColumnRowIndex获取的数据值
     * @throws TableDataException 数据访问异常
     */
    protected void hasRow_g(int corLumn, Object object) throws TableDataException {
    }
}
