/*
 * Builds the Flash movie-clip symbol that previews an embedded SWF item, then places it on the
 * exporter's timeline. setup runs buildMovie, which takes one of two paths. Mode 0 without looping
 * copies the source movie's frames behind a leading action frame and scales the transform to the
 * item's size. Mode 1, or looping, wraps the shared player clip behind an action frame that sets
 * size, source, measured dimensions and behavior values. Both paths end with the paint template's
 * frame-2 actions when paintable, or otherwise a stop frame. placeClip then puts the symbol on
 * frame 2 or between the item's first and last frames.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.flash.prompt.DownloadPrompt;
import com.lorrodor.shasta.layout.ClearTask;
import com.lorrodor.shasta.layout.CreditTask;
import com.lorrodor.shasta.layout.DisableTask;
import com.lorrodor.shasta.layout.PremiumCreditTask;
import com.lorrodor.shasta.layout.ProgressTask;
import com.lorrodor.shasta.layout.ResetTask;
import com.lorrodor.shasta.layout.TrailingFillRule;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * ClipElement subclass; the symbol, transform, looping flag and first/last frames it sets are read
 * back from ClipElement by placeClip.
 */
public final class MoviePreviewRenderer extends ClipElement {

    /**
     * Its debug output records load failures and the behavior and margin of each wrapped movie.
     */
    private static Logger log = LoggerFactory.getLogger(decode(prepare("")));

    /**
     * Same strings5 entry that placeClip prefixes to the item's tag to name the placed instance.
     */
    protected final String instanceName = strings5[30];

    /**
     * All setup is left to ClipElement; any exception it throws reaches the caller.
     */
    public MoviePreviewRenderer(MovieSymbolClip exporter, ViewNode item)
            throws Exception {
        super(exporter, item);
    }

    @Override
    protected void setup() throws Exception {
        // The whole symbol is built eagerly here, so placeClip depends on this having run first.
        buildMovie();
    }

