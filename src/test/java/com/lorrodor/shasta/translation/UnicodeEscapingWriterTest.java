package com.lorrodor.shasta.translation;

import static org.junit.Assert.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

public class UnicodeEscapingWriterTest {

    @Test
    public void translationTextKeepsLatin1AndEscapesTheRest() throws Exception {
        StringWriter out = new StringWriter();
        // as PropertyFiles writes a translation file
        BufferedWriter writer = new BufferedWriter(new UnicodeEscapingWriter(out));
        writer.write("caf\u00e9 \u65e5\u672c \u0100");
        writer.flush();
        assertEquals("caf\u00e9 \\u65e5\\u672c \\u0100", out.toString());
    }
}
