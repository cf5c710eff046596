/*
 * Entry point that returns a new, empty QueryCondition on each call.
 */
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;

/**
 * 创建查询条件
 */
public class QueryFactory {

    public static QueryCondition create() {
        return new QueryCondition();
    }
}
