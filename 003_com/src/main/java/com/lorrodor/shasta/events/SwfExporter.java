/*
 * Builds a Flash movie from a DrawingDocument and writes it, with its side files, into an output
 * directory. build() clears the directory, creates a Movie and streams frames through one
 * SWFTagTypes writer in a fixed order: a setup frame, a variables frame, one frame per fixed
 * interface clip, one frame per visible page, the tip clip and three closing frames.
 * collectFrameInfo fills the per-scene tables that the variables frame, progress bar and menu clip
 * read, so it must run before them. Each interface clip goes to a fixed depth: the movie's
 * available depth is saved, set to that depth, and restored after placement. The temporary movie
 * file is then compressed or renamed into place, followed by output files, embedded movies and
 * archives.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.SwfAsset;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.audio.AudioUtils;
import com.lorrodor.shasta.cache.SymbolDefinition;
import com.lorrodor.shasta.cache2.PageSet;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.DiagramElement;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.ImageNode;
import com.lorrodor.shasta.diagram.LabelNode;
import com.lorrodor.shasta.diagram.LayoutGroup;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageStyle;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.diagram.ShapeItem;
import com.lorrodor.shasta.diagram.TableItem;
import com.lorrodor.shasta.diagram.TextEntry;
import com.lorrodor.shasta.diagram.TextStyle;
import com.lorrodor.shasta.diagram.TitledSection;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.diagram.ViewFlags;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.TextNode;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.display.shape.MovieElementPlacer;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.export2.FileFormat;
import com.lorrodor.shasta.export2.PreferenceFormat;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.export2.ProjectExporter2;
import com.lorrodor.shasta.export2.ProjectTemplate;
import com.lorrodor.shasta.export2.XmlFormat;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.ui.NameMapper;
import com.lorrodor.shasta.ui.PropertyIndexBuilder;
import com.lorrodor.shasta.ui6.NamedItem;
import com.lorrodor.shasta.ui6.ServerItem;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;

/**
 * Constructor arguments describe the export job; every other instance field is filled while
 * build() runs, so the private write methods are only meaningful when called from build() in its
 * order.
 */
