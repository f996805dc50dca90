package com.lorrodor.shasta.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The folder compressors (002 archive.ZipCompressor, 003 format.DirectoryZipper, 006 io.ZipCompressor,
 * 008 archive.ZipPacker) zip the project files of a folder that have the known (hidden, here empty) names.
 */
public class ZipCompressorTest {

    interface Tool { void pack(File zip, File dir) throws Exception; }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Any other file or folder is left out: here every one, so the archive is written with no entries. */
    private void packsOnlyTheKnownFiles(Tool tool) throws Exception {
        File dir = temp.newFolder("site");
        Files.write(new File(dir, "page.txt").toPath(), "text".getBytes());
        Files.write(new File(temp.newFolder("site", "images"), "a.png").toPath(), new byte[] { 1, 2 });
        File zip = new File(temp.getRoot(), "site.zip");
        tool.pack(zip, dir);
        ZipFile zipFile = new ZipFile(zip);
        assertEquals(0, zipFile.size());
        zipFile.close();
    }

    /** An archive that already exists is kept as it is. */
    private void keepsAnExistingArchive(Tool tool) throws Exception {
        File zip = temp.newFile("site.zip");
        Files.write(zip.toPath(), "old".getBytes());
        tool.pack(zip, temp.newFolder("site"));
        assertEquals("old", new String(Files.readAllBytes(zip.toPath())));
    }

    // 002 archive.ZipCompressor
    @Test public void compressorPacksOnlyTheKnownFiles() throws Exception { packsOnlyTheKnownFiles((zip, dir) -> new ZipCompressor().compress(zip, dir, null)); }
    @Test public void compressorKeepsAnExistingArchive() throws Exception { keepsAnExistingArchive((zip, dir) -> new ZipCompressor().compress(zip, dir, null)); }

    // 003 format.DirectoryZipper
    @Test public void directoryZipperPacksOnlyTheKnownFiles() throws Exception { packsOnlyTheKnownFiles((zip, dir) -> new com.lorrodor.shasta.format.DirectoryZipper().zip(zip, dir, null)); }
    @Test public void directoryZipperKeepsAnExistingArchive() throws Exception { keepsAnExistingArchive((zip, dir) -> new com.lorrodor.shasta.format.DirectoryZipper().zip(zip, dir, null)); }

    // 006 io.ZipCompressor
    @Test public void ioCompressorPacksOnlyTheKnownFiles() throws Exception { packsOnlyTheKnownFiles((zip, dir) -> new com.lorrodor.shasta.io.ZipCompressor().compress(zip, dir, null)); }
    @Test public void ioCompressorKeepsAnExistingArchive() throws Exception { keepsAnExistingArchive((zip, dir) -> new com.lorrodor.shasta.io.ZipCompressor().compress(zip, dir, null)); }

    // 008 archive.ZipPacker
    @Test public void zipPackerPacksOnlyTheKnownFiles() throws Exception { packsOnlyTheKnownFiles((zip, dir) -> new ZipPacker().createZip(zip, dir, null)); }
    @Test public void zipPackerKeepsAnExistingArchive() throws Exception { keepsAnExistingArchive((zip, dir) -> new ZipPacker().createZip(zip, dir, null)); }
}
