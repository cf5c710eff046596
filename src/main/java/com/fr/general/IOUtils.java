package com.fr.general;

import java.io.IOException;
import java.io.InputStream;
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
        return CommonIOUtils.inputStream2Bytes(in);
    }

    /**
     * Reads the stream to its end in the given charset and closes it.
     */
    public static String inputStream2String(InputStream in, String charset) throws UnsupportedEncodingException {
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
        writer.flush();
    }
}
