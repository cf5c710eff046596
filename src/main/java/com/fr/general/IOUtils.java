package com.fr.general;

import java.io.InputStream;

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
}
