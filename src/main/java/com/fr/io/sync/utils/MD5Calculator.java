/*
 * Computes lowercase hex MD5 digests of a byte array or of an input stream; both paths end in
 * toHex, so an MD5 is 32 hex characters. A missing MD5 algorithm becomes IllegalStateException,
 * although every Java platform must provide MD5.
 */
package com.fr.io.sync.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算流内容的MD5
 */
public class MD5Calculator {

    private static final int BUFFER_LEN = 8192;

    /**
     * 读完整个流，不关闭它
     *
     * @return 十六进制的MD5，流为null或读取失败时为空字符串
     */
    public static String calculateMD5(InputStream in) {
        if (in == null) {
            return StringUtils.EMPTY;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            DigestInputStream digestIn = new DigestInputStream(in, digest);
            byte[] buffer = new byte[BUFFER_LEN];
            // The loop body is empty because DigestInputStream updates the digest as bytes pass
            // through read.
            while (digestIn.read(buffer) != -1) {
                // read through the digest
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // A read failure is logged and gives the same empty string as a null stream, so
            // callers can't tell the two apart.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String calculateMD5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte gives its unsigned value in two digits, e.g. 10 gives "0a" and -1
            // gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
