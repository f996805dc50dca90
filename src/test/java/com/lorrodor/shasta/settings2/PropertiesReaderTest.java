package com.lorrodor.shasta.settings2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/**
 * PropertiesReader prints the settings of an enciphered properties file. Only its usage branch runs:
 * the cipher key is a hidden text, empty at run time, which the cipher refuses.
 */
public class PropertiesReaderTest {

    @Test
    public void noFileArgumentPrintsOnlyTheUsageLine() throws Exception {
        String out = ToolRun.printed(() -> PropertiesReader.main(new String[0]));
        assertEquals(System.lineSeparator(), out);
    }
}
