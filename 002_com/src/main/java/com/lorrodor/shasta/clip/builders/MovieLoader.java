/*
 * Turns an SWF item into a movie-clip symbol and places it on the timeline of the enclosing clip
 * builder. buildClip picks the item's frame range from its behavior rule, then builds the clip in
 * one of two ways: by copying every frame of an already loaded movie, or by copying the frames of
 * the context's wrapper clip behind a first frame of ActionScript variables that describe the
 * runtime source and its pixel size. placeOnTimeline then puts the finished symbol on frame 2, or
 * on a start frame with removal at an end frame. Static flags shared by all instances record
 * whether a load-error dialog was shown and whether the user aborted or failed the load. A static
 * table of strings, filled once when the class loads, supplies variable names and values.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.behavior.SizeSyncAltRule;
import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.behavior.ZeroPositionAltRule;
import com.lorrodor.shasta.behavior.ZeroPositionRule;
import com.lorrodor.shasta.action8.DurationUpdater;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Window2;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A symbol loader action.<br/>
 * 
 */
public class MovieLoader extends SymbolPlacement {

    /**
     * Shared by every instance; assigned only at the end of the static initializer, after the
     * string table exists.
     */
    private static Logger logger;

    /**
     * An instance field initializer runs after the static block, so the string table is already
     * filled here; the value prefixes the node id to form the placed instance name.
     */
    protected final String instancePrefix = strings10[0];

    /**
     * These flags are static, so one dialog answer affects every later loader until resetFlags
     * clears them; once dialogShown is true, later failures skip the dialog and only consult the
     * other two flags.
     */
    private static boolean dialogShown = false;
    private static boolean loadFailed = false;
    private static boolean loadAborted = false;



    /**
     * Set static flags to default values.
     */
    public static void resetFlags() {
        loadFailed = false;
        loadAborted = false;
        dialogShown = false;
    }


    /**
     * Reports only the failed case, not an abort.
     */
    public static boolean isLoadFailed() {
        return loadFailed;
    }


    /**
     * Constructor.
     * 
     * @param movieBuilder
     * @param component
     * @throws Exception
     */
    public MovieLoader(ElementClip movieBuilder, Node component)
            throws Exception {
        super(movieBuilder, component);
    }


    /**
     * @see SymbolPlacement#onInit()
     */
    @Override
    protected void onInit() throws Exception {

        // All symbol construction happens here, so an abort or failure inside buildClip leaves the
        // symbol null rather than throwing.
        buildClip();
    }


