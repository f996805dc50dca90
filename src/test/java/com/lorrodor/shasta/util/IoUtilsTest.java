package com.lorrodor.shasta.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening a zip entry by name leaves the stream at that entry's data; a name not in the archive is an IOException. Skipping past a stream's end stops there. */
public class IoUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensTheNamedEntryOrFails() throws Exception {
        File zip = tmp.newFile("doc.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        String[] names = {"a.xml", "dir/b.xml", "c.bin"};
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            out.write(("data of " + name).getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();

        for (String name : names) {
            ZipInputStream in = IoUtils.openZipEntry(zip, name);
            try {
                assertArrayEquals(name, ("data of " + name).getBytes("UTF-8"), IoUtils.readBytes(in, false));
            } finally {
                in.close();
            }
        }

        try {
            IoUtils.openZipEntry(zip, "b.xml");
            fail("an entry missing from the archive must not be found");
        } catch (IOException expected) {
            // the message is the program's hidden text; only the failure matters
        }
    }

    @Test(timeout = 5000)
    public void skipFullyStopsAtEndOfStream() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {1, 2});
        IoUtils.skipFully(in, 5);
        assertEquals(-1, in.read());
    }
}
