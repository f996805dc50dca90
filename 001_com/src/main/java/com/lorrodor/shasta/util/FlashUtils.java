/*
 * Loads SWF movies into a Movie and turns what an ActionScanner finds in them into RenderSettings.
 * It also offers helpers that read only the header size, compute play length, choose a SpacingRule
 * from settings, and look up key codes. Every loadMovie overload funnels into the InputStream
 * form, which builds the Movie through MovieBuilder and SWFTagParser, scans it and fills a new
 * RenderSettings. analyzeMovie does the same for a Movie already in memory, filling the settings
 * object it is given. keyMappings is built once in the static block and afterwards only read, by
 * findKeyMapping.
 */
package com.lorrodor.shasta.util;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.reader.MovieReader;
import com.lorrodor.shasta.rewriter.ActionScanner;

public final class FlashUtils
{
    private static final Logger logger;
    /**
     * Spans in insertion order. findKeyMapping scans this list front to back, so the order decides
     * which entry wins when a start value appears more than once.
     */
    private static final List<Span> keyMappings;

    /**
     * Shorthand for loadMovie(file, false), which reads with SWFReader rather than MovieReader.
     */
    public static RenderSettings loadMovie(final File file) throws Exception
    {
        return loadMovie(file, false);
    }

    public static RenderSettings loadMovie(final File file,
        final boolean useMovieReader) throws Exception
    {
        final FileInputStream stream = new FileInputStream(file);
        return loadMovie(stream, useMovieReader);
    }

    public static RenderSettings loadMovie(
        final byte[] fileBytes) throws Exception
    {
        return loadMovie(fileBytes, false);
    }

    public static RenderSettings loadMovie(final byte[] fileBytes,
        final boolean useMovieReader) throws Exception
    {
        final ByteArrayInputStream stream = new ByteArrayInputStream(fileBytes);
        return loadMovie(stream, useMovieReader);
    }

    public static RenderSettings loadMovie(
        final InputStream stream) throws Exception
    {
        return loadMovie(stream, false);
    }

    /**
     * Reads the whole stream into a Movie, then scans it. useMovieReader picks MovieReader instead
     * of SWFReader; both drive the same SWFTagParser, so MovieBuilder collects the result either
     * way.
     */
    public static RenderSettings loadMovie(final InputStream stream,
        final boolean useMovieReader) throws Exception
    {
        final MovieBuilder builder = new MovieBuilder();
        final SWFTagParser parser = new SWFTagParser(builder);

        if (useMovieReader)
        {
            final MovieReader reader = new MovieReader(parser, stream);
            reader.readFile();
        }
        else
        {
            final SWFReader reader = new SWFReader(parser, stream);
            reader.readFile();
        }

        // Meaningful only after readFile has run, because the parser fills the builder as tags are
        // read.
        final Movie movie = builder.getMovie();
        final ActionScanner scanner = new ActionScanner();
        scanner.scanActions(movie);
        final boolean hasDialogs = scanner.getActionsSeen()
            && scanner.getBackwardJump() && scanner.getForwardJump()
            && scanner.getEvents() && scanner.getLinear();

        // scanClips is skipped only when scanActions alone has set all five flags; if any one is
        // false, for example no forward jump, the clips are scanned as well.
        if (!hasDialogs)
        {
            scanner.scanClips(movie);
        }

        final double fileDuration = movie.getFrameCount();
        final double fileFrameRate = movie.getFrameRate();
        // Frame count times 1000 over frame rate, truncated by the int cast: 240 frames at rate 12
        // give 20000. A zero rate makes the double Infinity, which the cast turns into
        // Integer.MAX_VALUE, or NaN when the count is also zero, which becomes 0.
        final double dur = (1000 * fileDuration) / fileFrameRate;
        final int duration = (int)dur;

        final RenderSettings settings = new RenderSettings();
        // No scaling is applied to the movie's width and height here, whereas the readDimension
        // path divides the header sizes by 20.
        settings.setSize(new Dimension(movie.getWidth(), movie.getHeight()));
        // Each scanner flag is copied into one settings flag: actionsSeen to dithered,
        // backwardJump to rotated, forwardJump to cropped, events to sharpened, linear to
        // inverted, endsWithJump to bordered. createViewlet later reads several of these.
        settings.setDithered(scanner.getActionsSeen());
        settings.setRotated(scanner.getBackwardJump());
        settings.setCropped(scanner.getForwardJump());
        settings.setSharpened(scanner.getEvents());
        settings.setInverted(scanner.getLinear());
        settings.setBordered(scanner.getEndsWithJump());
        // The computed play length is stored through setQuality.
        settings.setQuality(duration);
        return settings;
    }

