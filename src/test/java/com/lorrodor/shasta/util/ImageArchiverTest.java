package com.lorrodor.shasta.util;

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
 * The image archiver packs a cursor image into a plain image file and a hot-spot properties file, or back;
 * asked to pack a missing image it prints its usage and makes no destination. (Packing itself cannot run
 * here: its command words, file names and image format are hidden, empty, texts.)
 */
public class ImageArchiverTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Each main makes the one application instance: clear it before and after. */
    @Before
    @After
    public void clearTheApplication() {
        if (Application.getInstance() != null) Application.getInstance().clearInstance();
    }

    @Test
    public void printsItsUsageForAMissingImage() throws Exception {
        File out = new File(temp.getRoot(), "out");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ImageArchiver.main(new String[] { "", new File(temp.getRoot(), "missing.cur").getPath(), out.getPath() });
        } finally {
            System.setOut(console);
        }
        assertEquals(6, printed.toString().split("\\R", -1).length - 1);
        assertFalse(out.exists());
    }
}
