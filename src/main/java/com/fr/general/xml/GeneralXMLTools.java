/*
 * Converts binary payloads, images, XMLable objects and simple values to and from XML text. Bytes
 * and images are carried as Base64, and images are encoded as PNG, while the older raw-pixel form
 * can still be read. writeObject and readObject are a pair that share the type codes in attribute
 * "t".
 */
package com.fr.general.xml;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.org.apache.commons.codec.binary.Base64;

import javax.imageio.ImageIO;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Date;

/**
 * Writes and reads binary data, images and XMLable objects in XML.
 */
public class GeneralXMLTools {

    /**
     * One shared zero-length array, returned whenever the element has no text.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Writes the bytes as the Base64 text of the element being written.
     */
    public static void writeByteArray(XMLPrintWriter writer, byte[] bytes) {
        writer.textNode(Base64.encodeBase64String(bytes));
    }

    /**
     * Reads the Base64 text of the element the reader stands on, up to its end.
     */
    public static byte[] readByteArray(XMLableReader reader) {
        String text = reader.getElementValue();
        // Trimming drops the whitespace and line breaks around the text in the document before
        // decoding.
        return text == null ? EMPTY_BYTES : Base64.decodeBase64(text.trim());
    }

    /**
     * The image as the Base64 text of its PNG form.
     */
    public static String imageEncode(Image image) {
        // An image that is not buffered is first drawn into an ARGB copy, because ImageIO writes
        // only RenderedImages.
        BufferedImage buffered = toBufferedImage(image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return Base64.encodeBase64String(out.toByteArray());
    }

    /**
     * Reads the image from the bytes of the text {@link #imageEncode} gives.
     *
     * @return the image, or null when the bytes hold none
     */
    public static Image imageDecode(byte[] bytes) {
        try {
            // The argument is the bytes of the Base64 text, decoded here first; ImageIO.read
            // returns null when no reader recognises the format.
            return ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(bytes)));
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads an image of the old form: the Base64 text of its ARGB pixels, row by row.
     */
    public static Image deprecatedDecodeImage(int width, int height, byte[] bytes) {
        // ByteBuffer reads big-endian, so each group of four bytes forms one pixel with alpha in
        // the top byte. Example: width 2 and height 3 need 6 ints, that is 24 decoded bytes. Fewer
        // bytes make get throw BufferUnderflowException, and extra bytes are ignored.
        IntBuffer pixels = ByteBuffer.wrap(Base64.decodeBase64(bytes)).asIntBuffer();
        int[] argb = new int[width * height];
        pixels.get(argb);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        return image;
    }

    /**
     * Writes the object as an element of the tag, with its class in the attribute "class".
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tagName) {
        // A null object writes no element at all, so readers must allow the element to be absent.
        if (xmlable == null) {
            return;
        }
        writer.startTAG(tagName).attr("class", xmlable.getClass().getName());
        xmlable.writeXML(writer);
        writer.end();
    }

    /**
     * Writes a plain value as an element "O": its type in the attribute "t" (S text, I, L, D, F,
     * BD numbers, B boolean, DT date in milliseconds), its text as the element's text.
     */
    public static void writeObject(XMLPrintWriter writer, Object value) {
        // The checks run in this order. Any other type, null included, is written as "S" with
        // String.valueOf text, so null comes back as the string "null" and a Short comes back as a
        // String.
        String type = value instanceof Integer ? "I" : value instanceof Long ? "L" : value instanceof Double ? "D"
                : value instanceof Float ? "F" : value instanceof BigDecimal ? "BD" : value instanceof Boolean ? "B"
                : value instanceof Date ? "DT" : "S";
        // Dates, subclasses included, are written as epoch milliseconds and read back as a plain
        // java.util.Date.
        String text = value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value);
        writer.startTAG("O").attr("t", type).textNode(text).end();
    }

    /**
     * Reads the value of the element "O" the reader stands on, as {@link #writeObject} wrote it.
     */
    public static Object readObject(XMLableReader reader) {
        String type = reader.getAttrAsString("t", "S");
        String text = reader.getElementValue();
        // A missing "t" reads as text, and an element without text yields null whatever its type.
        if (text == null || "S".equals(type)) {
            return text;
        }
        switch (type) {
            case "I":
                return Integer.valueOf(text.trim());
            case "L":
                return Long.valueOf(text.trim());
            case "D":
                return Double.valueOf(text.trim());
            case "F":
                return Float.valueOf(text.trim());
            case "BD":
                return new BigDecimal(text.trim());
            // Any text other than "true", ignoring case, reads as false.
            case "B":
                return Boolean.valueOf(text.trim());
            // DT and any unknown code end up here and must hold a long, or NumberFormatException
            // is thrown.
            default:
                return new Date(Long.parseLong(text.trim()));
        }
    }

    private static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // getWidth and getHeight return -1 for an image that has not loaded yet, and that makes
        // this constructor throw.
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = buffered.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