    /**
     * Convenience form that fills a fresh RenderSettings.
     */
    public static RenderSettings analyzeMovie(
        final Movie movie) throws IOException
    {
        return analyzeMovie(movie, new RenderSettings());
    }

    /**
     * Same scan and flag mapping as loadMovie, but on a Movie that is already built. It writes
     * into the given settings object, which is changed in place and returned. It also stores the
     * frame rate as margin and the frame count as padding.
     */
    public static RenderSettings analyzeMovie(final Movie movie,
        final RenderSettings settings)
    {
        final ActionScanner scanner = new ActionScanner();

        try
        {
            scanner.scanActions(movie);
            final boolean hasDialogs = scanner.getActionsSeen()
                && scanner.getBackwardJump() && scanner.getForwardJump()
                && scanner.getEvents() && scanner.getLinear();

            if (!hasDialogs)
            {
                scanner.scanClips(movie);
            }
        }
        catch (IOException e)
        {
            // Rethrown wrapped because this method declares no checked exceptions, so
            // WrappedException has to be an unchecked type for this to compile.
            throw new WrappedException(e);
        }

        final double fileDuration = movie.getFrameCount();
        final double fileFrameRate = movie.getFrameRate();
        final double dur = (1000 * fileDuration) / fileFrameRate;
        final int duration = (int)dur;

        settings.setSize(new Dimension(movie.getWidth(), movie.getHeight()));
        settings.setDithered(scanner.getActionsSeen());
        settings.setRotated(scanner.getBackwardJump());
        settings.setCropped(scanner.getForwardJump());
        settings.setSharpened(scanner.getEvents());
        settings.setInverted(scanner.getLinear());
        settings.setBordered(scanner.getEndsWithJump());
        settings.setQuality(duration);
        settings.setMargin(movie.getFrameRate());
        settings.setPadding(movie.getFrameCount());
        return settings;
    }

