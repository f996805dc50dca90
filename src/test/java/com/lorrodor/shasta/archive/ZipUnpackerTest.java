package com.lorrodor.shasta.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import com.lorrodor.shasta.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The site unpackers (002 archive.ZipUnpacker, 003 format.Unzipper, 006 io.JarUnpacker, 010 archive.ZipExtractor)
 * decrypt each entry of a site archive and unpack it into the destination; given a missing archive they print
 * their usage and make no destination. (Unpacking itself cannot run here: their temp folder and cipher come
 * from hidden, empty, texts.)
 */
public class ZipUnpackerTest {

    interface Tool { void main(String[] args) throws Exception; }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Each main makes the one application instance: clear it before and after. */
    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    private void printsItsUsageForAMissingArchive(Tool tool) throws Exception {
        File out = new File(temp.getRoot(), "out");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            tool.main(new String[] { new File(temp.getRoot(), "missing.zip").getPath(), out.getPath() });
        } finally {
            System.setOut(console);
        }
        assertEquals(5, printed.toString().split("\\R", -1).length - 1);
        assertFalse(out.exists());
    }

    @Test public void zipUnpackerPrintsItsUsageForAMissingArchive() throws Exception { printsItsUsageForAMissingArchive(ZipUnpacker::main); }
    @Test public void unzipperPrintsItsUsageForAMissingArchive() throws Exception { printsItsUsageForAMissingArchive(com.lorrodor.shasta.format.Unzipper::main); }
    @Test public void jarUnpackerPrintsItsUsageForAMissingArchive() throws Exception { printsItsUsageForAMissingArchive(com.lorrodor.shasta.io.JarUnpacker::main); }
    @Test public void zipExtractorPrintsItsUsageForAMissingArchive() throws Exception { printsItsUsageForAMissingArchive(ZipExtractor::main); }
}
