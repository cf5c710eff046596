/*
 * Accumulates restrictions into one tree: each added restriction is combined with the current one
 * through RestrictionFactory.and.
 */
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 查询条件集合, 多个条件之间为与的关系
 */
public class QueryCondition {

    private Restriction restriction;

    /**
     * 添加一个条件, 与已有的条件取与
     *
     * @param restriction 条件, null时忽略
     * @return 当前对象
     */
    public QueryCondition addRestriction(Restriction restriction) {
        if (restriction != null) {
            // After adding r1, r2 and r3 the result is and(and(r1, r2), r3); a single restriction
            // is kept unwrapped.
            this.restriction = this.restriction == null ? restriction : RestrictionFactory.and(this.restriction, restriction);
        }
        return this;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public boolean isRestrictionValid() {
        return restriction != null;
    }
}
