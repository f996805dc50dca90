package com.lorrodor.shasta.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The capture-file dumper lists a recording's records by kind and stops at its end record. */
public class CaptureFileDumperTest {

    @Test
    public void listsTheRecordsUpToTheEnd() throws Exception {
        File file = File.createTempFile("capture", ".cap");
        file.deleteOnExit();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[] { 'Q', 'C', 'F' });
        out.writeByte(3);
        out.writeInt(640);
        out.writeInt(480);
        out.writeInt(320);
        out.writeInt(240);
        out.writeInt(RecordType.MOUSE_MOVE.ordinal());
        out.writeInt(8);
        out.writeInt(10);
        out.writeInt(20);
        out.writeInt(99);
        out.writeInt(0);
        out.writeInt(RecordType.END.ordinal());
        out.writeInt(0);
        out.writeInt(RecordType.CURSOR.ordinal());
        out.close();

        PrintStream saved = System.out;
        PrintStream savedErr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        try {
            CaptureFileDumper.main(new String[] { file.getPath() });
        } finally {
            System.setOut(saved);
            System.setErr(savedErr);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("QCF"));
        assertTrue(text, text.contains("640") && text.contains("240"));
        assertTrue(text, text.indexOf("MOUSE_MOVE") < text.indexOf("END"));
        assertTrue(text, !text.contains("CURSOR"));
        assertEquals("", errors.toString());
    }
}
