/*
 * getName returns the constant's name, so COUNT yields "COUNT".
 */
package com.fr.stable.query.data.func;

/**
 * 简单的聚合函数
 */
public enum SimpleColumnFunc implements ColumnFunc {
    COUNT;

    @Override
    public String getName() {
        return name();
    }
}