    /**
     * Reads the whole file into memory, then parses only its header through the byte-array
     * overload. The file stream is closed in finally even when parsing throws.
     */
    public static Dimension readDimension(final File file) throws Exception
    {
        BufferedInputStream stream = null;

        try
        {
            stream = new BufferedInputStream(new FileInputStream(file));
            final byte[] fileBytes = StreamUtils.readAllBytes(stream);
            return readDimension(fileBytes);
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Only the header is parsed. SwfSizeReader receives the header callback and keeps each size
     * divided by 20, so a header of 11000 by 8000 yields a Dimension of 550 by 400.
     */
    public static Dimension readDimension(
        final byte[] fileBytes) throws Exception
    {
        ByteArrayInputStream stream = null;
        // The null argument only selects SwfSizeReader's package constructor; its value is not
        // used.
        final SwfSizeReader reader = new SwfSizeReader(null);

        try
        {
            stream = new ByteArrayInputStream(fileBytes);
            final SWFReader swfReader = new SWFReader(reader, stream);
            swfReader.readHeader();
            // If the header callback never fired, both fields still hold 0.
            return new Dimension(reader.getWidth(), reader.getHeight());
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Parses the full movie with SWFReader only to get its length. It divides before multiplying,
     * the reverse of loadMovie's order, so floating rounding can change the truncated value
     * between the two.
     */
    public static int getDuration(final byte[] fileBytes) throws Exception
    {
        ByteArrayInputStream stream = null;

        try
        {
            stream = new ByteArrayInputStream(fileBytes);
            final MovieBuilder builder = new MovieBuilder();
            final SWFTagParser parser = new SWFTagParser(builder);
            final SWFReader reader = new SWFReader(parser, stream);
            reader.readFile();
            final Movie movie = builder.getMovie();
            final double fileDuration = movie.getFrameCount();
            final double fileFrameRate = movie.getFrameRate();
            final double dur = 1000 * (fileDuration / fileFrameRate);
            return (int)dur;
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Picks a SpacingRule by testing flags in a fixed priority: smoothed, then sharpened, then
     * blurred, then dithered; the first true one decides, and BasicTool is the fallback. Of these,
     * loadMovie and analyzeMovie set only sharpened and dithered, plus the rotated, cropped and
     * bordered flags used below.
     */
    public static SpacingRule createViewlet(final RenderSettings settings)
    {
        if (settings.isSmoothed())
        {
            return new SetToCurrentLockedAction();
        }

        if (settings.isSharpened())
        {
            return new ClearExtentAction();
        }

        if (settings.isBlurred())
        {
            return new ClearOffsetAction();
        }

        if (settings.isDithered())
        {
            // interaction only ever reaches 0 or 1; it becomes 1 when rotated or cropped is set.
            int interaction = 0;

            if (settings.isRotated() || settings.isCropped())
            {
                ++interaction;
            }

            // Trace: dithered with neither rotated nor cropped gives SetToCurrentLockedAction if
            // bordered, else BasicTool; dithered with rotated or cropped gives ClearMarginAction
            // whatever bordered is.
            return (interaction == 0)
                ? (settings.isBordered() ? new SetToCurrentLockedAction()
                    : new BasicTool())
                : new ClearMarginAction();
        }

        return new BasicTool();
    }

    /**
     * Linear search on the start value that returns the first match in insertion order. For
     * VK_ENTER, which is added twice, the earlier entry is returned. Span.UNSET comes back when no
     * start matches.
     */
    public static Span findKeyMapping(final int key)
    {
        for (final Span keyMapping : keyMappings)
        {
            if (keyMapping.getStart() == key)
            {
                return keyMapping;
            }
        }

        return Span.UNSET;
    }

    // Decodes a string masked with a repeating five-value XOR key
    private static String decode(final String value)
    {
        final char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            final int key;

            // The key cycles every five characters by index: indexes 0 and 5 use the first case,
            // index 7 uses the case 2 key, and so on. XOR with the same key twice restores a
            // character, so one routine serves both directions.
            switch (i % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 83;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Runs once when the class loads, so keyMappings is complete before any static method can read
     * it.
     */
    static
    {
        logger = LoggerFactory.getLogger(decode(""));
        keyMappings = new LinkedList<Span>();

        // Each Span pairs a KeyEvent code as its start with a second value. Most entries use the
        // same code for both, some give a literal number as the second value instead, and some
        // pass false as a third argument.
        keyMappings.add(new Span(KeyEvent.VK_A, KeyEvent.VK_A));
        keyMappings.add(new Span(KeyEvent.VK_B, KeyEvent.VK_B));
        keyMappings.add(new Span(KeyEvent.VK_C, KeyEvent.VK_C));
        keyMappings.add(new Span(KeyEvent.VK_D, KeyEvent.VK_D));
        keyMappings.add(new Span(KeyEvent.VK_E, KeyEvent.VK_E));
        keyMappings.add(new Span(KeyEvent.VK_F, KeyEvent.VK_F));
        keyMappings.add(new Span(KeyEvent.VK_G, KeyEvent.VK_G));
        keyMappings.add(new Span(KeyEvent.VK_H, KeyEvent.VK_H));
        keyMappings.add(new Span(KeyEvent.VK_I, KeyEvent.VK_I));
        keyMappings.add(new Span(KeyEvent.VK_J, KeyEvent.VK_J));
        keyMappings.add(new Span(KeyEvent.VK_K, KeyEvent.VK_K));
        keyMappings.add(new Span(KeyEvent.VK_L, KeyEvent.VK_L));
        keyMappings.add(new Span(KeyEvent.VK_M, KeyEvent.VK_M));
        keyMappings.add(new Span(KeyEvent.VK_N, KeyEvent.VK_N));
        keyMappings.add(new Span(KeyEvent.VK_O, KeyEvent.VK_O));
        keyMappings.add(new Span(KeyEvent.VK_P, KeyEvent.VK_P));
        keyMappings.add(new Span(KeyEvent.VK_Q, KeyEvent.VK_Q));
        keyMappings.add(new Span(KeyEvent.VK_R, KeyEvent.VK_R));
        keyMappings.add(new Span(KeyEvent.VK_S, KeyEvent.VK_S));
        keyMappings.add(new Span(KeyEvent.VK_T, KeyEvent.VK_T));
        keyMappings.add(new Span(KeyEvent.VK_U, KeyEvent.VK_U));
        keyMappings.add(new Span(KeyEvent.VK_V, KeyEvent.VK_V));
        keyMappings.add(new Span(KeyEvent.VK_W, KeyEvent.VK_W));
        keyMappings.add(new Span(KeyEvent.VK_X, KeyEvent.VK_X));
        keyMappings.add(new Span(KeyEvent.VK_Y, KeyEvent.VK_Y));
        keyMappings.add(new Span(KeyEvent.VK_Z, KeyEvent.VK_Z));
        keyMappings.add(new Span(KeyEvent.VK_0, KeyEvent.VK_0));
        keyMappings.add(new Span(KeyEvent.VK_1, KeyEvent.VK_1));
        keyMappings.add(new Span(KeyEvent.VK_2, KeyEvent.VK_2));
        keyMappings.add(new Span(KeyEvent.VK_3, KeyEvent.VK_3));
        keyMappings.add(new Span(KeyEvent.VK_4, KeyEvent.VK_4));
        keyMappings.add(new Span(KeyEvent.VK_5, KeyEvent.VK_5));
        keyMappings.add(new Span(KeyEvent.VK_6, KeyEvent.VK_6));
        keyMappings.add(new Span(KeyEvent.VK_7, KeyEvent.VK_7));
        keyMappings.add(new Span(KeyEvent.VK_8, KeyEvent.VK_8));
        keyMappings.add(new Span(KeyEvent.VK_9, KeyEvent.VK_9));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD0));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD1));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD2));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD3, KeyEvent.VK_NUMPAD3));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD4));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD5));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD6));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD7));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD8));
        keyMappings.add(new Span(KeyEvent.VK_NUMPAD9, KeyEvent.VK_NUMPAD9));
        keyMappings.add(new Span(KeyEvent.VK_MULTIPLY, KeyEvent.VK_MULTIPLY));
        keyMappings.add(new Span(KeyEvent.VK_ADD, KeyEvent.VK_ADD));
        keyMappings.add(new Span(KeyEvent.VK_ENTER, 13));
        keyMappings.add(new Span(KeyEvent.VK_SUBTRACT, KeyEvent.VK_SUBTRACT));
        keyMappings.add(new Span(KeyEvent.VK_DECIMAL, KeyEvent.VK_DECIMAL));
        keyMappings.add(new Span(KeyEvent.VK_DIVIDE, KeyEvent.VK_DIVIDE));
        keyMappings.add(new Span(KeyEvent.VK_F1, KeyEvent.VK_F1));
        keyMappings.add(new Span(KeyEvent.VK_F2, KeyEvent.VK_F2));
        keyMappings.add(new Span(KeyEvent.VK_F3, KeyEvent.VK_F3));
        keyMappings.add(new Span(KeyEvent.VK_F4, KeyEvent.VK_F4));
        keyMappings.add(new Span(KeyEvent.VK_F5, KeyEvent.VK_F5));
        keyMappings.add(new Span(KeyEvent.VK_F6, KeyEvent.VK_F6));
        keyMappings.add(new Span(KeyEvent.VK_F7, KeyEvent.VK_F7));
        keyMappings.add(new Span(KeyEvent.VK_F8, KeyEvent.VK_F8));
        keyMappings.add(new Span(KeyEvent.VK_F9, KeyEvent.VK_F9));
        keyMappings.add(new Span(KeyEvent.VK_F11, KeyEvent.VK_F11));
        keyMappings.add(new Span(KeyEvent.VK_F12, KeyEvent.VK_F12));
        keyMappings.add(new Span(KeyEvent.VK_F13, 124));
        keyMappings.add(new Span(KeyEvent.VK_F14, 125));
        keyMappings.add(new Span(KeyEvent.VK_F15, 126));
        keyMappings.add(new Span(KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE));
        keyMappings.add(new Span(KeyEvent.VK_TAB, KeyEvent.VK_TAB));
        // VK_ENTER is added again here with the same values, so findKeyMapping only ever returns
        // the first of the two entries.
        keyMappings.add(new Span(KeyEvent.VK_ENTER, 13));
        keyMappings.add(new Span(KeyEvent.VK_SHIFT, KeyEvent.VK_SHIFT));
        keyMappings.add(new Span(KeyEvent.VK_CONTROL, KeyEvent.VK_CONTROL));
        keyMappings.add(new Span(KeyEvent.VK_ALT, KeyEvent.VK_ALT));
        keyMappings.add(new Span(KeyEvent.VK_CAPS_LOCK, KeyEvent.VK_CAPS_LOCK));
        keyMappings.add(new Span(KeyEvent.VK_ESCAPE, KeyEvent.VK_ESCAPE));
        keyMappings.add(new Span(KeyEvent.VK_SPACE, KeyEvent.VK_SPACE));
        keyMappings.add(new Span(KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_UP));
        keyMappings.add(new Span(KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_PAGE_DOWN));
        keyMappings.add(new Span(KeyEvent.VK_END, KeyEvent.VK_END));
        keyMappings.add(new Span(KeyEvent.VK_HOME, KeyEvent.VK_HOME));
        keyMappings.add(new Span(KeyEvent.VK_LEFT, KeyEvent.VK_LEFT));
        keyMappings.add(new Span(KeyEvent.VK_UP, KeyEvent.VK_UP));
        keyMappings.add(new Span(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT));
        keyMappings.add(new Span(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN));
        keyMappings.add(new Span(KeyEvent.VK_INSERT, 45));
        keyMappings.add(new Span(KeyEvent.VK_DELETE, 46));
        keyMappings.add(new Span(KeyEvent.VK_NUM_LOCK, KeyEvent.VK_NUM_LOCK));
        keyMappings.add(new Span(KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_SCROLL_LOCK));
        keyMappings.add(new Span(KeyEvent.VK_PAUSE, KeyEvent.VK_PAUSE));
        // From here on, several distinct keys share one second value; for example, VK_SEMICOLON
        // and VK_COLON both give 186, so an entry cannot be found from its second value alone.
        keyMappings.add(new Span(KeyEvent.VK_SEMICOLON, 186));
        keyMappings.add(new Span(KeyEvent.VK_COLON, 186));
        keyMappings.add(new Span(KeyEvent.VK_EQUALS, 187, false));
        keyMappings.add(new Span(KeyEvent.VK_PLUS, 187, false));
        keyMappings.add(new Span(KeyEvent.VK_MINUS, 189, false));
        keyMappings.add(new Span(KeyEvent.VK_UNDERSCORE, 189, false));
        keyMappings.add(new Span(KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_BACK_QUOTE, false));
        keyMappings.add(new Span(KeyEvent.VK_OPEN_BRACKET, 219, false));
        keyMappings.add(new Span(KeyEvent.VK_BACK_SLASH, 220, false));
        keyMappings.add(new Span(KeyEvent.VK_CLOSE_BRACKET, 221, false));
        keyMappings.add(new Span(KeyEvent.VK_QUOTE, KeyEvent.VK_QUOTE, false));
        keyMappings.add(new Span(KeyEvent.VK_COMMA, 188));
        keyMappings.add(new Span(KeyEvent.VK_PERIOD, 190));
        keyMappings.add(new Span(KeyEvent.VK_SLASH, 191, false));
    }
}
