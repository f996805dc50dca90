package com.lorrodor.shasta.settings2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/**
 * PropertiesWriter writes the program's enciphered properties file from six arguments. Only its usage
 * branch runs: the cipher key is a hidden text, empty at run time, which the cipher refuses.
 */
public class PropertiesWriterTest {

    @Test
    public void wrongArgumentCountPrintsOnlyTheUsageLine() throws Exception {
        String out = ToolRun.printed(() -> PropertiesWriter.main(new String[] { "settings.bin", "80" }));
        assertEquals(System.lineSeparator(), out);
    }
}
