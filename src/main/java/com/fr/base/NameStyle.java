/*
 * Shares one default NameStyle, created when the class loads, through getInstance.
 */
package com.fr.base;

/**
 * 按名字引用的样式，找不到名字时用默认的样式
 */
public class NameStyle extends Style {

    private static final NameStyle DEFAULT = new NameStyle();

    public static NameStyle getInstance() {
        return DEFAULT;
    }
}
