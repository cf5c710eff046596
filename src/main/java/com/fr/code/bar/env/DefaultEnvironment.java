/*
 * Environment for hosts with AWT: resolution comes from the default toolkit's screen DPI, and the
 * default font is plain 20-point Arial.
 */
package com.fr.code.bar.env;

import java.awt.Font;
import java.awt.Toolkit;

/**
 * 有AWT环境的默认环境
 */
public final class DefaultEnvironment implements Environment {
    public static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 20);

    @Override
    public int getResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    @Override
    public Font getDefaultFont() {
        return DEFAULT_FONT;
    }
}
