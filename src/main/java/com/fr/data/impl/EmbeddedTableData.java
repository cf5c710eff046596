package com.fr.data.impl;

import com.fr.general.GeneralUtils;

import java.util.function.Function;

/**
 * Table data held in the template itself.
 */
public class EmbeddedTableData {

    /**
     * The name under which a column class is written; {@link #classForName} reads it back.
     */
    public static final Function<Class, String> CLASS2NAME = new Function<Class, String>() {
        @Override
        public String apply(Class type) {
            return type.getName();
        }
    };

    public static Class classForName(String name) throws ClassNotFoundException {
        return GeneralUtils.classForName(name.trim());
    }
}
