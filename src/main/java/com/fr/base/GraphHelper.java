/*
 * Measures fonts with one shared Graphics2D, taken from a 1x1 image made when the class loads, so
 * no window or screen is needed.
 */
package com.fr.base;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Measures text off screen, so it works without a display.
 */
public class GraphHelper {

    private static final Graphics2D GRAPHICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    public static FontMetrics getFontMetrics(Font font) {
        return GRAPHICS.getFontMetrics(font);
    }
}
