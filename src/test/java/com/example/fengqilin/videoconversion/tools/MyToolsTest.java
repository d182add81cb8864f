/*
 * Plain JUnit tests of MyTools' name splitting and size formatting. The helper sizes files with
 * RandomAccessFile.setLength, so no content has to be written.
 */
package com.example.fengqilin.videoconversion.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;

public class MyToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splitsANameAtItsLastDot() {
        // Only the last dot splits the name: "a.b.mp4" gives "a.b" and "mp4".
        assertEquals("a.b", MyTools.getFileNameNoEx("a.b.mp4"));
        assertEquals("mp4", MyTools.getExtensionName("a.b.mp4"));
        assertEquals("clip", MyTools.getFileNameNoEx("clip"));
        assertEquals("", MyTools.getExtensionName("clip"));
    }

    private File file(String name, long length) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Creates missing parent folders, so nested names like "dir/sub/two" work.
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(length);
        }
        return file;
    }

    @Test
    public void givesTheSizeInTheUnitThatFits() throws Exception {
        // 1023 is below 1024, so the size stays in bytes with no decimals.
        assertEquals("1023B", MyTools.getAutoFileOrFilesSize(file("a", 1023).getPath()));
        assertEquals("1.50KB", MyTools.getAutoFileOrFilesSize(file("b", 1536).getPath()));
        // 1 << 30 is divided by 1024 three times to reach 1.0, which is printed as "1.00GB".
        assertEquals("1.00GB", MyTools.getAutoFileOrFilesSize(file("c", 1L << 30).getPath()));
    }

    @Test
    public void countsAllThatAFolderHolds() throws Exception {
        file("dir/one", 1L << 20);
        file("dir/sub/two", 1L << 19);
        // 1048576 + 524288 = 1572864 bytes, found by recursing into sub. Dividing by 1024 twice
        // gives 1.5, printed as "1.50MB".
        assertEquals("1.50MB", MyTools.getAutoFileOrFilesSize(new File(tmp.getRoot(), "dir").getPath()));
    }
}
