/*
 * Hashes text with SHA-1 over its UTF-8 bytes and turns digests into lower-case hex; toHex is also
 * used by MD5 in this package.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 digests of text. */
public class SHA {

    /** The SHA-1 of the text's UTF-8 bytes as lower-case hex. */
    public String digest(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble, then low nibble, each as one digit, so every byte gives exactly two
            // characters: 0x0a gives "0a" and -1 gives "ff", because the mask drops the sign bits.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
