/*
 * Turns a password into Base64 text of its AES encryption under a key built into the class, and
 * back. encrypt and decrypt are exact inverses: UTF-8 bytes, cipher, then Base64 one way, and the
 * reverse the other.
 */
package com.fr.security;

import com.fr.stable.StringUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * Reversible encoding of the passwords that the configuration beans store, so that the stored
 * form is never the plain text. AES with one fixed key, Base64 text. Null and empty pass through.
 */
public class SecurityToolbox {

    private static final String ALGORITHM = "AES";
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "com.fr.config.pw".getBytes(StandardCharsets.UTF_8), ALGORITHM);

    public static String encrypt(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        // Text that is not Base64 fails in the decoder with IllegalArgumentException; Base64 not
        // produced by encrypt is usually rejected by the cipher and surfaces as
        // IllegalStateException.
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] bytes) {
        try {
            // A new Cipher is created on every call, so concurrent callers never share one
            // cipher's state.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, KEY);
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            // Checked cipher errors are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