    /**
     * Builds the movie clip of this loader from the SWF item's source and
     * sets its frame range.
     * 
     * @throws Exception
     *             - for creating SWF movies
     */
    protected void buildClip() throws Exception {

        // The bounds must be an SwfItem; any other node type fails this cast with a
        // ClassCastException.
        SwfItem swfItem = (SwfItem)getBounds();

        // set frame range

        if (swfItem.getBehavior() instanceof ResetOffsetRule) {
            // A reset-offset item keeps the inherited start and end frames and is marked not
            // hidden.
            setHidden(false);
        } 
        else 
            if (swfItem.getBehavior() instanceof OffsetClampTool) {
                setHidden(true);
                // Start is relative to the parent; for example a start offset of 10 inside a
                // parent starting at 30 gives frame 40.
                setStartFrame(swfItem.getStartOffset() +
                        swfItem.getParent().getStartOffset());

                // Inside a Window2 the clip ends with the parent's end offset; otherwise the
                // parent's span is used as the end frame directly.
                if (swfItem.getParent() instanceof Window2) {
                    setEndFrame(swfItem.getParent().getEndOffset());
                } else {
                    setEndFrame(swfItem.getParent().getSpan());
                }

            } else {
                setHidden(true);
                setStartFrame(swfItem.getStartOffset() +
                        swfItem.getParent().getStartOffset());
                // For other behaviors the item lasts its own span, so start 40 and span 25 end at
                // 65.
                setEndFrame(getStartFrame() + swfItem.getSpan());
            }


        // Mode 0 without looping copies the loaded movie itself; mode 1 or looping goes to the
        // wrapper branch; any other mode without looping sets no symbol at all.
        if (swfItem.getMode() == 0 &&
                !swfItem.isLoopEnabled()) {

            // Source is a loaded SWF movie

            Movie externalMovie = swfItem.getMovie().getMovie();

            // Scale maps the external movie onto the item's box, for example an item 200 wide over
            // a movie 400 wide gives 0.5.
            double horizontalScale = (double)swfItem.getWidth() /
                    externalMovie.getWidth();
            double verticalScale = (double)(swfItem.getHeight()) /
                    externalMovie.getHeight();

            // Frame one holds only variables; the external frames follow from frame two.
            MovieClip movieClip = new MovieClip();

            // initial ActionScript variables
            Actions actions = movieClip.appendFrame().actions(8);
            actions.setActionscriptVariable(strings10[18],
                    strings10[2]);
            actions.setActionscriptVariable(strings10[1],
                    isShown());
            actions.setActionscriptVariable(strings10[23], false);
            actions.setActionscriptVariable(strings10[16],
                    isHidden());
            actions.setActionscriptVariable(strings10[9],
                    swfItem.isLocked());
            actions.setActionscriptVariable(strings10[24],
                    swfItem.getNodeId());
            actions.setActionscriptVariable(strings10[4],
                    isShown() ? strings10[21] : strings10[13]);
            // end closes the action list and done finishes the frame's actions; the same pair
            // closes every action block below.
            actions.end();
            actions.done();

            // Movie frames are numbered from 1, so the loop runs through frameCount inclusive.
            for (int frame = 1; frame <= externalMovie.getFrameCount(); frame++) {
                movieClip.appendFrame(externalMovie.getFrame(frame));
            }

            // A shown clip ends with the actions of frame 2 of the context movie instead of a stop
            // frame.
            if (isShown()) {
                movieClip.appendFrame().setActions(
                        getMovieBuilder().getContext().getMovie().getFrame(2).getActions());
            } else {
                // final frame that stops the clip
                actions = movieClip.appendFrame().actions(8);
                actions.setActionscriptVariable(strings10[17], false);
                actions.stop();
                actions.end();
                actions.done();
            }

            // The scale is applied to the placement transform, not to the copied frames.
            Transform transform = getTransform();
            transform.setScaleX(horizontalScale);
            transform.setScaleY(verticalScale);
            setTransform(transform);
            setSymbol(movieClip);


        } else if (swfItem.getMode() == 1 ||
                swfItem.isLoopEnabled()) {

            // Source is loaded at runtime into a wrapper clip

            Frame frame = null;

            // The wrapper clip's frames are appended after the variable frame, and they do the
            // runtime loading using those variables.
            MovieClip embeddedMovie = getMovieBuilder().getContext().getWrapperClip();

            // Defaults to 0 by 0, which is what the size variables get when the size could not be
            // read and the load was neither aborted nor failed.
            Dimension movieSize = new Dimension();

            MovieClip movieClip = new MovieClip();

            // initial ActionScript variables
            Actions actions = movieClip.appendFrame().actions(8);

            // Mode 1 passes the source path on unchanged; other modes that reach here replace it
            // with the movie's name.
            String movieLocation = swfItem.getSourcePath();

            if (swfItem.getMode() != 1) {

                movieLocation = swfItem.getMovie().getName();

                try {
                    // Only the pixel size is read from the file; a read error is handled like an
                    // unreachable URL below.
                    movieSize = FlashUtils.readDimension(swfItem.getMovie().getFile());

                } catch (IOException ioe) {
                    // invokeAndWait runs the dialog on the Swing event thread and blocks this
                    // builder until it closes.
                    logger.debug(ioe.toString());

                    if (!dialogShown) {
                        BackgroundLoader ld = new BackgroundLoader(movieLocation);
                        SwingUtilities.invokeAndWait(ld);
                        dialogShown = ld.isDirty();
                        if (ld.isLocked()) {
                            loadFailed = true;
                        } else if (ld.isEnabled()) {
                            loadAborted = true;
                        }
                    }

                    // These flags may have been set by an earlier loader, so a previous abort also
                    // ends this build with a null symbol.
                    if (loadAborted || loadFailed) {
                        setSymbol((Symbol) null);
                        return;
                    }
                }

            } else {

                // A malformed source path throws here, outside the try, and propagates out of
                // buildClip.
                URL source = new URL(swfItem.getSourcePath());
                Sniffer snif = null;
                try {
                    // The stream is read by the sniffer to learn the movie's size, frame count and
                    // frame rate.
                    InputStream in = source.openStream();
                    snif = new Sniffer(in, true);
                    snif.sniff();
                } catch (IOException ioe) {
                    logger.debug(ioe.toString());

                    if (!dialogShown) {
                        BackgroundLoader ld = new BackgroundLoader(source.toString());
                        SwingUtilities.invokeAndWait(ld);
                        dialogShown = ld.isDirty();
                        if (ld.isLocked()) {
                            loadFailed = true;
                        } else if (ld.isEnabled()) {
                            loadAborted = true;
                        }
                    }

                    if (loadAborted || loadFailed) {
                        setSymbol((Symbol) null);
                        return;
                    }
                }

                // snif stays null when opening or sniffing failed but the user chose to continue;
                // the size then stays 0 by 0.
                if (snif != null) {
                    movieSize = new Dimension(snif.getMoviePixelWidth(),
                            snif.getMoviePixelHeight());

                    // Duration is derived only when the item has no span yet and uses the
                    // alternate size-sync rule.
                    if (swfItem.getSpan() != 0 ||
                            !(swfItem.getBehavior() instanceof SizeSyncAltRule)) {
                        // No duration update needed
                    } else {
                        // duration of the sniffed movie in milliseconds
                        int msecLength = (int) (1000.0 * snif.getMovieFrameCount()
                                / snif.getMovieFrameRate());

                        // For example 120 frames at 24 frames per second give 5000, so the end
                        // frame becomes start plus 5000.
                        setEndFrame(getStartFrame() + msecLength);
                        // A movie with no frames yields 0, and the item's duration is then left
                        // untouched.
                        if (msecLength != 0) {
                            DurationUpdater.instance.applyDuration(swfItem,
                                    msecLength);
                        }
                    }
                }
            }

            // The object is created first so the next assignments can describe the item's size,
            // location and source size.
            actions.createObject(strings10[8]);
            actions.setActionscriptVariable(strings10[7],
                    swfItem.getWidth());
            actions.setActionscriptVariable(strings10[15],
                    swfItem.getHeight());
            actions.setActionscriptVariable(strings10[12],
                    movieLocation);
            actions.setActionscriptVariable(strings10[18],
                    strings10[2]);
            actions.setActionscriptVariable(strings10[26],
                    movieSize.width);
            actions.setActionscriptVariable(strings10[20],
                    movieSize.height);
            actions.setActionscriptVariable(strings10[1],
                    isShown());
            actions
                    .setActionscriptVariable(strings10[8],
                            strings10[25],
                            swfItem.getSpan());
            actions.setActionscriptVariable(strings10[23], false);
            actions.setActionscriptVariable(strings10[16],
                    isHidden());
            actions.setActionscriptVariable(strings10[9],
                    swfItem.isLocked());
            // Copies the inherited source info's locked state next to the item's own lock flag.
            actions.setActionscriptVariable(strings10[5],
                    sourceInfo.getLocked());
            actions.setActionscriptVariable(strings10[24],
                    swfItem.getNodeId());
            actions.setActionscriptVariable(strings10[4],
                    isShown() ? strings10[21] : strings10[13]);

            logger.debug(strings10[10] +
                    swfItem.getBehavior() + strings10[11] +
                    swfItem.getSpan());

            // First match wins; if the behavior matches none of the four rules this variable is
            // not set.
            if (swfItem.getBehavior() instanceof NoopSizeRule ||
                    swfItem.getBehavior() instanceof SizeSyncRule) {
                actions.setActionscriptVariable(
                        strings10[6],
                        strings10[3]);
            } else 
                if (swfItem.getBehavior() instanceof ZeroPositionAltRule) {
                    actions.setActionscriptVariable(
                            strings10[6],
                            strings10[27]);
                } else 
                    if (swfItem.getBehavior() instanceof ZeroPositionRule) {
                        actions.setActionscriptVariable(
                                strings10[6],
                                strings10[19]);
                    } else 
                        if (swfItem.getBehavior() instanceof OffsetClampTool) {
                            actions.setActionscriptVariable(
                                    strings10[6],
                                    strings10[22]);
                        }

            // call two methods on a variable, without arguments

            actions.push(0.0);
            // Each block pushes 0.0 as the argument count, then the variable and method names,
            // calls the method and pops the unused result.
            actions.push(strings10[29]);
            actions.getVariable();
            actions.push(strings10[14]);
            actions.callMethod();
            actions.pop();

            actions.push(0.0);
            actions.push(strings10[28]);
            actions.getVariable();
            actions.push(strings10[30]);
            actions.callMethod();
            actions.pop();

            // All variables and both calls sit in the first frame, so they run before any wrapper
            // frame.
            actions.end();
            actions.done();

            // Wrapper frames are numbered from 1 like the external movie's frames.
            for (int i = 1; i <= embeddedMovie.getFrameCount(); i++) {

                frame = embeddedMovie.getFrame(i);
                movieClip.appendFrame(frame);
            }

            // Same ending as the first branch, shown clips reuse frame 2's actions and others
            // stop.
            if (isShown()) {
                movieClip.appendFrame().setActions(
                        getMovieBuilder().getContext().getMovie().getFrame(2).getActions());
            } else {
                // final frame that stops the clip
                actions = movieClip.appendFrame().actions(8);
                actions.setActionscriptVariable(strings10[17], false);
                actions.stop();
                actions.end();
                actions.done();
            }

            // Reached even when the size or duration could not be found, in which case the
            // variables carry zeros.
            setSymbol(movieClip);
        }
    }


