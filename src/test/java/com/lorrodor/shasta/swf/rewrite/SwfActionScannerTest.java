package com.lorrodor.shasta.swf.rewrite;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;
import com.lorrodor.shasta.swf.actions.MovieActionAnalyzer;

/**
 * The movie action scanners (007 SwfActionScanner, 008 MovieActionAnalyzer) read a movie and print its
 * action flags: forward jump, backward jump, actions seen, ends with a jump, linear; then those of its clips.
 */
public class SwfActionScannerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void swfActionScannerSeesAForwardAndBackwardJump() throws Exception {
        File movie = ToolRun.stopThenBackMovie(temp.getRoot());
        String out = ToolRun.printed(() -> SwfActionScanner.main(new String[] { movie.getPath() }));
        assertEquals("true true true false false true true true", out.trim().replaceAll("\\s+", " "));
    }

    @Test
    public void movieActionAnalyzerSeesAForwardAndBackwardJump() throws Exception {
        File movie = ToolRun.stopThenBackMovie(temp.getRoot());
        String out = ToolRun.printed(() -> MovieActionAnalyzer.main(new String[] { movie.getPath() }));
        assertEquals("true true true false false true true true", out.trim().replaceAll("\\s+", " "));
    }
}
