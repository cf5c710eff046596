/*
 * Base for holders that keep an object value together with its declared class.
 */
package com.fr.config.holder;

import com.fr.config.utils.Configs;

/**
 * 保存对象值的 holder；类型不确定时另存实际类名
 */
public abstract class AbstractHolder<T> extends Conf<T> {

    protected Class classType;
    protected boolean isInterfaceType;

    protected AbstractHolder(String property, T t, Class classType) {
        super(property, t);
        this.classType = classType;
        // Worked out once here; assigning classType later does not refresh this flag.
        this.isInterfaceType = Configs.isAmbiguousClass(classType);
    }
}
