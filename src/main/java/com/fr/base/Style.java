package com.fr.base;

import java.awt.Font;
import java.io.Serializable;

/**
 * 单元格样式
 */
public class Style implements Serializable, Cloneable {

    /**
     * The font of a cell whose style names none.
     */
    public static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    private Font font = DEFAULT_FONT;
    // degrees
    private int rotation = 0;
    // 0 wraps the text at the cell's width
    private int textStyle = 0;
    // 0 centre, 1 top, 3 bottom
    private int verticalAlignment = 0;
    // points
    private int spacingBefore = 0;
    private int spacingAfter = 0;
    private int lineSpacing = 0;
    // 0 left to right, 1 right to left
    private int textDirection = 0;

    /**
     * The font of the cell; the report engine's own font type is not part of these sources.
     */
    public Font getFRFont() {
        return font;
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
        return super.clone();
    }
}
