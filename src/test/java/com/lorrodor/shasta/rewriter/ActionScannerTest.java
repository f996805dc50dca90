package com.lorrodor.shasta.rewriter;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/** ActionScanner (001) reads a movie and prints its action flags: forward jump, backward jump, actions seen, ends with a jump, linear. */
public class ActionScannerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void stopThenPrevFrameIsAForwardAndBackwardJump() throws Exception {
        File movie = ToolRun.stopThenBackMovie(temp.getRoot());
        String out = ToolRun.printed(() -> ActionScanner.main(new String[] { movie.getPath() }));
        assertEquals("true true true false false true true true", out.trim().replaceAll("\\s+", " "));
    }
}
