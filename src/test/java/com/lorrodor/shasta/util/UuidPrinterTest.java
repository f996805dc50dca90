package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/** The UUID printer (007 copy of 002 UuidUtil, with its own code) prints twenty distinct version 4 UUIDs. */
public class UuidPrinterTest {

    @Test
    public void printsTwentyDistinctRandomUuids() throws Exception {
        String[] lines = ToolRun.printed(() -> UuidPrinter.main(new String[0])).trim().split("\\R");
        Set<String> seen = new HashSet<String>();
        for (String line : lines) {
            assertEquals(4, java.util.UUID.fromString(line).version());
            seen.add(line);
        }
        assertEquals(20, seen.size());
        assertEquals(20, lines.length);
    }
}
