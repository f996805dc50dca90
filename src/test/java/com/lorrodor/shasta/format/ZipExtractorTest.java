package com.lorrodor.shasta.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plain extractors (003 format.ZipExtractor, 006 io.ZipExtractor, 010 archive.ZipExtractor2) write each
 * entry of a zip archive under the destination folder, making its parent folders.
 */
public class ZipExtractorTest {

    interface Tool { void unpack(File zip, File dir) throws Exception; }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws Exception {
        File zip = temp.newFile("in.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes());
        }
        out.close();
        return zip;
    }

    private void extractsEachEntryUnderTheFolder(Tool tool) throws Exception {
        File zip = zip("a.txt", "hello", "sub/b.txt", "world");
        File out = temp.newFolder("out");
        tool.unpack(zip, out);
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "a.txt").toPath())));
        assertEquals("world", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath())));
    }

    /** An entry whose name leads out of the destination folder is refused, and nothing is written there. */
    private void refusesAnEntryOutsideTheFolder(Tool tool) throws Exception {
        File zip = zip("../evil.txt", "x");
        File out = temp.newFolder("out");
        try {
            tool.unpack(zip, out);
            fail("no error");
        } catch (IOException expected) {
        }
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
    }

    // 003 format.ZipExtractor
    @Test public void formatExtractorExtractsEachEntryUnderTheFolder() throws Exception { extractsEachEntryUnderTheFolder((zip, dir) -> new ZipExtractor().unzip(zip, dir, null)); }
    @Test public void formatExtractorRefusesAnEntryOutsideTheFolder() throws Exception { refusesAnEntryOutsideTheFolder((zip, dir) -> new ZipExtractor().unzip(zip, dir, null)); }

    // 006 io.ZipExtractor
    @Test public void ioExtractorExtractsEachEntryUnderTheFolder() throws Exception { extractsEachEntryUnderTheFolder((zip, dir) -> new com.lorrodor.shasta.io.ZipExtractor().extract(zip, dir, null)); }
    @Test public void ioExtractorRefusesAnEntryOutsideTheFolder() throws Exception { refusesAnEntryOutsideTheFolder((zip, dir) -> new com.lorrodor.shasta.io.ZipExtractor().extract(zip, dir, null)); }

    // 010 archive.ZipExtractor2
    @Test public void extractor2ExtractsEachEntryUnderTheFolder() throws Exception { extractsEachEntryUnderTheFolder((zip, dir) -> new com.lorrodor.shasta.archive.ZipExtractor2().extract(zip, dir, null)); }
    @Test public void extractor2RefusesAnEntryOutsideTheFolder() throws Exception { refusesAnEntryOutsideTheFolder((zip, dir) -> new com.lorrodor.shasta.archive.ZipExtractor2().extract(zip, dir, null)); }
}
