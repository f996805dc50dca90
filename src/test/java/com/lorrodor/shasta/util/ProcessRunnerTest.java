package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A child that writes much to stderr before it ends stdout runs to its end; both outputs come back whole. */
public class ProcessRunnerTest {

    @Test(timeout = 10000)
    public void largeStderrBeforeStdoutDoesNotHang() throws Exception {
        StringBuffer out = new StringBuffer();
        StringBuffer err = new StringBuffer();
        String[] command = {"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' x >&2; echo done"};
        assertEquals(0, ProcessRunner.run(command, null, out, err, false));
        assertEquals("done\n", out.toString());
        assertEquals(200001, err.length());
    }
}
