package com.fr.stable.query.data.column;

/**
 * 组合列中两列之间的运算符, 以toString输出
 */
public interface ColumnOperator {
}
