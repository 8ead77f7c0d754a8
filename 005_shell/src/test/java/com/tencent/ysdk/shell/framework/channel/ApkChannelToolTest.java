/*
 * Tests ApkChannelTool.readChannel on zip files built in a temporary folder. The channel is
 * expected to be the archive comment with its surrounding whitespace trimmed. It should be empty
 * when the archive has no comment, and a file that is not a zip should raise an IOException.
 */
package com.tencent.ysdk.shell.framework.channel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkChannelToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one small entry so that the file is a valid archive. It sets the archive comment only
     * when one is given, so passing null yields a zip with no comment.
     */
    private File apk(String comment) throws IOException {
        File file = folder.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {1, 2, 3});
        zip.closeEntry();
        if (comment != null) {
            zip.setComment(comment);
        }
        zip.close();
        return file;
    }

    @Test
    public void channelIsTheZipComment() throws IOException {
        assertEquals("10031234", ApkChannelTool.readChannel(apk(" 10031234\n").getPath()));
        assertEquals("", ApkChannelTool.readChannel(apk(null).getPath()));
    }

    @Test(expected = IOException.class)
    public void aFileThatIsNoZipFailsWithIOException() throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), "not a zip".getBytes("UTF-8"));
        ApkChannelTool.readChannel(file.getPath());
    }
}
