package com.fr.code.bar.env;

import java.awt.Font;

/**
 * Where barcodes are drawn: the resolution and the font of their text.
 */
public interface Environment {

    /**
     * @return dots per inch
     */
    int getResolution();

    /**
     * @return the font of the barcode text, null for the barcode's own
     */
    Font getDefaultFont();
}
