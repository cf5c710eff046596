/*
 * A Font that also carries a foreground colour. One default instance is shared by all callers of
 * getInstance.
 */
package com.fr.general;

import java.awt.Color;
import java.awt.Font;

/**
 * A font with the colour its text is drawn in.
 */
public class FRFont extends Font {

    /**
     * Created once and shared, so callers must not rely on getting a separate object.
     */
    private static final FRFont DEFAULT = new FRFont(Font.DIALOG, Font.PLAIN, 12, Color.BLACK);

    private final Color foreground;

    public FRFont(String name, int style, int size, Color foreground) {
        super(name, style, size);
        this.foreground = foreground;
    }

    /**
     * The default font: Dialog, plain, 12, black.
     */
    public static FRFont getInstance() {
        return DEFAULT;
    }

    public Color getForeground() {
        return foreground;
    }
}