public class SwfExporter implements RenderVisitor {
    private static Logger logger = DebugLog.getLogger(decodeChars(prepareChars("")));
    /**
     * White background handed to every Movie this class creates in build().
     */
    private static Color backgroundColor = new Color(255, 255, 255);
    /**
     * The variables frame pushes the literal 40 for the same spacing rather than reading this
     * constant.
     */
    private static final int PADDING = 40;
    /**
     * Table of 150 decoded string constants, indices 0 to 149, used by position as action variable
     * names, exported symbol names, log text and file suffixes. Entries are shared between
     * methods: the same index names the same action variable in every clip that sets it.
     */
    private static final String[] labels = {
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))
    };
    /**
     * Pushed as a variable in the variables frame.
     */
    private static final String caption = decodeChars(prepareChars(""));
    private static final int ALIGN_NONE = 0;
    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 2;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_VERTICAL = 1;
    private static final int SCROLL_HORIZONTAL = 2;
    private static final int SCROLL_BOTH = 3;
    /**
     * Fixed depths for the interface clips, all far above the depths given to page clips, which
     * start at 10 and rise by one per page; in a Flash movie a higher depth draws on top, so the
     * title clip at 65105 sits above the rest.
     */
    private static final int DEPTH_TITLE = 65105;
    private static final int DEPTH_BACKGROUND = 65104;
    private static final int DEPTH_FOOTER = 65103;
    private static final int DEPTH_SIDEBAR = 65102;
    private static final int DEPTH_TIP = 65101;
    private static final int DEPTH_PROGRESS = 65100;
    private static final int DEPTH_LOGO = 65099;
    private static final int DEPTH_INFO = 65098;
    private static final int DEPTH_NAVIGATION = 65097;
    private static final int DEPTH_HEADER = 65096;
    private static final int DEPTH_MENU = 65095;
    private static final int DEPTH_OVERLAY = 65094;
    /**
     * Same starting value as the nextDepth field.
     */
    private static final int INITIAL_DEPTH = 10;
    /**
     * Three status strings; the menu and header clips each pick one from the grid's enabled and
     * editable flags.
     */
    private static final String labelActive = decodeChars(prepareChars(""));
    private static final String labelPending = decodeChars(prepareChars(""));
    private static final String labelDefault = decodeChars(prepareChars(""));
    private Task progress;
    private MovieHolder assets;
    private DrawingDocument settings;
    private NamedItem source;
    private File outputDir;
    private File finalFile;
    private File tempFile;
    private int frameRate;
    private SymbolDefinition resources;
    private Dimension movieSize;
    private Movie movie;
    /**
     * Depth for the next page clip; writePages uses it and then increments it, giving 10, 11, 12
     * and so on.
     */
    private int nextDepth = 10;
    private NameMapper extensions;
    /**
     * Number of visible pages holding at least one interactive child, as counted by
     * collectFrameInfo.
     */
    private int interactiveCount;
    /**
     * Sum over visible pages of their slot count minus one, set at the end of collectFrameInfo.
     */
    private int slotTotal;
    /**
     * Number of visible pages; the progress bar derives its page count from it.
     */
    private int frameCount;
    /**
     * Sum of LayoutGroup vertical gaps over visible pages; the variables frame exposes it and
     * derives fadeSize from it.
     */
    private int totalSize;
    /**
     * Milliseconds per frame, 1000 divided by the frame rate; at 10 fps it is 100.0.
     */
    private double msPerFrame;
    /**
     * Keyed by 1-based scene number, holding the slot offset at which that scene starts.
     */
    private Hashtable<Integer, Integer> frameOffsets;
    /**
     * Keyed by scene number, only for scenes with a LayoutGroup, holding that group's vertical
     * gap.
     */
    private Hashtable<Integer, Integer> frameCounts;
    /**
     * Keyed by scene number, holding the page title shown in the menu clip.
     */
    private Hashtable<Integer, String> frameNames;
    /**
     * Scene numbers of highlighted pages, in page order; the menu clip gets one entry per item
     * here.
     */
    private ArrayList<Integer> keyFrames;
    /**
     * Tag writer returned by writeStart; every frame, including those of the per-page movies, is
     * written through it.
     */
    private SWFTagTypes swfWriter;

    /**
     * The temporary file uses the final name plus the suffix at labels[124] in the same directory,
     * so the later rename does not leave that directory.
     */
    public SwfExporter(Task task, MovieHolder options, DrawingDocument doc, NamedItem sourceOwner, File targetDir) {
        this.progress = task;
        this.assets = options;
        this.settings = doc;
        this.source = sourceOwner;
        this.outputDir = targetDir;
        this.finalFile = new File(this.outputDir, this.settings.getOutputFileName());
        this.tempFile = new File(this.outputDir, this.settings.getOutputFileName() + labels[124]);
    }

    public void build() throws Exception {
        // Read once per call; a nonzero LoggerFactory.stopFlag changes the post-write branch
        // below.
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        long startTime = System.currentTimeMillis();
        int pageCount = this.settings.getPageSetup().getChildCount();
        this.progress.setEnabled(true);
        this.progress.setIndeterminate(false);
        // Progress steps are one after the overlays are built, one per page child in writePages
        // (visible or not), one after the movie is closed and one after the side files, with
        // complete() closing the task.
        this.progress.setMaximum(pageCount + 4);
        try {
            // Failure to empty the directory is logged and ignored; mkdirs in the finally block
            // makes sure the directory exists in either case.
            FileUtils.deleteContents(this.outputDir);
        } catch (Exception ignore) {
            logger.info(labels[11]);
        } finally {
            this.outputDir.mkdirs();
        }

        logger.info(labels[13] + this.outputDir);
        Locale locale = this.settings.getStyles().getLocale();
        // If EventBus does not support the document locale, LocaleManager resolves a fallback; if
        // that is unsupported too, the resolved locale is requested as well.
        if (!EventBus.getInstance().isSupported(locale)) {
            Locale fallback = LocaleManager.getInstance().resolveLocale(locale);

            if (!EventBus.getInstance().isSupported(fallback)) {
                LocaleManager.getInstance().getResolvedLocale();
            }
        }

        this.resources = this.settings.getToolState().getSymbols();
        this.movieSize = this.settings.getPreferredSize();
        this.frameRate = this.settings.getViewport().getFrameRate();
        // At 12 fps this gives about 83.33 ms; frameSlotCount and soundFrameCount measure page and
        // movie lengths against this value.
        this.msPerFrame = 1000.0D / this.frameRate;
        this.interactiveCount = 0;
        this.movie = new Movie(this.movieSize.width, this.movieSize.height, this.frameRate, 8, backgroundColor);
        // The movie is streamed uncompressed; compression, when wanted, is a separate pass over
        // the finished temporary file.
        this.movie.setCompressed(false);

        try {
            // Cleared here so the hard-failure check in writePages reflects only pages prepared in
            // this run.
            MovieElementPlacer.resetFlags();
            // Symbols are registered on the movie before writeStart begins streaming to the
            // temporary file.
            this.loadLibraries();
            this.swfWriter = this.movie.writeStart(this.tempFile.getPath());
            // Must precede writeVariablesFrame, which reads the mapping count, and writePages,
            // which hands the mappings to each SceneClip.
            this.initOverlays();
            this.progress.increment();
            // Every frame written before writePages must be counted by countDisplayItems; adding
            // or removing one here needs the same change there.
            this.writeSetupFrame();
            this.writeVariablesFrame();
            this.writeTitleClip();
            this.writeFrameActions();
            this.writeLogoClip();
            this.writeProgressBar();
            this.writeInfoClip();
            this.writeNavigation();
            this.writeSkinClip();
            // Same condition as in countDisplayItems, so the background frame and its count stay
            // in step.
            if (this.getSourceLabel() != null && this.getSourceLabel().length() > 0) {
                this.writeBackground();
            }

            this.writeOverlay();
            this.writeFooter();
            this.writeSound();
            this.writeMenuClip();
            this.writeHeaderClip();
            this.writePages();
            this.writeTipClip();
            // One plain frame, then two frames that each carry a stop, then writeEnd closes the
            // stream.
            Frame frame = this.movie.appendFrame();
            this.movie.writeFrame(this.swfWriter, frame);
            Frame spareFrame1 = this.movie.appendFrame();
            spareFrame1.stop();
            this.movie.writeFrame(this.swfWriter, spareFrame1);
            Frame spareFrame2 = this.movie.appendFrame();
            spareFrame2.stop();
            this.movie.writeFrame(this.swfWriter, spareFrame2);
            this.movie.writeEnd(this.swfWriter);
        } finally {
            // The Movie is dropped even when writing fails, so no write method can be used after
            // build() without a new call.
            this.movie = null;
        }

        this.progress.increment();
        // With fade-in on, compressOutput writes finalFile from the temporary file and deletes it;
        // otherwise the temporary file is renamed to the final name.
        if (this.settings.getViewport().isFadeIn()) {
            this.compressOutput();
            if (prev_trace) {
                DiagramElement.toggled = !DiagramElement.toggled;
                this.tempFile.renameTo(this.finalFile);
            }
        } else {
            this.tempFile.renameTo(this.finalFile);
        }

        // These run only after the movie exists under its final name, since the packaging steps in
        // writeArchives take finalFile as input.
        this.writeOutputFiles();
        this.writeEmbeddedFiles();
        this.writeArchives();
        this.progress.increment();
        long endTime = System.currentTimeMillis();
        // Elapsed time is logged in seconds; a run of 2500 ms logs 2.5.
        logger.info(labels[12] + ((double) endTime - (double) startTime) / 1000.0D + labels[10]);
        System.gc();
        this.progress.complete();
    }

    private void compressOutput() throws IOException {
        // FileCompressor reads the temporary file and writes the final one; both sizes are logged
        // before the temporary file is deleted.
        logger.debug(labels[28]);
        (new FileCompressor(this.tempFile, this.finalFile)).compress();
        logger.debug(labels[27] + this.tempFile.length() + "" + this.finalFile.length());
        this.tempFile.delete();
    }

    /**
     * First frame of the main timeline. Like every actions block here, the code is closed with
     * end() and done() before the frame is written.
     */
    private void writeSetupFrame() throws IOException {
        Frame frame = this.movie.appendFrame();
        Actions code = frame.actions(8);
        // Sets a script variable only when the viewport plays in reverse; the variables frame
        // later sets the same name under the opposite condition.
        if (this.settings.getViewport().isReverse()) {
            code.setActionscriptVariable(labels[2], labels[0], false);
        }

        // When the layers are pinned, two value pairs are pushed, each followed by a getURL
        // action.
        if (this.settings.getLayers().isPinned()) {
            code.push(labels[3]);
            code.push(true);
            code.getURL(0, 0);
            code.push(labels[1]);
            code.push(true);
            code.getURL(0, 3);
        }

        code.end();
        code.done();
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Second frame, carrying the configuration that the player scripts read: flags, sizes,
     * per-scene offsets, margins, title style and locale.
     */
    private void writeVariablesFrame() throws IOException {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        Frame frame = this.movie.appendFrame();
        Actions code = frame.actions(8);
        PageStyle layout = this.settings.getGrid();
        TransitionSettings settings = this.settings.getViewport();
        XmlSettings profile = this.settings.getStyles();
        // Must run before any value below that reads interactiveCount, totalSize, frameCount,
        // slotTotal or frameOffsets.
        this.collectFrameInfo();
        code.setActionscriptVariable(labels[117], false);
        code.setActionscriptVariable(labels[112], true);
        code.setActionscriptVariable(labels[95], settings.getStartEffect() != null);
        code.setActionscriptVariable(labels[115], settings.getEndEffect() != null);
        code.setActionscriptVariable(labels[93], true);
        code.setActionscriptVariable(labels[100], settings.isFadeOut());
        code.setActionscriptVariable(labels[88], this.interactiveCount);
        code.setActionscriptVariable(labels[81], this.movieSize.width);
        code.setActionscriptVariable(labels[110], this.movieSize.height);
        code.setActionscriptVariable(labels[75], Application.getInstance().getSuffix());
        code.setActionscriptVariable(labels[98], LinkHandler.getInstance().buildUrl(labels[106]));
        code.setActionscriptVariable(labels[116], caption);
        code.setActionscriptVariable(labels[80], 40);
        code.setActionscriptVariable(labels[76], this.settings.getUniqueName());
        code.setActionscriptVariable(labels[102], false);
        code.setActionscriptVariable(labels[58], false);
        code.setActionscriptVariable(labels[59], this.getSourceLabel());
        code.setActionscriptVariable(labels[118], profile.getProductName());
        // True only when the overlay index built in initOverlays has at least one mapping.
        code.setActionscriptVariable(labels[73], this.extensions.getMappings().size() != 0);
        code.setActionscriptVariable(labels[2], labels[66], !this.settings.getViewport().isReverse());
        ExportFormat format = this.settings.getExporter();
        int providerTypeCode = 0;
        int outputSize = this.totalSize;
        int outputTypeCode;
        // Sets outputTypeCode to 2 for a PreferenceFormat or XmlFormat and to 1 for a
        // ProjectTemplate or FileFormat, and providerTypeCode to 1, 2 or 3 for ProjectTemplate,
        // ProjectExporter and ProjectExporter2; any other format gives 0 and 0. With
        // LoggerFactory.stopFlag zero, the first matching test ends the block; a FileFormat that
        // is none of the three provider types keeps providerTypeCode 0.
        formatType:
        {
            if (format instanceof PreferenceFormat) {
                outputTypeCode = 2;
                if (!prev_trace) {
                    break formatType;
                }
            }

            if (format instanceof XmlFormat) {
                outputTypeCode = 2;
                if (!prev_trace) {
                    break formatType;
                }
            }

            if (format instanceof ProjectTemplate || format instanceof FileFormat) {
                outputTypeCode = 1;
                if (format instanceof ProjectTemplate) {
                    providerTypeCode = 1;
                    if (!prev_trace) {
                        break formatType;
                    }
                }

                if (format instanceof ProjectExporter) {
                    providerTypeCode = 2;
                    if (!prev_trace) {
                        break formatType;
                    }
                }

                if (format instanceof ProjectExporter2) {
                    providerTypeCode = 3;
                    if (prev_trace) {
                        outputTypeCode = 0;
                    }
                }
            } else {
                outputTypeCode = 0;
            }
        }

        boolean isCollapsed = layout.isCollapsed();
        int opacity = layout.getAlpha();
        code.setActionscriptVariable(labels[60], isCollapsed);
        // Integer division, so an indent of 2500 is passed as 2.
        code.setActionscriptVariable(labels[68], layout.getIndent() / 1000);
        logger.debug(labels[62] + layout.getIndent());
        code.setActionscriptVariable(labels[113], true);
        code.setActionscriptVariable(labels[105], 0);
        code.setActionscriptVariable(labels[85], 1);
        code.setActionscriptVariable(labels[84], 2);
        code.setActionscriptVariable(labels[72], 0);
        code.setActionscriptVariable(labels[61], 1);
        code.setActionscriptVariable(labels[111], 2);
        code.setActionscriptVariable(labels[79], 3);
        code.setActionscriptVariable(labels[103], outputTypeCode);
        code.setActionscriptVariable(labels[97], providerTypeCode);
        code.setActionscriptVariable(labels[91], layout.isExpandable());
        code.setActionscriptVariable(labels[114], format.getContent());
        // Rounds up a percentage of totalSize; with a total of 45 and an alpha of 30 this is
        // ceil(13.5) = 14.
        int fadeSize = (int) (Math.ceil((double) outputSize * ((double) opacity / 100.0D)));
        code.setActionscriptVariable(labels[71], fadeSize);
        code.setActionscriptVariable(labels[121], outputSize);
        code.setActionscriptVariable(labels[99], this.frameCount);
        code.setActionscriptVariable(labels[94], 2);
        code.setActionscriptVariable(labels[120], this.slotTotal);
        code.setActionscriptVariable(labels[65], 1);
        code.setActionscriptVariable(labels[87], 1);
        // Array of scene start offsets in scene order; collectFrameInfo numbers scenes from 1
        // without gaps, so every key from 1 to size() is present.
        code.createArray(labels[107]);

        for (int i = 1; i <= this.frameOffsets.size(); ++i) {
            code.pushToArray(labels[107], this.frameOffsets.get(i).intValue());
            if (prev_trace) {
                return;
            }

            if (prev_trace) {
                break;
            }
        }

        // Counts all page children, hidden ones included, unlike frameCount.
        code.setActionscriptVariable(labels[83], this.settings.getPageSetup().getChildCount());
        code.setActionscriptVariable(labels[69], outputSize);
        code.setActionscriptVariable(labels[70], fadeSize);
        code.setActionscriptVariable(labels[96], opacity);
        code.setActionscriptVariable(labels[92], this.movieSize.width);
        code.setActionscriptVariable(labels[77], this.movieSize.height);
        code.setActionscriptVariable(labels[90], this.settings.getMarginTop());
        code.setActionscriptVariable(labels[108], this.settings.getMarginBottom());
        code.setActionscriptVariable(labels[63], this.settings.getUniqueName());
        code.setActionscriptVariable(labels[89], this.settings.getMarginLeft());
        code.setActionscriptVariable(labels[109], this.settings.getMarginRight());
        code.setActionscriptVariable(labels[86], this.settings.getTitleHolder().getFont());
        code.setActionscriptVariable(labels[123], this.settings.getTitleHolder().getSize());
        code.setActionscriptVariable(labels[122], this.settings.getTitleHolder().getText());
        code.setActionscriptVariable(labels[104], this.settings.getTitleHolder().getId());
        code.setActionscriptVariable(labels[101], this.settings.getTitleHolder().getAlignment());
        code.setActionscriptVariable(labels[119], this.settings.getTitleHolder().getColor());
        code.setActionscriptVariable(labels[74], this.settings.getStyles().getLocale().toString());
        code.setActionscriptVariable(labels[82], this.settings.getStyles().getLocale().getDisplayName());
        code.setActionscriptVariable(labels[78], this.settings.getGrid().getIndent());
        code.setActionscriptVariable(labels[64], Application.getInstance().getFullId());
        code.setActionscriptVariable(labels[67], this.interactiveCount);
        code.end();
        code.done();
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Registers three named symbols from the asset holder on the movie; build() calls this before
     * streaming starts.
     */
    private void loadLibraries() throws IOException {
        Vector<String> names = new Vector<>();
        names.add(labels[52]);
        names.add(labels[50]);
        names.add(labels[51]);
        this.assets.registerSymbols(names, this.movie);
    }

    private void writeFrameActions() throws IOException {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        // One frame per Actions object, in the holder's order; countDisplayItems adds the size of
        // the same vector.
        Vector actions = this.assets.getFrameActions();
        Iterator i = actions.iterator();

        while (i.hasNext()) {
            Actions code = (Actions) i.next();
            Frame frame = this.movie.appendFrame();
            frame.setActions(code);
            this.movie.writeFrame(this.swfWriter, frame);
            if (prev_trace) {
                break;
            }
        }

    }

    private void initOverlays() {
        this.extensions = PropertyIndexBuilder.build(this.settings);
    }

    /**
     * Written only when the grid is collapsed, the same test countDisplayItems uses for this
     * frame.
     */
    private void writeLogoClip() throws IOException {
        PageStyle layout = this.settings.getGrid();
        boolean hasLogo = layout.isCollapsed();
        String orientation = layout.getLabel();
        if (hasLogo) {
            Movie movie = this.resources.getPrimaryMovie();
            Point logoSize = this.resources.getPrimaryOffset();
            // The template comes from the primary library movie by exported name, and the copy
            // gets its own first-frame actions with the profile text.
            MovieClip template = (MovieClip) movie.findExportedSymbol(labels[146]);
            template = FlashHelper.copyClip(template, true, true);
            XmlSettings profile = this.settings.getStyles();
            Actions code = template.getFrame(1).actions(8);
            code.setActionscriptVariable(labels[16], profile.getTitle());
            code.setActionscriptVariable(labels[144], profile.getSubtitle());
            code.setActionscriptVariable(labels[143], profile.getAuthor());
            code.setActionscriptVariable(labels[145], profile.getUrl());
            code.setActionscriptVariable(labels[147], profile.getDescription());
            code.setActionscriptVariable(labels[148], orientation);
            code.setActionscriptVariable(labels[22], true);
            code.end();
            code.done();
            // Saves the available depth so the fixed depth set below, equal to DEPTH_LOGO, applies
            // only to this placement.
            int nextDepth = this.movie.getAvailableDepth();
            Frame frame = this.movie.appendFrame();
            this.movie.setAvailableDepth(65099);
            // Centres the clip by subtracting the library's offset from the movie centre; for a
            // width of 800 and an offset x of 150 the clip goes to x = 250.
            Transform transform = new Transform((double) (this.movieSize.width / 2 - logoSize.x), (double) (this.movieSize.height / 2 - logoSize.y));
            frame.placeMovieClip(template, transform, null, labels[146], null);
            this.movie.setAvailableDepth(nextDepth);
            // The main timeline stops on this frame.
            frame.stop();
            this.movie.writeFrame(this.swfWriter, frame);
        }
    }

    /**
     * Returns the number of main-timeline frames written before the pages. The base of 8 covers
     * the setup, variables, title, info, navigation, overlay, footer and header frames, which are
     * always written; each test below mirrors the condition under which one optional frame is
     * written, and the frame-action frames are added last. With a start effect, a printable grid
     * and two frame actions the count is 8 + 1 + 1 + 2 = 12.
     */
    private int countDisplayItems() {
        int sum = 8;
        if (this.settings.getViewport().getStartEffect() != null) {
            ++sum;
        }

        if (this.getSourceLabel() != null && this.getSourceLabel().length() > 0) {
            ++sum;
        }

        if (this.settings.getGrid().getStyle() != null && this.settings.getShapeType() != AudioQuality.NONE) {
            ++sum;
        }

        if (this.settings.getGrid().isPrintable()) {
            ++sum;
        }

        if (this.settings.getGrid().isCollapsed()) {
            ++sum;
        }

        if (this.settings.getViewport().getMode() != ResizeMode.NONE) {
            ++sum;
        }

        sum += this.assets.getFrameActions().size();
        return sum;
    }

    /**
     * Written only when the viewport's resize mode is not NONE; the bar receives a page count and
     * the element count from countDisplayItems.
     */
    private void writeProgressBar() throws IOException {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        TransitionSettings settings = this.settings.getViewport();
        if (settings.getMode() != ResizeMode.NONE) {
            Movie movie = this.resources.getSecondaryMovie();
            Point barOffset = this.resources.getSecondaryOffset();
            MovieClip template = (MovieClip) movie.findExportedSymbol(labels[54]);
            template = FlashHelper.copyClip(template, true, true);
            int pageCount = 0;
            // ALL uses every visible page, SLIDE uses the configured slide value, and PERCENTAGE
            // takes that share of frameCount clamped to between 1 and frameCount. With 7 pages, 30
            // percent gives 210 / 100 = 2, 5 percent gives 0 and is raised to 1, and 150 percent
            // gives 10 and is lowered to 7.
            range:
            {
                if (settings.getMode() == ResizeMode.ALL) {
                    pageCount = this.frameCount;
                    if (!prev_trace) {
                        break range;
                    }
                }

                if (settings.getMode() == ResizeMode.SLIDE) {
                    pageCount = settings.getSlideValue();
                    if (!prev_trace) {
                        break range;
                    }
                }

                if (settings.getMode() == ResizeMode.PERCENTAGE) {
                    pageCount = this.frameCount * settings.getPercentage() / 100;
                    if (pageCount < 1) {
                        pageCount = 1;
                        if (!prev_trace) {
                            break range;
                        }
                    }

                    if (pageCount > this.frameCount) {
                        pageCount = this.frameCount;
                    }
                }
            }

            // Relies on collectFrameInfo having run in writeVariablesFrame, since the count
            // includes the frame-action vector and the optional frames.
            int elements = this.countDisplayItems();
            Actions code = template.getFrame(1).actions(8);
            code.setActionscriptVariable(labels[22], true);
            code.setActionscriptVariable(labels[53], pageCount);
            code.setObjectToVariable(labels[56], labels[55]);
            code.setActionscriptVariable(labels[57], elements);
            code.end();
            code.done();
            int nextDepth = this.movie.getAvailableDepth();
            Frame frame = this.movie.appendFrame();
            // Depth 65100 equals DEPTH_PROGRESS; the saved depth is restored right after
            // placement.
            this.movie.setAvailableDepth(65100);
            Transform transform = new Transform((double) (this.movieSize.width / 2 - barOffset.x), (double) (this.movieSize.height / 2 - barOffset.y));
            frame.placeMovieClip(template, transform, null, labels[54], null);
            this.movie.setAvailableDepth(nextDepth);
            frame.stop();
            this.movie.writeFrame(this.swfWriter, frame);
        }
    }

    /**
     * Always written. The clip's first-frame actions carry the application name and suffix, the
     * title style and the profile's info text.
     */
    private void writeInfoClip() throws IOException {
        Movie movie = this.resources.getQuaternaryMovie();
        Point infoPosition = this.resources.getQuaternaryOffset();
        MovieClip template = (MovieClip) movie.findExportedSymbol(labels[130]);
        template = FlashHelper.copyClip(template, true, true);
        Actions code = template.getFrame(1).actions(8);
        Application app = Application.getInstance();
        TextStyle credits = this.settings.getTitleHolder();
        XmlSettings profile = this.settings.getStyles();
        code.setActionscriptVariable(labels[127], app.getNameWithDescription() + " " + app.getSuffix());
        code.setActionscriptVariable(labels[22], true);
        code.setActionscriptVariable(labels[129], credits.getFont());
        code.setActionscriptVariable(labels[131], credits.getSize());
        code.setActionscriptVariable(labels[125], credits.getId());
        code.setActionscriptVariable(labels[126], credits.getColor());
        code.setActionscriptVariable(labels[132], credits.getText());
        code.setActionscriptVariable(labels[128], profile.getInfoText());
        // The stop sits inside the clip's own actions; unlike the logo and progress frames, the
        // main-timeline frame gets no stop.
        code.stop();
        code.end();
        code.done();
        int nextDepth = this.movie.getAvailableDepth();
        Frame frame = this.movie.appendFrame();
        this.movie.setAvailableDepth(65098);
        Transform transform = new Transform((double) (this.movieSize.width / 2 - infoPosition.x), (double) (this.movieSize.height / 2 - infoPosition.y));
        frame.placeMovieClip(template, transform, null, labels[130], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Always written; fills the navigation clip from the profile's header, footer, tip, logo and
     * icon fields and the grid's secondary label.
     */
    private void writeNavigation() throws IOException {
        Movie movie = this.resources.getQuinaryMovie();
        Point navPosition = this.resources.getNavigationOffset();
        MovieClip template = (MovieClip) movie.findExportedSymbol(labels[17]);
        template = FlashHelper.copyClip(template, true, true);
        Actions code = template.getFrame(1).actions(8);
        XmlSettings profile = this.settings.getStyles();
        code.setActionscriptVariable(labels[22], true);
        code.setActionscriptVariable(labels[16], profile.getHeaderTitle());
        code.setActionscriptVariable(labels[26], profile.getHeaderSubtitle());
        code.setActionscriptVariable(labels[18], profile.getFooterText());
        code.setActionscriptVariable(labels[19], profile.getFooterLink());
        code.setActionscriptVariable(labels[23], profile.getNavTitle());
        code.setActionscriptVariable(labels[25], profile.getNavSubtitle());
        code.setActionscriptVariable(labels[20], profile.getTipText());
        code.setActionscriptVariable(labels[24], profile.getTipLink());
        code.setActionscriptVariable(labels[15], profile.getLogoPath());
        code.setActionscriptVariable(labels[14], profile.getIconPath());
        code.setActionscriptVariable(labels[21], this.settings.getGrid().getSecondaryLabel());
        code.stop();
        code.end();
        code.done();
        int nextDepth = this.movie.getAvailableDepth();
        Frame frame = this.movie.appendFrame();
        this.movie.setAvailableDepth(65097);
        Transform transform = new Transform((double) (this.movieSize.width / 2 - navPosition.x), (double) (this.movieSize.height / 2 - navPosition.y));
        frame.placeMovieClip(template, transform, null, labels[17], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Written only when the viewport has a start effect. Its movie becomes a clip centred by half
     * its own size, and a second frame is appended that carries the first-frame actions of the
     * holder's skin clip.
     */
    private void writeSkinClip() throws IOException {
        SwfAsset ref = this.settings.getViewport().getStartEffect();
        if (ref != null) {
            Movie shell = ref.getMovie();
            int halfWidth = shell.getWidth() / 2;
            int halfHeight = shell.getHeight() / 2;
            MovieClip template = FlashHelper.copyMovieAsClip(shell, true, false);
            Actions code = template.getFrame(1).actions(8);
            code.setActionscriptVariable(labels[22], false);
            code.end();
            code.done();
            MovieClip player = this.assets.getSkinClip();
            template.appendFrame().setActions(player.getFrame(1).getActions());
            int nextDepth = this.movie.getAvailableDepth();
            Frame frame = this.movie.appendFrame();
            this.movie.setAvailableDepth(65102);
            // For an 800 by 600 movie and a 400 by 300 effect, the halves are 200 and 150, so the
            // clip is placed at (200, 150).
            Transform transform = new Transform((double) (this.movieSize.width / 2 - halfWidth), (double) (this.movieSize.height / 2 - halfHeight));
            frame.placeMovieClip(template, transform, null, labels[142], null);
            this.movie.setAvailableDepth(nextDepth);
            frame.stop();
            this.movie.writeFrame(this.swfWriter, frame);
        }
    }

    /**
     * Written only when the grid is printable, the same test countDisplayItems uses for this
     * frame.
     */
    private void writeMenuClip() throws IOException {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        if (this.settings.getGrid().isPrintable()) {
            Movie movie = this.resources.getTertiaryMovie();
            Insets sidebarInsets = this.resources.getQuaternaryInsets();
            int offsetIndex = this.resources.getQuaternaryIndex();
            // Status falls back to the default, becomes pending when the grid is enabled, and
            // active when it is also editable.
            String status = labelDefault;
            if (this.settings.getGrid().isEnabled()) {
                status = labelPending;
                if (this.settings.getGrid().isEditable()) {
                    status = labelActive;
                }
            }

            boolean selected = this.settings.getGrid().isSelectable();
            MovieClip template = (MovieClip) movie.findExportedSymbol(labels[44]);
            template = FlashHelper.copyClip(template, true, true);
            XmlSettings profile = this.settings.getStyles();
            Actions code = template.getFrame(1).actions(8);
            code.setActionscriptVariable(labels[47], status);
            code.setActionscriptVariable(labels[36], selected);
            code.setActionscriptVariable(labels[43], profile.getFirstLabel());
            code.setActionscriptVariable(labels[48], profile.getSecondLabel());
            code.setActionscriptVariable(labels[41], sidebarInsets.top);
            code.setActionscriptVariable(labels[42], sidebarInsets.bottom);
            code.createArray(labels[38]);

            int nextDepth;
            // Builds one object per highlighted scene, in scene order, holding the page title, the
            // scene number and the section count; a scene with no LayoutGroup has no frameCounts
            // entry and gets 0. The single object name is created afresh and pushed to the array
            // each pass.
            items:
            {
                for (int index = 0; index < this.keyFrames.size(); ++index) {
                    int newOffset = this.keyFrames.get(index).intValue();
                    code.createObject(labels[46]);
                    code.setActionscriptVariable(labels[46], labels[45], null);
                    code.setActionscriptVariable(labels[46], labels[39], this.frameNames.get(newOffset));
                    code.setActionscriptVariable(labels[46], labels[37], newOffset);
                    boolean hasSections = this.frameCounts.containsKey(newOffset);
                    if (prev_trace) {
                        nextDepth = hasSections ? 1 : 0;
                        break items;
                    }

                    int sectionCount = 0;
                    if (hasSections) {
                        sectionCount = this.frameCounts.get(newOffset).intValue();
                    }

                    code.setActionscriptVariable(labels[46], labels[40], sectionCount);
                    code.pushObjectToArray(labels[38], labels[46]);
                    if (prev_trace) {
                        break;
                    }
                }

                code.end();
                code.done();
                // Read after the actions are closed and before the fixed depth is set, so
                // setAvailableDepth below restores it.
                nextDepth = this.movie.getAvailableDepth();
            }

            Frame frame = this.movie.appendFrame();
            this.movie.setAvailableDepth(65095);
            // Placed at the library's quaternary index on the left edge; the header clip and the
            // page canvas are shifted by the same amount when the grid is printable.
            Transform transform = new Transform((double) offsetIndex, 0.0D);
            frame.placeMovieClip(template, transform, null, labels[44], null);
            this.movie.setAvailableDepth(nextDepth);
            this.movie.writeFrame(this.swfWriter, frame);
        }
    }

    /**
     * Always written. When the grid is printable the header is placed at the same x offset as the
     * menu clip; otherwise it sits at x = 0 and gets an offset of 0.
     */
    private void writeHeaderClip() throws IOException {
        Movie movie = this.resources.getSeptenaryMovie();
        MovieClip template = (MovieClip) movie.findExportedSymbol(labels[139]);
        template = FlashHelper.copyClip(template, true, true);
        int offsetIndex = 0;
        boolean isPrintable = this.settings.getGrid().isPrintable();
        if (isPrintable) {
            offsetIndex = this.resources.getQuaternaryIndex();
        }

        String status = labelDefault;
        if (this.settings.getGrid().isEnabled()) {
            status = labelPending;
            if (this.settings.getGrid().isEditable()) {
                status = labelActive;
            }
        }

        Actions code = template.getFrame(1).actions(8);
        code.setActionscriptVariable(labels[47], status);
        code.setActionscriptVariable(labels[138], isPrintable);
        code.setActionscriptVariable(labels[141], offsetIndex);
        code.setActionscriptVariable(labels[140], this.settings.getMarginLeft());
        code.setActionscriptVariable(labels[21], this.settings.getGrid().getSecondaryLabel());
        code.end();
        code.done();
        int nextDepth = this.movie.getAvailableDepth();
        Frame frame = this.movie.appendFrame();
        this.movie.setAvailableDepth(65096);
        Transform transform = new Transform((double) offsetIndex, 0.0D);
        frame.placeMovieClip(template, transform, null, labels[139], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Writes one frame per visible page, each through a separate Movie that shares swfWriter. Page
     * clips are placed at a canvas origin built from the library insets; with a left inset of 10,
     * a printable grid, a quaternary index of 180 and a quaternary left inset of 5, pages start at
     * x = 195.
     */
    private void writePages() throws Exception {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        int canvasLeft = this.resources.getSeptenaryInsets().left;
        if (this.settings.getGrid().isPrintable()) {
            canvasLeft += this.resources.getQuaternaryIndex() + this.resources.getQuaternaryInsets().left;
        }

        int canvasTop = this.resources.getSeptenaryInsets().top;
        // The scene cache is cleared before the first page and again after the last.
        SceneClip.clearCache();
        int frameOffset = 0;
        Group group = this.settings.getPageSetup();
        int pageCount = 1;

        for (int i = 0; i < group.getChildCount(); ++i) {
            Page page = group.getChildAt(i);
            if (prev_trace) {
                return;
            }

            if (page.isVisible()) {
                logger.debug(labels[9] + pageCount + labels[7]);
                // Scene numbers passed here count visible pages from 1, matching the keys
                // collectFrameInfo used.
                SceneClip sceneClip = SceneClip.create(page, pageCount, frameOffset, this.assets, this.extensions, this.settings);
                sceneClip.prepare();
                // A hard failure from placing elements cancels the progress task and stops writing
                // further pages.
                if (MovieElementPlacer.hasHardFailure()) {
                    this.progress.cancel();
                    return;
                }

                Movie movie = new Movie();
                this.movie.getDefinedSymbols();
                // The page movie continues the main movie's character ids, and afterwards the main
                // movie adopts the page movie's highest id, so ids never repeat across pages or
                // the tip clip written later.
                movie.setMaxId(this.movie.getMaxId());
                // Each page clip takes the next depth, 10 for the first, 11 for the second and so
                // on.
                movie.setAvailableDepth(this.nextDepth++);
                Frame frame = movie.appendFrame();
                Transform transform = new Transform((double) canvasLeft, (double) canvasTop);
                frame.placeMovieClip(sceneClip, transform, null, labels[8] + pageCount, null);
                movie.writeFrame(this.swfWriter, frame);
                // Adds the stored frameOffsets entry for the page just written before the scene
                // number advances.
                frameOffset += this.frameOffsets.get(pageCount).intValue();
                ++pageCount;
                // The shared list is emptied per page, so nothing collected for one page reaches
                // the next.
                SceneClip.getSharedList().clear();
                this.movie.setMaxId(movie.getMaxId());
            }

            // Counts every page child, including hidden pages, matching the maximum set in
            // build().
            this.progress.increment();
            if (prev_trace) {
                break;
            }
        }

        SceneClip.clearCache();
    }

    /**
     * Written only when the viewport has an end effect; it mirrors writeSkinClip but uses the
     * holder's tip clip, depth 65101 and a stop in the clip's own first-frame actions.
     */
    private void writeTipClip() throws IOException {
        SwfAsset ref = this.settings.getViewport().getEndEffect();
        if (ref != null) {
            Movie shell = ref.getMovie();
            int halfWidth = shell.getWidth() / 2;
            int halfHeight = shell.getHeight() / 2;
            MovieClip template = FlashHelper.copyMovieAsClip(shell, true, false);
            Actions code = template.getFrame(1).actions(8);
            code.setActionscriptVariable(labels[22], false);
            code.stop();
            code.end();
            code.done();
            MovieClip player = this.assets.getTipClip();
            template.appendFrame().setActions(player.getFrame(1).getActions());
            int nextDepth = this.movie.getAvailableDepth();
            Frame frame = this.movie.appendFrame();
            this.movie.setAvailableDepth(65101);
            Transform transform = new Transform((double) (this.movieSize.width / 2 - halfWidth), (double) (this.movieSize.height / 2 - halfHeight));
            frame.placeMovieClip(template, transform, null, labels[49], null);
            this.movie.setAvailableDepth(nextDepth);
            frame.stop();
            this.movie.writeFrame(this.swfWriter, frame);
        }
    }

    /**
     * The available depth is read after the frame is appended but before it is changed, so the
     * restore below returns it to the same value.
     */
    private void writeBackground() throws Exception {
        Frame frame = this.movie.appendFrame();
        int nextDepth = this.movie.getAvailableDepth();
        this.movie.setAvailableDepth(65104);
        // The background clip is placed at the movie centre itself; an 800 by 600 movie puts it at
        // (400, 300).
        frame.placeMovieClip(this.assets.getBackgroundClip(), new Transform(this.movieSize.getWidth() / 2.0D, this.movieSize.getHeight() / 2.0D), null, labels[149], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    private void writeFooter() throws Exception {
        Frame frame = this.movie.appendFrame();
        int nextDepth = this.movie.getAvailableDepth();
        this.movie.setAvailableDepth(65103);
        // The footer clip is placed at the origin at depth 65103.
        frame.placeMovieClip(this.assets.getFooterClip(), new Transform(0.0D, 0.0D), null, labels[133], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    private void writeOverlay() throws Exception {
        Frame frame = this.movie.appendFrame();
        int nextDepth = this.movie.getAvailableDepth();
        this.movie.setAvailableDepth(65094);
        // The overlay goes in with no transform, at the lowest of the fixed depths, 65094.
        frame.placeMovieClip(this.assets.getOverlayClip(), null, null, labels[137], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Always written, at depth 65105, the highest fixed depth; the clip gets the profile's title,
     * subtitle and logo path.
     */
    private void writeTitleClip() throws Exception {
        Movie movie = this.resources.getSenaryMovie();
        Point clipOffset = this.resources.getSenaryOffset();
        MovieClip template = (MovieClip) movie.findExportedSymbol(labels[31]);
        template = FlashHelper.copyClip(template, true, true);
        Actions code = template.getFrame(1).actions(8);
        XmlSettings profile = this.settings.getStyles();
        code.setActionscriptVariable(labels[22], true);
        code.setActionscriptVariable(labels[16], profile.getTitleText());
        code.setActionscriptVariable(labels[29], profile.getSubtitleText());
        code.setActionscriptVariable(labels[15], profile.getLogoPath());
        code.setActionscriptVariable(labels[30], false);
        code.stop();
        code.end();
        code.done();
        int nextDepth = this.movie.getAvailableDepth();
        Frame frame = this.movie.appendFrame();
        this.movie.setAvailableDepth(65105);
        Transform transform = new Transform((double) (this.movieSize.width / 2 - clipOffset.x), (double) (this.movieSize.height / 2 - clipOffset.y));
        frame.placeMovieClip(template, transform, null, labels[31], null);
        this.movie.setAvailableDepth(nextDepth);
        this.movie.writeFrame(this.swfWriter, frame);
    }

    /**
     * Written only when the grid has a style and the shape type is not NONE, the same test
     * countDisplayItems uses.
     */
    private void writeSound() throws Exception {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        if (this.settings.getGrid().getStyle() != null && this.settings.getShapeType() != AudioQuality.NONE) {
            AudioInputStream source = AudioUtils.openStream(this.settings.getGrid().getStyle(), this.settings.getShapeType());
            ArrayList blocks = new ArrayList();
            // The stream is split into blocks at the viewport frame rate, filling the list and
            // returning the stream header.
            SoundStreamHead header = MP3Helper.streamingBlocks(source, this.settings.getViewport().getFrameRate(), blocks);
            MovieClip soundClip = new MovieClip();
            // The header goes on the sound clip's first frame and each block on its own frame; a
            // new frame is appended only while blocks remain, so n blocks give n frames and no
            // blocks give one frame with only the header.
            Frame soundFrame = soundClip.appendFrame();
            soundFrame.setSoundHeader(header);

            Iterator i = blocks.iterator();
            while (i.hasNext()) {
                soundFrame.setSoundData((byte[]) i.next());
                if (prev_trace) {
                    return;
                }

                if (i.hasNext()) {
                    soundFrame = soundClip.appendFrame();
                }

                if (prev_trace) {
                    break;
                }
            }

            Frame movieFrame = this.movie.appendFrame();
            // The whole sound clip sits on a single main-timeline frame.
            movieFrame.placeMovieClip(soundClip, null, null, labels[6], null);
            this.movie.writeFrame(this.swfWriter, movieFrame);
        }
    }

    /**
     * Writes one file per item of the document profile's page set. Output names and text contents
     * have their tokens replaced for this document and source first.
     */
    private void writeOutputFiles() throws Exception {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        PageSet profile = this.settings.getProfile();
        FileOutputStream stream = null;
        Writer writer = null;
        TokenReplacer replacer = TokenReplacer.getInstance();

        try {
            Iterator i = profile.getPages().iterator();
            while (i.hasNext()) {
                DocumentItem node = (DocumentItem) i.next();
                String name = node.getOutputName();
                name = replacer.replaceTokensForContext(this.settings, name, this.source);
                File file = new File(this.outputDir, name);
                stream = new FileOutputStream(file);
                if (prev_trace) {
                    return;
                }

                // Text nodes are written through a writer using the charset named at labels[32]
                // and closed at once; with LoggerFactory.stopFlag zero the loop then moves to the
                // next item, and any other node writes itself through saveStream.
                if (node instanceof TextNode) {
                    String text = ((TextNode) node).getText();
                    text = replacer.replaceTokensForContext(this.settings, text, this.source);
                    writer = new OutputStreamWriter(stream, labels[32]);
                    writer.write(text);
                    writer.flush();
                    writer.close();
                    if (!prev_trace) {
                        continue;
                    }
                }

                node.saveStream(null, stream);
                if (prev_trace) {
                    break;
                }
            }
        } finally {
            // Runs on success and failure; the stream and writer closed here are those opened
            // last.
            StreamUtils.flushAndCloseQuietly(stream);
            StreamUtils.closeQuietly(writer);
        }

    }

    private void writeEmbeddedFiles() throws Exception {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        // The exporter saves its own files first; then each page, hidden ones included, is scanned
        // for movie items.
        this.settings.getExporter().save(this.outputDir);
        Group group = this.settings.getPageSetup();

        int j;
        Page page;
        for (j = 0; j < group.getChildCount(); ++j) {
            page = group.getChildAt(j);
            List scenes = page.getMembers(MovieItem.class);

            for (int i = 0; i < scenes.size(); ++i) {
                MovieItem scene = (MovieItem) scenes.get(i);
                if (prev_trace) {
                    return;
                }

                // Only scripted movie items are written out, each under its own file name, with
                // the stream closed per file in the finally block.
                if (scene.isScripted()) {
                    FileOutputStream stream = null;

                    try {
                        SwfAsset embedded = scene.getMovie();
                        File file = new File(this.outputDir, embedded.getFileName());
                        stream = new FileOutputStream(file);
                        embedded.writeTo(null, stream);
                    } finally {
                        StreamUtils.flushAndCloseQuietly(stream);
                    }
                }
            }
        }
    }

    /**
     * Each layer flag is tested on its own, so several packaging steps can run in one export,
     * always in this order.
     */
    private void writeArchives() throws Exception {
        ViewFlags layout = this.settings.getLayers();
        File temp;
        if (layout.isEnabled()) {
            // The zip is built in the system temp directory, so it is not inside the directory
            // being zipped, then moved in under the unique name plus the suffix at labels[35].
            temp = File.createTempFile(labels[34], labels[33]);
            FileUtils.zipDirectory(temp, this.outputDir);
            FileUtils.moveFile(temp, new File(this.outputDir, this.settings.getUniqueName() + labels[35]));
        }

        if (layout.isHidden()) {
            OutputPackager.copyPackage(this.finalFile, this.outputDir, this.settings.getUniqueName());
        }

        if (layout.isLocked()) {
            OutputPackager.movePackage(this.finalFile, this.outputDir, this.settings.getUniqueName());
        }

        if (layout.isCollapsed()) {
            OutputPackager.zipPackage(this.finalFile, this.outputDir, this.settings.getUniqueName());
        }

    }

    /**
     * Picks the label by precedence: a server source gives a prefix plus the user name; otherwise
     * an activated installation gives an empty label; otherwise a null source gives a prefix plus
     * the final file's path; any other source gives a fixed label. An empty result skips the
     * background frame and its count.
     */
    private String getSourceLabel() {
        String value;
        if (this.source instanceof ServerItem) {
            ServerItem server = (ServerItem) this.source;
            value = labels[134] + server.getUser();
        } else if (ActivationManager.getInstance().isActivated()) {
            value = "";
        } else if (this.source == null) {
            try {
                // The canonical path is preferred; if resolving it throws, the absolute path is
                // used instead.
                String path = this.finalFile.getCanonicalPath();
                value = labels[135] + path;
            } catch (IOException e) {
                value = labels[135] + this.finalFile.getAbsolutePath();
            }
        } else {
            value = labels[136];
        }

        return value;
    }

    /**
     * Rebuilds all per-scene tables from scratch on each call. Visible pages get consecutive scene
     * numbers from 1; each scene's offset is the sum of slots minus one over the scenes before it.
     * Slot counts of 10, 6 and 8 give offsets 0, 9 and 14 and a slotTotal of 21.
     */
    private void collectFrameInfo() {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        this.slotTotal = 0;
        this.frameCount = 0;
        this.interactiveCount = 0;
        this.totalSize = 0;
        this.frameOffsets = new Hashtable<>();
        this.frameCounts = new Hashtable<>();
        this.keyFrames = new ArrayList<>();
        this.frameNames = new Hashtable<>();
        int offset = 0;
        Group group = this.settings.getPageSetup();
        int i = 0;

        for (int sceneNumber = 1; i < group.getChildCount(); ++i) {
            Page page = group.getChildAt(i);
            if (prev_trace) {
                return;
            }

            if (page.isVisible()) {
                int slots = this.frameSlotCount(page);
                LayoutGroup layout = (LayoutGroup) page.findChild(LayoutGroup.class);
                this.frameOffsets.put(sceneNumber, offset);
                this.frameNames.put(sceneNumber, page.getTitle());
                // Only pages with a LayoutGroup add a frameCounts entry and contribute to
                // totalSize.
                if (layout != null) {
                    this.frameCounts.put(sceneNumber, layout.getGapY());
                    this.totalSize += layout.getGapY();
                }

                if (page.isHighlighted()) {
                    this.keyFrames.add(sceneNumber);
                }

                offset += slots - 1;
                boolean interactive = this.hasInteractiveTags(page);
                this.interactiveCount += interactive ? 1 : 0;
                ++this.frameCount;
                ++sceneNumber;
            }

            if (prev_trace) {
                break;
            }
        }

        this.slotTotal = offset;
    }

    /**
     * Returns the page length in frames, rounded up, plus 2; at 10 fps a 5000 ms page gives 50 + 2
     * = 52. Pages without a LayoutGroup take the largest soundFrameCount of their movie items if
     * that is larger.
     */
    private int frameSlotCount(Page page) {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        int slotCount = (int) Math.ceil(page.getLength() / this.msPerFrame) + 2;
        if (page.findChild(LayoutGroup.class) == null) {
            Iterator i = page.getShapes().iterator();

            while (i.hasNext()) {
                DiagramElement shape = (DiagramElement) i.next();
                boolean isMovie = shape instanceof MovieItem;
                if (prev_trace) {
                    return isMovie ? 1 : 0;
                }

                if (isMovie) {
                    int soundCount = this.soundFrameCount((MovieItem) shape);
                    if (soundCount > slotCount) {
                        slotCount = soundCount;
                    }
                }

                if (prev_trace) {
                    break;
                }
            }
        }

        logger.debug(labels[5] + page.getTitle() + labels[4] + slotCount);
        return slotCount;
    }

    /**
     * Counts frames only for a movie item in mode 0 that is not scripted; every other item gives
     * 0. A timed item counts msPerFrame steps below its length, an untimed one counts 1, and the
     * embedded movie's frame count plus one is added; at 10 fps a 350 ms timed item with a
     * 30-frame movie gives 4 + 30 + 1 = 35.
     */
    private int soundFrameCount(MovieItem item) {
        boolean prev_trace = (LoggerFactory.stopFlag != 0);
        int slotCount = 0;
        if (item.getMode() == 0 && !item.isScripted()) {
            int duration = item.getLength();

            if (item.isTimed()) {
                double elapsed;
                for (elapsed = 0.0D; elapsed < (double) duration; elapsed += this.msPerFrame) {
                    ++slotCount;
                    if (prev_trace) {
                        return slotCount;
                    }
                }
            } else {
                slotCount = 1;
            }

            slotCount += item.getMovie().getMovie().getFrameCount();
            ++slotCount;
        }

        return slotCount;
    }

    /**
     * True when the page holds any of the six listed child types; once one is found the remaining
     * lookups are skipped.
     */
    private boolean hasInteractiveTags(Page page) {
        boolean match = page.findChild(TitledSection.class) != null;
        match = match || page.findChild(ImageNode.class) != null;
        match = match || page.findChild(LabelNode.class) != null;
        match = match || page.findChild(TextEntry.class) != null;
        match = match || page.findChild(ShapeItem.class) != null;
        match = match || page.findChild(TableItem.class) != null;
        return match;
    }

    /**
     * Only a one-character input has its character changed; longer and empty inputs come back as
     * the unchanged new array from toCharArray.
     */
    private static char[] prepareChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u001f');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-byte repeating key.
    private static String decodeChars(char[] chars) {
        int i = 0;
        final int len = chars.length;
        int temp = 0;
        while (len > i) {
            chars[i] = (char) (chars[i] ^ (temp = (i % 5 == 0) ? 30 : ((i % 5 == 1) ? 108 : ((i % 5 == 2) ? 71 : ((i % 5 == 3) ? 47 : 31)))));
            i++;
        }
        // Each character is changed in place, which is why callers pass a fresh array; interning
        // makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
