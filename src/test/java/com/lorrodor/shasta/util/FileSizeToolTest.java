package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/** FileSizeTool (010) prints a file's name and CRC-32, or only the name of a missing file. */
public class FileSizeToolTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void printsTheNameAndCrc() throws Exception {
        File file = temp.newFile("block.bin");
        byte[] data = { 1, 2, 3, 4, 5, (byte) 200 };
        Files.write(file.toPath(), data);
        CRC32 crc = new CRC32();
        crc.update(data);
        String out = ToolRun.printed(() -> FileSizeTool.main(new String[] { file.getPath() }));
        assertEquals("block.bin" + crc.getValue(), out.trim());
    }

    @Test
    public void missingFileIsReportedOnly() throws Exception {
        File file = new File(temp.getRoot(), "missing.bin");
        String out = ToolRun.printed(() -> FileSizeTool.main(new String[] { file.getPath() }));
        assertEquals(file.getPath(), out.trim());
    }
}
