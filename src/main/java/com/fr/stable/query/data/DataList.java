/*
 * Fluent setters return this, so a result is built as new DataList<T>().list(rows).totalCount(n).
 */
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果和满足条件的总行数
 */
public class DataList<T> {

    /**
     * Empty until list() stores the caller's list itself, so later changes to that list show here.
     */
    private List<T> list = new ArrayList<T>();
    private long totalCount;

    public DataList<T> list(List<T> list) {
        this.list = list;
        return this;
    }

    public DataList<T> totalCount(long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public List<T> getList() {
        return list;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