    protected void buildMovie() throws Exception {
        // The clip info must be a SwfItem, or the cast throws ClassCastException.
        SwfItem swfItem = (SwfItem) getClipInfo();

        // Looping defaults to on and is turned off only for ResetTask behaviors.
        setLooping(true);
        if (swfItem.getBehavior() instanceof ResetTask) {
            setLooping(false);
        }

        // Direct-embed path: the source movie's own frames become the clip's body.
        if (swfItem.getMode() == 0
                && !swfItem.isLoopEnabled()) {
            MovieClip clip = new MovieClip();
            // The full movie is loaded because its frames are copied below, not just measured.
            Movie sourceMovie = swfItem.getMovie().loadMovie();
            // Casting before dividing keeps the fraction: an item 200 wide over a 400-wide movie
            // gives 0.5 rather than 0.
            double scaleX = (double) swfItem.getWidth()
                    / (double) sourceMovie.getWidth();
            double scaleY = (double) swfItem.getHeight()
                    / (double) sourceMovie.getHeight();
            Frame f = clip.appendFrame();
            // The action frame comes first, so its variables are set before any source frame
            // plays.
            Actions actions = f.actions(8);
            actions.setActionscriptVariable(strings5[4],
                    strings5[7]);
            actions.setActionscriptVariable(strings5[6],
                    isPaintable());
            actions.setActionscriptVariable(strings5[21], false);
            actions.setActionscriptVariable(strings5[0],
                    isSelectable());
            actions.setActionscriptVariable(strings5[26],
                    swfItem.isAutoStart());
            actions.setActionscriptVariable(strings5[9],
                    swfItem.getTag());
            actions.setActionscriptVariable(strings5[27],
                    isPaintable() ? strings5[14]
                            : strings5[22]);
            // Every action block in this class is closed with end then done, in that order.
            actions.end();
            actions.done();
            // Frames are numbered from 1, so the loop runs up to frameCount inclusive.
            for (int i = 1; i <= sourceMovie.getFrameCount(); i++) {
                clip.appendFrame(sourceMovie.getFrame(i));
            }
            if (isPaintable()) {
                f = clip.appendFrame();
                Movie previewMovie = getExporter().getResources().getPaintTemplate();
                // Only the actions of the paint template's second frame are copied into the new
                // trailing frame.
                Frame rollOutFrame = previewMovie.getFrame(2);
                FlashImages.copyActions(rollOutFrame, f);
            } else {
                // The trailing frame clears a flag and stops the playhead there rather than
                // letting it wrap back to the action frame.
                actions = clip.appendFrame().actions(8);
                actions.setActionscriptVariable(strings5[29], false);
                actions.stop();
                actions.end();
                actions.done();
            }
            // Scale is applied to the current transform and written back so that the rest of it is
            // kept.
            Transform t = getTransform();
            t.setScaleX(scaleX);
            t.setScaleY(scaleY);
            setTransform(t);
            setSymbol(clip);
        } else if (swfItem.getMode() == 1
                || swfItem.isLoopEnabled()) {
            // Wrapping path: the player clip's frames are copied behind a new action frame that
            // configures them.
            MovieClip clip = getExporter().getResources().getPlayerClip();
            // Starts at 0 by 0; replaced by the local file's size or the sniffed URL size, and
            // stays zero if reading fails without a halt or cancel.
            Dimension dim = new Dimension();
            MovieClip buildClip = new MovieClip();
            Actions actions = buildClip.appendFrame().actions(8);

            // Kept for mode 1; every other mode replaces it with the local movie's path.
            String sourceUrl = swfItem.getSourcePath();

            if (swfItem.getMode() != 1) {

                sourceUrl = swfItem.getMovie().getPath();
                try {
                    // Only the movie's dimensions are read here, not its frames.
                    dim = SwfMovieLoader.readDimensions(swfItem.getMovie().getSource());
                } catch (IOException ex) {
                    log.debug(ex.toString());
                    SwfMovieBuilder.addWarning(swfItem.getMovie().getPath());
                    // The prompt appears only when no build is loading; invokeAndWait blocks this
                    // thread until the Swing thread has run it.
                    if (!SwfMovieBuilder.isLoading()) {
                        DownloadPrompt prompt = new DownloadPrompt(sourceUrl);
                        SwingUtilities.invokeAndWait(prompt);

                        SwfMovieBuilder
                                .logError(prompt.getErrorMessage());
                        if (prompt.wasCancelled()) {
                            SwfMovieBuilder.setCancelled(true);
                        } else if (prompt.wasHalted()) {
                            SwfMovieBuilder.setHalted(true);
                        }
                    }
                    // A halt or cancel, whether set by this prompt or earlier, leaves the clip
                    // with a null symbol; otherwise building continues with the zero dimensions.
                    if (SwfMovieBuilder.isHalted()
                            || SwfMovieBuilder.isCancelled()) {
                        setSymbol(null);
                        return;
                    }
                }
            }

            // Movies given by URL are sniffed for their size and length
            if (swfItem.getMode() == 1) {
                // A malformed source path throws here, and that exception leaves buildMovie.
                URL url = new URL(swfItem.getSourcePath());
                Sniffer s = null;
                try {
                    InputStream is = url.openStream();
                    // The Sniffer reads the stream to obtain pixel size, frame count and frame
                    // rate.
                    s = new Sniffer(is, true);
                    s.sniff();
                } catch (IOException ex) {
                    log.debug(ex.toString());
                    SwfMovieBuilder.addWarning(swfItem.getSourcePath());
                    if (!SwfMovieBuilder.isLoading()) {
                        DownloadPrompt prompt = new DownloadPrompt(url
                                .toString());
                        SwingUtilities.invokeAndWait(prompt);

                        SwfMovieBuilder
                                .logError(prompt.getErrorMessage());
                        if (prompt.wasCancelled()) {
                            SwfMovieBuilder.setCancelled(true);
                        } else if (prompt.wasHalted()) {
                            SwfMovieBuilder.setHalted(true);
                        }
                    }
                    if (SwfMovieBuilder.isHalted()
                            || SwfMovieBuilder.isCancelled()) {
                        setSymbol(null);
                        return;
                    }
                }
                dim = new Dimension(s.getMoviePixelWidth(), s.getMoviePixelHeight());

                // Only a PremiumCreditTask with zero top margin takes its end time from the
                // movie's length, for example 120 frames at 24 fps gives 1000*120/24 = 5000 past
                // the first frame.
                if (swfItem.getTopMargin() == 0
                        && (swfItem.getBehavior() instanceof PremiumCreditTask)) {
                    // Playing time of the movie in milliseconds
                    int postFrameCount = (int) (1000.0 * s.getMovieFrameCount() / s.getMovieFrameRate());
                    setLastFrame(getFirstFrame() + postFrameCount);
                }
            }


            // The object created here gets a member set through the three-argument call below.
            actions.createObject(strings5[15]);
            actions.setActionscriptVariable(strings5[11],
                    swfItem.getWidth());
            actions.setActionscriptVariable(strings5[19],
                    swfItem.getHeight());
            actions.setActionscriptVariable(strings5[13],
                    sourceUrl);
            actions.setActionscriptVariable(strings5[4],
                    strings5[7]);
            actions.setActionscriptVariable(strings5[12],
                    dim.width);
            actions.setActionscriptVariable(strings5[24],
                    dim.height);
            actions.setActionscriptVariable(strings5[6],
                    isPaintable());
            // This form sets member strings5[1] of object strings5[15] to the top margin instead
            // of a plain variable.
            actions.setActionscriptVariable(strings5[15],
                    strings5[1],
                    swfItem.getTopMargin());
            actions.setActionscriptVariable(strings5[21],
                    false);
            actions.setActionscriptVariable(strings5[0],
                    isSelectable());
            actions.setActionscriptVariable(strings5[26],
                    swfItem.isAutoStart());
            // Embeds the application's version string in the configuration.
            actions.setActionscriptVariable(strings5[3],
                    VersionInfo.getVersion());
            actions.setActionscriptVariable(strings5[9],
                    swfItem.getTag());
            actions.setActionscriptVariable(strings5[27],
                    isPaintable() ? strings5[14]
                            : strings5[22]);
            log.debug(strings5[20] + swfItem.getBehavior()
                    + strings5[18]
                    + swfItem.getTopMargin());
            // Behaviors are tested in order and at most one value is written; behaviors matching
            // no branch leave strings5[8] unset.
            if (swfItem.getBehavior() instanceof ProgressTask
                    || swfItem.getBehavior() instanceof CreditTask) {
                actions.setActionscriptVariable(strings5[8],
                        strings5[17]);
            } else if (swfItem.getBehavior() instanceof DisableTask) {
                actions.setActionscriptVariable(strings5[8],
                        strings5[16]);
            } else if (swfItem.getBehavior() instanceof ClearTask) {
                actions.setActionscriptVariable(strings5[8],
                        strings5[25]);
            } else if (swfItem.getBehavior() instanceof TrailingFillRule) {
                actions.setActionscriptVariable(strings5[8],
                        strings5[10]);
            }

            // Stack-based method call: push the argument count 0, look up the target object by
            // name, push the method name, call it, then pop the unused return value.
            actions.push(0.0);
            actions.push(strings5[2]);
            actions.getVariable();
            actions.push(strings5[23]);
            actions.callMethod();
            actions.pop();

            // Same zero-argument call pattern, on a second object and method.
            actions.push(0.0);
            actions.push(strings5[5]);
            actions.getVariable();
            actions.push(strings5[28]);
            actions.callMethod();
            actions.pop();

            actions.end();
            actions.done();

            // Player frames are copied after the action frame so its configuration runs first.
            for (int i = 1; i <= clip.getFrameCount(); i++) {
                buildClip.appendFrame(clip.getFrame(i));
            }
            // Same trailing-frame choice as the direct-embed path.
            if (isPaintable()) {
                Frame f = buildClip.appendFrame();
                Movie previewMovie = getExporter().getResources().getPaintTemplate();
                Frame rollOutFrame = previewMovie.getFrame(2);
                FlashImages.copyActions(rollOutFrame, f);
            } else {
                Actions stopActions = buildClip.appendFrame()
                        .actions(8);
                stopActions.setActionscriptVariable(strings5[29], false);
                stopActions.stop();
                stopActions.end();
                stopActions.done();
            }
            setSymbol(buildClip);
        }
    }

