/*
 * Reads Flash SWF data through the cyravik reader library to get a movie's size, duration and
 * timeline features, and picks a playback rule from those features. readMovieInfo builds a full
 * Movie model and records its features in a DisplayOptions. readDimension uses a lighter tag
 * handler that only collects width and height. selectController takes a DisplayOptions and maps
 * its flags to one of the rule classes.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.cyravik.viewlet.ViewletMovieFeaturesParser;
import com.lorrodor.shasta.rules.FlaggedLinkRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroRule;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SwfInfoReader {

    public static DisplayOptions readMovieInfo(File f) throws Exception {
        return readMovieInfo(new FileInputStream(f));
    }

    public static DisplayOptions readMovieInfo(byte[] data) throws Exception {
        return readMovieInfo(new ByteArrayInputStream(data));
    }

    /**
     * The stream is read to its end here. Closing it is left to whoever supplied it.
     */
    public static DisplayOptions readMovieInfo(InputStream is) throws Exception {
        DisplayOptions rtn;

        MovieBuilder b = new MovieBuilder();
        SWFTagParser parser = new SWFTagParser(b);

        SWFReader r = new SWFReader(parser, is);
        r.readFile();

        Movie m = b.getMovie();

        ViewletMovieFeaturesParser ex = new ViewletMovieFeaturesParser();
        ex.parseMainTimeline(m);

        // Child clips are parsed only when the main timeline leaves at least one of these five
        // features unfound. The stop-at-end feature is not part of this check.
        if (!ex.isHasActions() ||
                !ex.isHasLoop() ||
                !ex.isHasStop() ||
                !ex.isHasLastFrameNotification() ||
                !ex.isHasLoopAtEnd()) {
            ex.parseChildClips(m);
        }

        // This is the duration in milliseconds, truncated. For example, 300 frames at 12 frames
        // per second gives 1000.0 * 300 / 12 = 25000. The division is done in double, so a zero
        // frame rate yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
        int level = (int) (1000.0 * m.getFrameCount() / m.getFrameRate());

        rtn = new DisplayOptions();
        // Features are stored in general-purpose DisplayOptions properties: actions as visible,
        // loop as selected, stop as editable, last-frame notification as focusable, loop at end as
        // opaque, stop at end as resizable, and duration as level. selectController reads them
        // back under the same mapping.
        rtn.setSize(new Dimension(m.getWidth(), m.getHeight()));
        rtn.setVisible(ex.isHasActions());
        rtn.setSelected(ex.isHasLoop());
        rtn.setEditable(ex.isHasStop());
        rtn.setFocusable(ex.isHasLastFrameNotification());
        rtn.setOpaque(ex.isHasLoopAtEnd());
        rtn.setResizable(ex.isHasStopAtEnd());
        rtn.setLevel(level);

        return rtn;
    }

    public static Dimension readDimension(File f) throws Exception {
        Dimension rtn;

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(f));
            rtn = readDimension(StreamUtils.readAllBytes(is));
        } finally {
            StreamUtils.closeQuietly(is);
        }

        return rtn;
    }

    public static Dimension readDimension(byte[] data) throws Exception {
        Dimension rtn;

        ByteArrayInputStream bais = null;
        // SwfDimensionReader is the tag handler here, so no Movie is built. The size comes from
        // what it collected during readFile.
        SwfDimensionReader d = new SwfDimensionReader(null);
        try {
            bais = new ByteArrayInputStream(data);
            SWFReader r = new SWFReader(d, bais);
            r.readFile();

            rtn = new Dimension(d.getWidth(), d.getHeight());
        } finally {
            StreamUtils.closeQuietly(bais);
        }

        return rtn;
    }

    public static int readDurationMillis(byte[] data) throws Exception {
        int rtn;

        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(data);

            MovieBuilder b = new MovieBuilder();
            SWFTagParser parser = new SWFTagParser(b);

            SWFReader r = new SWFReader(parser, bais);
            r.readFile();

            Movie m = b.getMovie();

            // The frame count is cast to double before dividing, so the fraction is kept until the
            // final cast. For example, 90 frames at 30 fps gives 3.0 seconds, or 3000
            // milliseconds.
            double seconds = (double) m.getFrameCount() / m.getFrameRate();

            rtn = (int) (seconds * 1000.0);
        } finally {
            StreamUtils.closeQuietly(bais);
        }

        return rtn;
    }

    /**
     * With haltFlag zero the choices are: ResetRule when focusable. Otherwise, for visible
     * options: FlaggedLinkRule when neither selected nor editable but resizable, ShiftLengthAction
     * when neither and not resizable, and ZeroRule when selected or editable. Options that are not
     * visible get ShiftLengthAction. With a nonzero haltFlag every early return is skipped, so
     * ShiftLengthAction is returned.
     */
    public static LinkType selectController(DisplayOptions opt) {
        LinkType rtn;

        int haltFlag = LogConfig.haltFlag;

        if (opt.isFocusable()) {
            rtn = new ResetRule();

            if (haltFlag == 0) {
                return rtn;
            }
        }

        if (opt.isVisible()) {
            int i = 0;
            // i is 1 when the movie loops or stops and 0 otherwise. For example, a movie with
            // actions and a stop has visible and editable set, so it gets ZeroRule.
            if (opt.isSelected() || opt.isEditable()) {
                i++;
            }

            if (i == 0) {
                if (opt.isResizable()) {
                    rtn = new FlaggedLinkRule();

                    if (haltFlag == 0) {
                        return rtn;
                    }
                }

                rtn = new ShiftLengthAction();

                if (haltFlag == 0) {
                    return rtn;
                }
            }

            rtn = new ZeroRule();

            if (haltFlag == 0) {
                return rtn;
            }
        }

        rtn = new ShiftLengthAction();

        return rtn;
    }

}
