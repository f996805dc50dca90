package com.lorrodor.shasta.rewriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.ToolRun;
import com.lorrodor.shasta.movie.error.MovieException;

/**
 * MovieLoader (001) loads a movie through its tag scanner and reports what it holds. Its main reads a
 * file whose name is a hidden text, empty at run time, so this goes through loadMovie, which main calls.
 */
public class MovieLoaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void loadsTheFramesAndSeesTheStop() throws Exception {
        File file = ToolRun.stopThenBackMovie(temp.getRoot());
        MovieLoader loader = new MovieLoader();
        Movie movie;
        try (FileInputStream in = new FileInputStream(file)) {
            movie = loader.loadMovie(in, false);
        }
        assertEquals(3, movie.getFrameCount());
        assertTrue(loader.isTruncated()); // the tag scanner's stop flag
        assertFalse(loader.isMalformed());
        assertTrue(loader.isLoading());
    }

    @Test(expected = MovieException.class)
    public void aCutMovieFailsToLoad() throws Exception {
        byte[] whole = Files.readAllBytes(ToolRun.stopThenBackMovie(temp.getRoot()).toPath());
        new MovieLoader().loadMovie(new ByteArrayInputStream(Arrays.copyOf(whole, whole.length - 18)), false);
    }
}
