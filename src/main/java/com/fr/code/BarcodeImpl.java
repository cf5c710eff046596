/*
 * Base of barcodes that report their own pixel size and draw at a given point, with font and
 * colors as settings shared by all kinds.
 */
package com.fr.code;

import com.fr.code.bar.BarcodeException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A barcode of a text, drawn at its own size.
 */
public abstract class BarcodeImpl {

    /**
     * Stays null until setFont is called.
     */
    protected Font font;
    /**
     * Black bars on a white background unless set otherwise.
     */
    protected Color foreground = Color.BLACK;
    protected Color background = Color.WHITE;

    public void setFont(Font font) {
        this.font = font;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * @return the width in pixels
     */
    public abstract int getWidth();

    /**
     * @return the height in pixels
     */
    public abstract int getHeight();

    /**
     * Draws the barcode with its top left corner at (x, y).
     */
    public abstract void draw(Graphics2D g, int x, int y) throws BarcodeException;
}
