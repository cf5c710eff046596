package com.fr.stable.query.data.column;

/**
 * 列类型, 按实例区分
 *
 * @param <T> 该类型的列对象
 */
public interface ColumnType<T> {
}
