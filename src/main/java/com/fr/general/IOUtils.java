/*
 * Static IO helpers. Reading streams is delegated to CommonIOUtils, so those methods also close
 * their input. The resource helpers resolve paths from the class path and build text from its
 * files.
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * IO helpers of the product.
 */
public class IOUtils {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        // The stream is closed by CommonIOUtils, even when reading fails.
        return CommonIOUtils.inputStream2Bytes(in);
    }

    /**
     * Writes the image in the format (e.g. "png") to the stream, which stays open; a failure is
     * only logged.
     */
    public static void writeImage(Image image, String format, OutputStream out) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // Any other Image is drawn once into an ARGB buffer of its own size, since ImageIO
            // writes only RenderedImages.
            buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics g = buffered.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            // ImageIO.write returns false when no writer handles the format. That is turned into
            // an IOException so it is logged like a write failure.
            if (!ImageIO.write(buffered, format, out)) {
                throw new IOException("No image writer for format " + format);
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Reads the stream to its end in the given charset and closes it.
     */
    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
        // An unknown charset name throws before any bytes are decoded; the stream is read and
        // closed first.
        return new String(inputStream2Bytes(in), charset);
    }

    /**
     * The resource at the path, looked up through the class; null when there is none.
     */
    public static InputStream getResourceAsStream(String path, Class<?> clazz) {
        return clazz.getResourceAsStream(path);
    }

    /**
     * The properties bundle of the locale at the path (e.g. com/fr/general/locale/fine_core), through the
     * class's loader; a locale without its own file falls back to the base file, never to the
     * locale of the machine.
     */
    public static ResourceBundle getBundle(String path, Locale locale, Class<?> clazz) {
        // FORMAT_PROPERTIES loads only .properties files, not class-based bundles. A bundle found
        // under none of the names throws MissingResourceException.
        return ResourceBundle.getBundle(path, locale, clazz.getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * Copies the characters of the reader to its end into the writer; neither is closed.
     */
    public static void copyCharTo(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        // The writer is flushed so the copied text reaches its target while the writer stays open.
        writer.flush();
    }

    /**
     * The resource at the path from the root of the class path (with or without the leading
     * slash); null when there is none.
     */
    public static InputStream readResource(String path) {
        // The leading slash makes Class.getResourceAsStream resolve from the class-path root
        // instead of from this class's package.
        return getResourceAsStream(path.startsWith("/") ? path : "/" + path, IOUtils.class);
    }

    /**
     * @return the texts (UTF-8) of the class-path resources at the paths, joined by the separator;
     * a path without a resource is left out
     */
    public static String concatFiles(String[] paths, char separator) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            InputStream in = readResource(path);
            if (in == null) {
                continue;
            }
            // The separator is placed only between found texts. With paths a, missing, b and ';'
            // the result is textA;textB, with no separator doubled or left at the end.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // inputStream2String closes each resource stream after reading it.
            sb.append(inputStream2String(in, "UTF-8"));
        }
        return sb.toString();
    }
}
