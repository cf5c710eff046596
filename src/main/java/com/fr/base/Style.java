/*
 * Holds a cell's font, background and text-layout numbers. Each starts at a default and is read
 * through a getter, and clone makes a shallow copy of the fields.
 */
package com.fr.base;

import com.fr.general.Background;
import com.fr.general.FRFont;

import java.io.Serializable;

/**
 * 单元格样式
 */
public class Style implements Serializable, Cloneable {

    /**
     * Every new Style starts with the font that FRFont.getInstance gives.
     */
    private FRFont font = FRFont.getInstance();
    private Background background = null;
    // degrees
    private int rotation = 0;
    // 0 wraps the text at the cell's width
    private int textStyle = 0;
    // 0 centre, 1 top, 3 bottom
    private int verticalAlignment = 0;
    // points
    private int spacingBefore = 0;
    /**
     * Spacing after and line spacing also start at zero.
     */
    private int spacingAfter = 0;
    private int lineSpacing = 0;
    // 0 left to right, 1 right to left
    private int textDirection = 0;

    public FRFont getFRFont() {
        return font;
    }

    /**
     * @return the background of the cell, null for none
     */
    public Background getBackground() {
        return background;
    }

    public int getRotation() {
        return rotation;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getSpacingBefore() {
        return spacingBefore;
    }

    public int getSpacingAfter() {
        return spacingAfter;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextDirection() {
        return textDirection;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies only the fields, so a clone shares the same font and background
        // objects with the original.
        return super.clone();
    }
}
