package com.lorrodor.shasta.swf.rewrite;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrodor.shasta.ToolRun;

/** SwfInspector reads a movie's tags and prints the movie's name, then whether it stops, matches, exports, has tags 60/61, is flagged and marked. */
public class SwfInspectorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void reportsTheStopActionOnly() throws Exception {
        File movie = ToolRun.stopThenBackMovie(temp.getRoot());
        String out = ToolRun.printed(() -> SwfInspector.main(new String[] { movie.getPath() }));
        assertArrayEquals(new String[] { movie.getPath(), "true", "false", "false", "false", "false" },
                out.trim().split("\\R"));
    }
}
