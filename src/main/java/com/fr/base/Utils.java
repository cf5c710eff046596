/*
 * Copies one stream to another in 8 KB chunks until read returns -1, writing only as many bytes as
 * each read filled.
 */
package com.fr.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class Utils {

    /**
     * Copies the bytes of the stream to its end into the output; neither is closed.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
