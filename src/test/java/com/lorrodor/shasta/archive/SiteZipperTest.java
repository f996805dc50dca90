package com.lorrodor.shasta.archive;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.lorrodor.shasta.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The site packers (002 archive.SiteZipper, 003 format.ZipPacker, 010 archive.ZipArchiver) zip a folder's
 * known files and each subfolder as an encrypted inner archive; without arguments they print their usage.
 * (Their packing itself cannot run here: their temp folder and cipher come from hidden, empty, texts.)
 */
public class SiteZipperTest {

    interface Tool { void main(String[] args) throws Exception; }

    /** Each main makes the one application instance: clear it before and after. */
    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    /** The missing-argument line and the four usage lines (their texts are hidden, so blank). */
    private void printsItsUsageWithoutArguments(Tool tool) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            tool.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        assertEquals(5, out.toString().split("\\R", -1).length - 1);
    }

    @Test public void siteZipperPrintsItsUsageWithoutArguments() throws Exception { printsItsUsageWithoutArguments(SiteZipper::main); }
    @Test public void formatZipPackerPrintsItsUsageWithoutArguments() throws Exception { printsItsUsageWithoutArguments(com.lorrodor.shasta.format.ZipPacker::main); }
    @Test public void zipArchiverPrintsItsUsageWithoutArguments() throws Exception { printsItsUsageWithoutArguments(ZipArchiver::main); }
}
