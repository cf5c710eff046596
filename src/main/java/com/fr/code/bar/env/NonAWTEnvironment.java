/*
 * Environment without AWT whose resolution is fixed by the caller at construction; it supplies no
 * default font and returns null.
 */
package com.fr.code.bar.env;

import java.awt.Font;

/**
 * 非AWT环境默认环境实现。
 */
public class NonAWTEnvironment implements Environment {

    private final int resolution;

    public NonAWTEnvironment(int resolution) {
        super();
        this.resolution = resolution;
    }

    public int getResolution() {
        return this.resolution;
    }

    public Font getDefaultFont() {
        return null;
    }

}
