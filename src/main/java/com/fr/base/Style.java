package com.fr.base;

import java.io.Serializable;

/**
 * 单元格样式
 */
public class Style implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
