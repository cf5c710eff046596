/*
 * Wraps a Barbecue barcode so that it is sized and drawn with the font and colours inherited from
 * BarcodeImpl. Before every call, those settings are copied onto the wrapped barcode, so a change
 * made between calls always takes effect. Barbecue output failures are rethrown as
 * BarcodeException.
 */
package com.fr.code.bar.core;

import com.fr.code.BarcodeImpl;
import com.fr.code.bar.BarcodeException;
import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.output.OutputException;

import java.awt.Graphics2D;

/**
 * The barcodes of the Barbecue library: the linear ones and PDF417.
 */
public class LinearBarcode extends BarcodeImpl {

    private final Barcode barcode;

    public LinearBarcode(Barcode barcode) {
        this.barcode = barcode;
    }

    @Override
    public int getWidth() {
        apply();
        return barcode.getWidth();
    }

    @Override
    public int getHeight() {
        apply();
        return barcode.getHeight();
    }

    @Override
    public void draw(Graphics2D g, int x, int y) throws BarcodeException {
        apply();
        try {
            barcode.draw(g, x, y);
        } catch (OutputException e) {
            throw new BarcodeException(e.getMessage(), e);
        }
    }

    /**
     * Runs before size queries as well as before draw, because the font shapes the text under the
     * bars. A null font leaves the barcode's own font in place.
     */
    private void apply() {
        if (font != null) {
            barcode.setFont(font);
        }
        barcode.setForeground(foreground);
        barcode.setBackground(background);
    }
}