    @Override
    public void placeClip() {

        MovieSymbolClip movie = getExporter();

        // A paintable clip ignores its timing and always goes on frame 2, so at least two frames
        // are ensured first.
        if (isPaintable()) {
            while (movie.getFrameCount() < 2) {
                movie.appendFrame();
            }
            Frame rollOverFrame = movie.getFrame(2);
            if (rollOverFrame == null) {
                rollOverFrame = movie.appendFrame();
            }
            // The instance is named strings5[30] followed by the item's tag.
            rollOverFrame.placeMovieClip(getSymbol(), getTransform(),
                    getAlphaTransform(), strings5[30]
                            + getClipInfo().getTag(), null);
            return;
        }

        // Item times are converted to frame numbers through ClipElement's toFrame.
        int startFrame = toFrame(getFirstFrame());
        int pastFrame = toFrame(getLastFrame());

        // Keep the clip on stage for at least one frame
        if (startFrame == pastFrame) {
            // With start and end both at frame 5, the removal frame becomes 7, after the placement
            // frame.
            pastFrame += 2;
        }

        // Grows the timeline so that getFrame(pastFrame) returns a frame.
        while (movie.getFrameCount() < pastFrame) {
            movie.appendFrame();
        }

        Instance instance = movie.getFrame(startFrame).placeMovieClip(getSymbol(),
                        getTransform(), getAlphaTransform(), strings5[30]
                                + getClipInfo().getTag(), null);

        // Under a PageLayout the instance is always removed at pastFrame; otherwise only when
        // pastFrame is below ViewLimits.getMaxFrame() and that frame exists, so the clip can stay
        // to the end.
        if (getClipInfo().getParent() instanceof PageLayout) {
            movie.getFrame(pastFrame).remove(instance);
        } else {
            if (pastFrame < ViewLimits.getMaxFrame()) {
                Frame frame = movie.getFrame(pastFrame);
                if (frame != null) {
                    frame.remove(instance);
                }
            }
        }
    }

    /**
     * Only a one-character input is XORed with 0x75 before decode; empty and longer inputs pass
     * through unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        // Works in place on the array from prepare; the position modulo 5 picks the key, so index
        // 7 gives 7 % 5 = 2 and key 10.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Holds 31 entries, indices 0 to 30. Being static, they are filled at class initialization,
     * before any constructor runs, so instanceName's read of index 30 finds the array filled.
     */
    private static final String[] strings5 = { decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };
}
