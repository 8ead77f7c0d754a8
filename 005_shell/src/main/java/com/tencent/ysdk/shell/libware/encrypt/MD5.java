/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and hex-encoding the
 * digest with SHA.toHex.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests. */
public class MD5 {

    /** The file's MD5 as lower-case hex, or "" when it cannot be read. */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                // Closing in finally releases the file even when a read fails; that failure, like
                // a missing file, still reaches the catch below and yields an empty string.
                in.close();
            }
            return SHA.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