    /**
     * Push into timeline.<br/>
     * A shown loader is placed on frame 2 only; otherwise the instance is
     * placed at the start frame and removed again at the end frame.
     * 
     * @see SymbolPlacement#placeOnTimeline()
     */
    @Override
    public void placeOnTimeline() {

        // A shown loader ignores the start and end frames entirely.
        ElementClip movieBuilder = getMovieBuilder();

        if (isShown()) {
            // Pads the builder so that frame 2 exists before it is fetched.
            while (movieBuilder.getFrameCount() < 2) {
                movieBuilder.appendFrame();
            }

            Frame frame = movieBuilder.getFrame(2);
            if (frame == null) {
                frame = movieBuilder.appendFrame();

            }

            // The instance name is the prefix plus the node id, so each node gets its own name.
            frame.placeMovieClip(getSymbol(), getTransform(),
                    getAlphaTransform(), instancePrefix +
                            getBounds().getNodeId(), null);
            return;
        }

        // Both ends go through frameFor, so the start and end frames are converted in the same
        // way.
        int startZeroFrame = frameFor(getStartFrame());
        int endZeroFrame = frameFor(getEndFrame());
        // When both ends map to the same frame, the removal is pushed two frames later so the
        // placement does not vanish at once.
        if (startZeroFrame == endZeroFrame) {
            endZeroFrame += 2;
        }

        // Frames up to the removal frame must exist before either frame is fetched.
        while (movieBuilder.getFrameCount() < endZeroFrame) {
            movieBuilder.appendFrame();
        }

        Instance markerInst = movieBuilder.getFrame(startZeroFrame)
                .placeMovieClip(getSymbol(), getTransform(),
                        getAlphaTransform(), instancePrefix +
                                getBounds().getNodeId(), null);


        // Inside a Window2 the instance is always removed at the end frame.
        if (getBounds().getParent() instanceof Window2) {

            movieBuilder.getFrame(endZeroFrame).remove(markerInst);

        } else {

            // remove the instance at the end frame if it lies before the
            // frame limit

            if (endZeroFrame < movieBuilder.getEstimatedFrames()) {
                // Otherwise removal happens only before the estimated frame count and only when
                // that frame exists, so the instance stays to the end past that limit.
                Frame frame = movieBuilder.getFrame(endZeroFrame);
                if (frame != null) {
                    frame.remove(markerInst);
                }
            }
        }
    }


