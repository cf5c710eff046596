/*
 * Encodes the text once, at construction, into a ZXing module matrix and then paints it as filled
 * squares, each pixels wide. Size and drawing read only the stored matrix and scale, so the
 * content is fixed after construction. Encoding errors surface from the constructor as
 * BarcodeException.
 */
package com.fr.code.bar.core;

import com.fr.code.BarcodeImpl;
import com.fr.code.bar.BarcodeException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Graphics2D;
import java.util.EnumMap;
import java.util.Map;

/**
 * A QR code (ZXing), each module a square of the pixels given.
 */
public class QRCodeBarcode extends BarcodeImpl {

    private final BitMatrix matrix;
    private final int pixels;

    /**
     * @param version         1 to 40, 0 or less for the smallest that holds the text
     * @param errorCorrection 0 to 3 for L, M, Q and H
     */
    public QRCodeBarcode(String text, int version, int errorCorrection, int pixels) throws BarcodeException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Margin 0 means the matrix holds only the symbol's own modules, with no quiet zone around
        // them.
        hints.put(EncodeHintType.MARGIN, 0);
        // The level is clamped to 0..3 before it indexes L, M, Q and H, so 7 gives H and -1 gives
        // L.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[Math.max(0, Math.min(3, errorCorrection))]);
        if (version > 0) {
            hints.put(EncodeHintType.QR_VERSION, version);
        }
        try {
            // Asking for size 0 by 0 keeps one matrix cell per module, which leaves all scaling to
            // pixels.
            this.matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            throw new BarcodeException(e.getMessage(), e);
        }
        this.pixels = Math.max(1, pixels);
    }

    @Override
    public int getWidth() {
        // For example, a 21-module matrix with pixels 4 is 84 pixels wide.
        return matrix.getWidth() * pixels;
    }

    @Override
    public int getHeight() {
        return matrix.getHeight() * pixels;
    }

    @Override
    public void draw(Graphics2D g, int x, int y) {
        g.setColor(background);
        // The whole area is filled with the background first, and only the set cells are then
        // painted over it.
        g.fillRect(x, y, getWidth(), getHeight());
        g.setColor(foreground);
        for (int row = 0; row < matrix.getHeight(); row++) {
            for (int column = 0; column < matrix.getWidth(); column++) {
                if (matrix.get(column, row)) {
                    g.fillRect(x + column * pixels, y + row * pixels, pixels, pixels);
                }
            }
        }
    }
}
