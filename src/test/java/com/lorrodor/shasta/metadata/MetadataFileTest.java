package com.lorrodor.shasta.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/**
 * MetadataFile prints the author of a project file's metadata. Only its missing-file branch runs: the
 * metadata element names are hidden texts, empty at run time, and no XML element has an empty name.
 */
public class MetadataFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void missingFileIsReportedAndNothingPrinted() throws Exception {
        String path = new File(temp.getRoot(), "none.xmp").getPath();
        PrintStream savedErr = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        String out;
        try {
            out = ToolRun.printed(() -> MetadataFile.main(new String[] { path }));
        } finally {
            System.setErr(savedErr);
        }
        assertEquals("", out);
        assertTrue(errors.toString(), errors.toString().contains("FileNotFoundException"));
    }
}
