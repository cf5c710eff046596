/*
 * Environment without AWT: resolution is always 72 dots per inch, and no default font is supplied,
 * so getDefaultFont returns null.
 */
package com.fr.code.bar.env;

import java.awt.Font;

/**
 * 无AWT环境默认环境实现。
 */
public final class HeadlessEnvironment implements Environment {
    public static final int DEFAULT_RESOLUTION = 72;

    public HeadlessEnvironment() {}

    public int getResolution() {
        return DEFAULT_RESOLUTION;
    }

    public Font getDefaultFont() {
        return null;
    }

}