    /*
     * Decoding routines for logger and string table
     */

    private static char[] toXorChars(String s) {

        // Only one-character strings are changed here, by XOR with 'b'; longer strings pass
        // through as they are.
        char[] ca = s.toCharArray();

        if (ca.length == 1) {
            ca[0] ^= 'b';
        }
        return ca;
    }

    private static String fromXorChars(char[] ca) {

        // Each character is XORed with a key picked by its position modulo 5, so the five keys
        // repeat along the string.
        for (int i = 0, len = ca.length; i < len; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 14;
                break;
            case 2:
                key = 123;
                break;
            case 3:
                key = 8;
                break;
            default:
                key = 98;
                break;
            }
            ca[i] ^= (char) key;
        }

        // The result is interned, so equal strings share one instance.
        return new String(ca).intern();
    }

    /**
     * Holds 31 entries, filled once by the static block below; the code reads indexes 0 through 30
     * of it.
     */
    private static final String[] strings10;

    static {
        // The array has 31 slots and the loop stops once the index reaches the array length.
        String[] sa = new String[30 + 1];
        int i = 0;

        String s = "";
        do {
            // Every entry passes through both transforms before it is stored in the current slot.
            s = fromXorChars(toXorChars(s));
            switch (i) {
            case 0: {
                // Each case stores the current string and moves the index on by one, so the slots
                // are filled strictly in order.
                sa[i] = s;
                s = "";
                i = 1;
                break;
            }
            case 1: {
                sa[i] = s;
                s = "";
                i = 2;
                break;
            }
            case 2: {
                sa[i] = s;
                s = "";
                i = 3;
                break;
            }
            case 3: {
                sa[i] = s;
                s = "";
                i = 4;
                break;
            }
            case 4: {
                sa[i] = s;
                s = "";
                i = 5;
                break;
            }
            case 5: {
                sa[i] = s;
                s = "";
                i = 6;
                break;
            }
            case 6: {
                sa[i] = s;
                s = "";
                i = 7;
                break;
            }
            case 7: {
                sa[i] = s;
                s = "";
                i = 8;
                break;
            }
            case 8: {
                sa[i] = s;
                s = "";
                i = 9;
                break;
            }
            case 9: {
                sa[i] = s;
                s = "";
                i = 10;
                break;
            }
            case 10: {
                sa[i] = s;
                s = "";
                i = 11;
                break;
            }
            case 11: {
                sa[i] = s;
                s = "";
                i = 12;
                break;
            }
            case 12: {
                sa[i] = s;
                s = "";
                i = 13;
                break;
            }
            case 13: {
                sa[i] = s;
                s = "";
                i = 14;
                break;
            }
            case 14: {
                sa[i] = s;
                s = "";
                i = 15;
                break;
            }
            case 15: {
                sa[i] = s;
                s = "";
                i = 16;
                break;
            }
            case 16: {
                sa[i] = s;
                s = "";
                i = 17;
                break;
            }
            case 17: {
                sa[i] = s;
                s = "";
                i = 18;
                break;
            }
            case 18: {
                sa[i] = s;
                s = "";
                i = 19;
                break;
            }
            case 19: {
                sa[i] = s;
                s = "";
                i = 20;
                break;
            }
            case 20: {
                sa[i] = s;
                s = "";
                i = 21;
                break;
            }
            case 21: {
                sa[i] = s;
                s = "";
                i = 22;
                break;
            }
            case 22: {
                sa[i] = s;
                s = "";
                i = 23;
                break;
            }
            case 23: {
                sa[i] = s;
                s = "";
                i = 24;
                break;
            }
            case 24: {
                sa[i] = s;
                s = "";
                i = 25;
                break;
            }
            case 25: {
                sa[i] = s;
                s = "";
                i = 26;
                break;
            }
            case 26: {
                sa[i] = s;
                s = "";
                i = 27;
                break;
            }
            case 27: {
                sa[i] = s;
                s = "";
                i = 28;
                break;
            }
            case 28: {
                sa[i] = s;
                s = "";
                i = 29;
                break;
            }
            case 29: {
                sa[i] = s;
                s = "";
                i = 30;
                break;
            }
            case 30: {
                // The last slot sets no new string and moves the index to 31, which ends the loop.
                sa[i] = s;
                i = 31;
                break;
            }
            }
        } while (i < sa.length);
        strings10 = sa;
        // The logger is created last, so the table is complete before any logging.
        logger = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    }
}
