/*
 * Turns a BarcodePainter's settings and text into a BarcodeImpl: a QR code becomes a
 * QRCodeBarcode, and every other type becomes a Barbecue Barcode inside a LinearBarcode, set up
 * for an environment. The public getBarcodeImpl picks that environment from whether AWT is
 * headless. value2Image instead uses a NonAWTEnvironment to size an image, then lets the painter
 * draw into it. Barbecue's exception is rewrapped, so callers only deal with
 * com.fr.code.bar.BarcodeException.
 */
package com.fr.code.bar.core;

import com.fr.base.Style;
import com.fr.code.BarcodeImpl;
import com.fr.code.bar.BarcodeException;
import com.fr.code.bar.env.DefaultEnvironment;
import com.fr.code.bar.env.Environment;
import com.fr.code.bar.env.HeadlessEnvironment;
import com.fr.code.bar.env.NonAWTEnvironment;
import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeFactory;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Builds the barcodes that {@link BarcodeAttr} names: QR codes on ZXing, the others on Barbecue.
 */
public class BarCodeUtils {

    /**
     * A name's position in the array is the type number getBarCodeTypeName maps to it, e.g. 3
     * gives Code128 and 16 gives QRCode.
     */
    private static final String[] TYPE_NAMES = {
            "Code39", "Code39Check", "Codabar", "Code128", "Code128A", "Code128B", "Code128C", "EAN128",
            "USPS", "ShipmentID", "SSCC18", "SCC14", "GTIN", "PDF417", "USD4", "NW7", "QRCode", "ITF25", "EAN13"
    };

    /**
     * @return the name of the barcode type, empty for an unknown type
     */
    public static String getBarCodeTypeName(int type) {
        // Out-of-range numbers such as -1 or 19 give an empty name rather than an exception.
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    /**
     * The barcode of the painter in the environment it is drawn in: the screen's, or 72 dpi
     * without a display.
     *
     * @throws BarcodeException when the type can't encode the painter's text
     */
    public static BarcodeImpl getBarcodeImpl(BarcodePainter painter) throws BarcodeException {
        Environment environment = GraphicsEnvironment.isHeadless() ? new HeadlessEnvironment() : new DefaultEnvironment();
        return getBarcodeImpl(painter, environment);
    }

    private static BarcodeImpl getBarcodeImpl(BarcodePainter painter, Environment environment) throws BarcodeException {
        BarcodeAttr attr = painter.getBarcodeAttr();
        String text = painter.getText();
        // QR codes return here, so the environment's resolution and font and the bar settings
        // below never apply to them.
        if (attr.getType() == BarcodeAttr.QRCODE) {
            return new QRCodeBarcode(text, attr.getRCodeVersion(), attr.getRCodeErrorCorrect(), attr.getRcodeDrawPix());
        }
        try {
            Barcode barcode = createBarcode(attr.getType(), text);
            barcode.setResolution(environment.getResolution());
            // Without a font from the environment, Barbecue's own default font stays.
            if (environment.getDefaultFont() != null) {
                barcode.setFont(environment.getDefaultFont());
            }
            // Widths below 1 are raised to 1 before the cast to int.
            barcode.setBarWidth((int) Math.max(1, attr.getBarWidth()));
            barcode.setBarHeight(attr.getBarHeight());
            barcode.setDrawingText(attr.isDrawingText());
            return new LinearBarcode(barcode);
        } catch (net.sourceforge.barbecue.BarcodeException e) {
            throw new BarcodeException(e.getMessage(), e);
        }
    }

    private static Barcode createBarcode(int type, String text) throws net.sourceforge.barbecue.BarcodeException {
        // Maps each type constant to its Barbecue factory; QRCODE never reaches here because the
        // caller handles it first.
        switch (type) {
            case BarcodeAttr.CODE39CHECK:
                // The true argument makes Barbecue add a check character, which is the only
                // difference from the default case.
                return BarcodeFactory.createCode39(text, true);
            case BarcodeAttr.CODABAR:
                return BarcodeFactory.createCodabar(text);
            case BarcodeAttr.CODE128:
                return BarcodeFactory.createCode128(text);
            case BarcodeAttr.CODE128A:
                return BarcodeFactory.createCode128A(text);
            case BarcodeAttr.CODE128B:
                return BarcodeFactory.createCode128B(text);
            case BarcodeAttr.CODE128C:
                return BarcodeFactory.createCode128C(text);
            case BarcodeAttr.EAN128:
                return BarcodeFactory.createEAN128(text);
            case BarcodeAttr.USPS:
                return BarcodeFactory.createUSPS(text);
            case BarcodeAttr.SHIPMENT_ID:
                return BarcodeFactory.createShipmentIdentificationNumber(text);
            case BarcodeAttr.SSCC_18:
                return BarcodeFactory.createSSCC18(text);
            case BarcodeAttr.SCC_14:
                return BarcodeFactory.createSCC14ShippingCode(text);
            case BarcodeAttr.GTIN:
                return BarcodeFactory.createGlobalTradeItemNumber(text);
            case BarcodeAttr.PDF417:
                return BarcodeFactory.createPDF417(text);
            case BarcodeAttr.USD_4:
                return BarcodeFactory.createUSD4(text);
            case BarcodeAttr.NW_7:
                return BarcodeFactory.createNW7(text);
            case BarcodeAttr.ITF25:
                return BarcodeFactory.createInt2of5(text);
            case BarcodeAttr.EAN13:
                return BarcodeFactory.createEAN13(text);
            default:
                // Every type without a case gets Code39 without a check character, so a number
                // outside the name table still yields a barcode even though getBarCodeTypeName
                // gives it an empty name.
                return BarcodeFactory.createCode39(text, false);
        }
    }

    /**
     * Paints the painter's barcode into an image of the barcode's size on a device of the
     * resolution given, enlarged by the scale (1 or more), the text at the paint resolution.
     *
     * @return the image, 1 x 1 and empty when the barcode can't be built
     */
    public static Image value2Image(BarcodePainter painter, int deviceResolution, Style style, int resolution, int scale) {
        // Starting at 1 x 1 lets a failed build return the smallest valid image, since
        // BufferedImage rejects zero sizes.
        int width = 1;
        int height = 1;
        try {
            // The size comes from a NonAWTEnvironment at deviceResolution, which may differ from
            // the resolution handed to paint below.
            BarcodeImpl barcode = getBarcodeImpl(painter, new NonAWTEnvironment(deviceResolution));
            width = barcode.getWidth();
            height = barcode.getHeight();
        } catch (BarcodeException e) {
            // The empty image is transparent, as TYPE_INT_ARGB pixels start with zero alpha.
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        // A scale of 0 or less counts as 1; e.g. a 120 x 50 barcode at scale 2 gives a 240 x 100
        // image, and g.scale(2, 2) lets the painter draw at 120 x 50 and still fill it.
        int factor = Math.max(1, scale);
        BufferedImage image = new BufferedImage(width * factor, height * factor, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.scale(factor, factor);
        // A null style is replaced by a new default Style, so the painter always gets one.
        painter.paint(g, width, height, resolution, style == null ? new Style() : style);
        g.dispose();
        return image;
    }
}
