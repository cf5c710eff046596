/*
 * A named column function; getName returns that name.
 */
package com.fr.stable.query.data.func;

/**
 * 列函数
 */
public interface ColumnFunc {

    String getName();
}
