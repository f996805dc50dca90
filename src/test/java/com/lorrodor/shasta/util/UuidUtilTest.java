package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UuidUtilTest {

    @Test
    public void printsTwentyDistinctRandomUuids() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            UuidUtil.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String[] lines = out.toString().trim().split("\\R");
        assertEquals(20, lines.length);
        Set<String> seen = new HashSet<String>();
        for (String line : lines) {
            assertTrue(line, line.matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"));
            seen.add(line);
        }
        assertEquals(20, seen.size());
    }
}
