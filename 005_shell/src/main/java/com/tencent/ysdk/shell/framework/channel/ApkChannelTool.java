package com.tencent.ysdk.shell.framework.channel;

import java.io.IOException;
import java.util.zip.ZipFile;

/** Reads the channel that the store writes into the APK's zip comment. */
public class ApkChannelTool {

    /** The APK's zip comment, trimmed ("" when there is none). */
    public static String readChannel(String apkPath) throws IOException {
        ZipFile zip = new ZipFile(apkPath);
        try {
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        } finally {
            zip.close();
        }
    }
}
