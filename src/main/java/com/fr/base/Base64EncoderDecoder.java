/*
 * Encodes and decodes bytes as Base64 by passing them straight to the Commons Codec Base64 class,
 * with no logic of its own.
 */
package com.fr.base;

import com.fr.third.org.apache.commons.codec.binary.Base64;

/**
 * Base64 of bytes, without line breaks.
 */
public class Base64EncoderDecoder {

    public static byte[] encodeBase64(byte[] bytes) {
        return Base64.encodeBase64(bytes);
    }

    public static byte[] decodeBase64(byte[] bytes) {
        return Base64.decodeBase64(bytes);
    }
}
