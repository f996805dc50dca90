package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/** The checksum printers (003 FileChecksumPrinter, 006 FileChecksumTool) print a file's name and CRC-32, or its encoded form. */
public class FileChecksumPrinterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File file() throws Exception {
        File file = temp.newFile("data.txt");
        Files.write(file.toPath(), "hello world".getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static long crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.US_ASCII));
        return crc.getValue();
    }

    @Test
    public void printerPrintsTheNameAndCrc() throws Exception {
        String path = file().getPath();
        String out = ToolRun.printed(() -> FileChecksumPrinter.main(new String[] { path }));
        assertEquals("data.txt" + crc("hello world"), out.trim());
    }

    /** The encode argument is a hidden text, empty at run time. */
    @Test
    public void printerEncodesTheCrcInBase64Only() throws Exception {
        String path = file().getPath();
        String out = ToolRun.printed(() -> FileChecksumPrinter.main(new String[] { path, "" }));
        String encoded = Base64.getEncoder().encodeToString(Long.toString(crc("hello world")).getBytes());
        assertEquals("data.txt" + encoded, out.trim());
    }

    @Test
    public void toolPrintsTheNameAndCrc() throws Exception {
        String path = file().getPath();
        String out = ToolRun.printed(() -> FileChecksumTool.main(new String[] { path }));
        assertEquals("data.txt" + crc("hello world"), out.trim());
    }
}
