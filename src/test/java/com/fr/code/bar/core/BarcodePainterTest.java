/*
 * Paints a barcode of every type into a white 600 by 120 image and requires that something
 * non-white gets drawn. The QR code's JSON image output must decode back to its text with ZXing. A
 * text that its type rejects must paint nothing, and CODE128 must drop non-ASCII text. Painter
 * attributes and text must also survive a round trip through XML.
 */
package com.fr.code.bar.core;

import com.fr.base.Style;
import com.fr.code.bar.BarcodeException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BarcodePainterTest {

    /**
     * Indexed by barcode type number: entry i is the text painted for type i, so the order has to
     * follow the type numbering. The loop covers types 0 to TEXTS.length - 1.
     */
    private static final String[] TEXTS = {"FINE-2024", "FINE", "A123456B", "Fine 128", "FINE128", "Fine128", "123456",
            "0112345678901231", "123456789012345678", "12345678901234567", "12345678901234567", "1234567890123",
            "1234567890123", "pdf text", "A1234B", "A1234B", "扫一扫 https://fine.test", "123456", "690123456789"};

    /**
     * Pre-fills the image with white so that blank can tell afterwards whether the painter drew
     * anything.
     */
    private static BufferedImage paint(BarcodePainter painter) {
        BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 600, 120);
        painter.paint(g, 600, 120, 72, new Style());
        g.dispose();
        return image;
    }

    private static boolean blank(BufferedImage image) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask drops the alpha byte, so any pixel whose RGB is not pure white counts
                // as drawn.
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void paintsEachTypeAndTheQRCodeReadsBack() throws Exception {
        for (int type = 0; type < TEXTS.length; type++) {
            assertFalse(BarCodeUtils.getBarCodeTypeName(type), blank(paint(new BarcodePainter(new BarcodeAttr(type), TEXTS[type]))));
        }
        BarcodeAttr attr = new BarcodeAttr(BarcodeAttr.QRCODE);
        attr.setRcodeDrawPix(3);
        // The anonymous Repository overrides only getResolution, returning 96. The 72 and 1 are
        // passed to toJSONObject as separate arguments.
        JSONObject json = new BarcodePainter(attr, TEXTS[BarcodeAttr.QRCODE]).toJSONObject(null, new Repository() {
            public int getResolution() {
                return 96;
            }
        }, 72, 1);
        assertEquals("image", json.getString("type"));
        // The "value" field holds Base64 image bytes that ImageIO can read. Their pixels are fed
        // to QRCodeReader, which must return the exact text, including its non-ASCII characters.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(json.getString("value"))));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(TEXTS[BarcodeAttr.QRCODE], read);
    }

    @Test
    public void aTextTheTypeRejectsPaintsNothing() {
        BarcodePainter painter = new BarcodePainter(new BarcodeAttr(BarcodeAttr.EAN13), "NOT-A-NUMBER");
        try {
            // getBarcodeImpl throws for this text. paint must swallow the same failure and leave
            // the image fully white.
            BarCodeUtils.getBarcodeImpl(painter);
            fail();
        } catch (BarcodeException expected) {
            assertTrue(blank(paint(painter)));
        }
        // CODE128 takes no Chinese characters, so the painter keeps no text at all and getText
        // gives null.
        assertNull(new BarcodePainter(new BarcodeAttr(BarcodeAttr.CODE128), "中文").getText());
    }

    @Test
    public void attributesAndTextSurviveTheirXML() throws Exception {
        for (BarcodeAttr attr : new BarcodeAttr[]{new BarcodeAttr(), new BarcodeAttr(BarcodeAttr.PDF417)}) {
            // Text drawing is on only for a CODE39 attribute, and bar size is set only for other
            // types. The two attributes therefore carry different field values into the XML.
            attr.setDrawingText(attr.getType() == BarcodeAttr.CODE39);
            if (attr.getType() != BarcodeAttr.CODE39) {
                attr.setBarWidth(2);
                attr.setBarHeight(50);
            }
            BarcodePainter painter = new BarcodePainter(attr, "FINE");
            StringWriter out = new StringWriter();
            XMLPrintWriter writer = XMLPrintWriter.create(out);
            painter.writeXML(writer);
            // Flushed before the buffer is read, otherwise buffered XML could be missing from the
            // string.
            writer.flush();
            BarcodePainter read = new BarcodePainter();
            XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
            // Passing depends on BarcodePainter.equals comparing both the attributes and the text.
            assertEquals(painter, read);
        }
    }
}
