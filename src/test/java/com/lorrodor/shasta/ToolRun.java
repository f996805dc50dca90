package com.lorrodor.shasta;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Movie;

/** Test support: runs a tool's main and returns what it printed; writes small movies. */
public final class ToolRun {

    public interface Main {
        void run() throws Exception;
    }

    private ToolRun() {
    }

    /** What the tool printed on standard output. */
    public static String printed(Main main) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.run();
        } finally {
            System.setOut(saved);
        }
        return printed.toString();
    }

    /** A three-frame movie: the first frame stops, the second has no actions, the third goes back a frame. */
    public static File stopThenBackMovie(File dir) throws Exception {
        Movie movie = new Movie();
        Actions first = movie.appendFrame().actions(5);
        first.stop();
        first.end();
        first.done();
        movie.appendFrame();
        Actions third = movie.appendFrame().actions(5);
        third.prevFrame();
        third.end();
        third.done();
        File file = new File(dir, "movie.swf");
        movie.write(file.getPath());
        return file;
    }
}
