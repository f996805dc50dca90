/*
 * Builds a Flash movie from a document of slides, then writes it and its companion files into an
 * output directory. export() drives the whole run. It clears the directory, works out layout, size
 * and frame rate, and opens a writer on a temporary file. It then appends frames in a fixed order:
 * startup actions, a settings frame of ActionScript variables, overlay clips at fixed high depths,
 * optional streamed audio, navigation and title, and one frame per visible slide. The slide
 * statistics filled in while the settings frame is built are read again by the progress bar,
 * navigation and slide placement, so that frame must be written first. Finally the temporary file
 * is compressed or renamed, and resource items, embedded movies and optional archives are written
 * beside it.
 */
package com.lorrodor.shasta.export;
import com.lorrodor.shasta.events.OperationManager;


import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.events.MovieHolder;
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
import com.lorrodor.shasta.document.ResourceItem;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.document.TextResourceItem;
import com.lorrodor.shasta.d.flash.ExportConfig;
import com.lorrodor.shasta.clip.PageMovieBuilder;
import com.lorrodor.shasta.clip.SwfPreviewLoader;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.export2.ProjectExporter2;
import com.lorrodor.shasta.export2.ProjectTemplate;
import com.lorrodor.shasta.export2.ResourceExporter;
import com.lorrodor.shasta.export2.SettingsExporter;
import com.lorrodor.shasta.export2.TemplateExporter;
import com.lorrodor.shasta.cache.CacheEntry;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.DisplayOptions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.model.GroupShape;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.model.InputNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.SingleChildShape;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.model.TableLayout;
import com.lorrodor.shasta.model.TitledShape;
import com.lorrodor.shasta.model.ToolItem;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.model.VisualFlags;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.settings.AuthorNames;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.shasta.util.StringAppender;
import com.lorrodor.shasta.view.OptionItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SwfMovieExporter implements Tuning {
    /**
     * Created in the static initializer, after the string table, because its name comes from the
     * same decoding.
     */
    private static Logger logger;
    /**
     * White background handed to ExportConfig for the whole movie.
     */
    private static Color backgroundColor;
    /**
     * Passed unchanged to the movie as one of the settings-frame variables.
     */
    private static final int defaultPageSize = 40;
    private static final String settingsTag;
    /**
     * Pushed as plain values in the settings frame, so the movie's scripts can compare against
     * them.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SINGLE = 1;
    private static final int MODE_DOUBLE = 2;
    /**
     * Written into the settings frame as named constants; kindC and kindD are then chosen from
     * these same values, so the script side can compare them.
     */
    private static final int KIND_NONE = 0;
    private static final int KIND_SHARED = 1;
    private static final int KIND_SEPARATE = 2;
    private static final int KIND_CUSTOM = 3;
    /**
     * Fixed depths for the overlay clips, all far above the slide depths that start at
     * INITIAL_DEPTH, so overlays always draw over slides; each placement sets its depth just for
     * its own clip and then restores the previous depth.
     */
    private static final int DEPTH_COPYRIGHT = 65105;
    private static final int DEPTH_HEADER = 65104;
    private static final int DEPTH_SIDEBAR = 65103;
    private static final int DEPTH_UNDERLAY = 65102;
    private static final int DEPTH_FOOTER = 65101;
    private static final int DEPTH_PROGRESS = 65100;
    private static final int DEPTH_STATUS = 65099;
    private static final int DEPTH_INFO = 65098;
    private static final int DEPTH_LEGAL = 65097;
    private static final int DEPTH_TITLE = 65096;
    private static final int DEPTH_NAVIGATION = 65095;
    private static final int DEPTH_BACKGROUND = 65094;
    /**
     * Depth of the first slide clip; placeSlides uses nextDepth and increments it once per visible
     * slide.
     */
    private static final int INITIAL_DEPTH = 10;
    /**
     * Style values sent to the navigation and title clips; the choice between them depends on the
     * selectable and printable style flags.
     */
    private static final String fullMode;
    private static final String compactMode;
    private static final String normalMode;
    /**
     * Static and shared by every instance; export() replaces it at the start of each run, and
     * logMessage appends to it while slides are built.
     */
    private static StringAppender logBuffer;
    /**
     * Progress reporter: its maximum is set from the slide count, it is advanced during the run,
     * and it is cancelled at the end.
     */
    private Operation settings;
    private MovieHolder exportResources;
    private Document2 project;
    private ProfileItem activation;
    private File outputDir;
    private File finalFile;
    /**
     * Movie is written here first and then compressed into, or renamed to, finalFile.
     */
    private File tempFile;
    private int frameRate;
    /**
     * Layout cache holding the movies and anchor points used to centre each overlay clip, plus the
     * margins and padding.
     */
    private CacheEntry layout;
    private Dimension movieSize;
    private ExportConfig swfWriter;
    private int nextDepth = INITIAL_DEPTH;
    /**
     * Built by loadNavigation; its labels set a flag in the settings frame, and it is handed to
     * every SceneClip.
     */
    private ScriptBuilder resourceList;
    /**
     * Number of visible slides that contain at least one of the shape types checked by hasEffects.
     */
    private int slidesWithEffects;
    /**
     * Total frames over all visible slides, counting one frame fewer per slide; see
     * countSlideStats.
     */
    private int totalFrames;
    private int slideCount;
    private int totalAudioBytes;
    /**
     * Frame count from countPlacedObjects, computed before writing starts and passed to the movie.
     */
    private int slideTotal;
    /**
     * Milliseconds per frame; at 25 fps this is 40.0, and it is used to turn slide spans into
     * frame counts.
     */
    private double frameDuration;
    /**
     * In spite of the name, maps each visible slide's 1-based number to the frame offset at which
     * it starts.
     */
    private Hashtable<Integer, Integer> slideFrameCounts;
    /**
     * Audio size per slide number, filled only for slides that contain a CompositeShape.
     */
    private Hashtable<Integer, Integer> slideAudioSizes;
    private Hashtable<Integer, String> slideNames;
    /**
     * Numbers of visible slides whose getSelected() is true; the navigation clip builds its array
     * from these.
     */
    private ArrayList<Integer> slidesWithSound;
    /**
     * Returned by writeStart and needed by every later writeFrame, beginFrames, endFrames and
     * writeEnd call.
     */
    private SWFTagTypes swfTagTypes;

    /**
     * Only stores its arguments; the target file and a temporary file beside it are both named
     * after the document's data file name, and nothing is written until export().
     */
    public SwfMovieExporter(Operation operation, MovieHolder context,
                            Document2 document, ProfileItem profile, File dir) {
        settings = operation;
        exportResources = context;
        project = document;
        activation = profile;
        outputDir = dir;
        finalFile = new File(outputDir, project.getDataFileName());
        tempFile = new File(outputDir, project.getDataFileName() + strings[70]);
    }

    /**
     * Runs the whole export synchronously and lets any writer or I/O exception pass to the caller.
     */
    public void export() throws Exception {
        long t0 = System.currentTimeMillis();
        // Counts every child slide, visible or not, because placeSlides advances progress once per
        // child.
        int slides = project.getItems3().getChildCount();

        settings.setEnabled(true);
        settings.setIndeterminate(false);
        settings.setMaximum(slides + 4);

        // A failure to empty the directory is only logged; mkdirs in the finally block makes sure
        // the directory exists either way.
        try {
            FileUtils.deleteContents(outputDir);
        } catch (Exception e) {
            logger.info(strings[41]);
        } finally {
            outputDir.mkdirs();
        }

        logger.info(strings[43] + outputDir);
        // A fresh buffer per run, so messages logged by one export are not reported again by the
        // next.
        logBuffer = new StringAppender(new StringBuffer());

        Locale locale = project.getDrawings().getLocale();

        // If the document's locale is not supported, a resolved locale is tried, and if that also
        // fails the default locale is switched on.
        if (!OperationManager.getInstance().isLocaleSupported(locale)) {
            locale = LocaleManager.getInstance().resolveLocale(locale);

            if (!OperationManager.getInstance().isLocaleSupported(locale)) {
                LocaleManager.getInstance().useDefaultLocale();
            }
        }

        layout = project.getDecorations().createCache();
        movieSize = project.getSize();
        frameRate = project.getBounds().getFrameRate();
        frameDuration = 1000.0D / frameRate;
        slidesWithEffects = 0;
        // Must run after movieSize and frameRate are set but needs no writer; its result is pushed
        // to the movie by the settings and progress frames.
        slideTotal = countPlacedObjects();
        swfWriter = new ExportConfig(movieSize.width, movieSize.height,
                frameRate, 8, backgroundColor);
        // Written uncompressed here; compression, when enabled, is a separate pass in
        // compressOutput.
        swfWriter.setCompressed(false);

        try {
            // Clears the loader flags so that the isBlocked() check in placeSlides reflects only
            // this run.
            SwfPreviewLoader.resetFlags();
            // Symbols are registered before writeStart opens the file.
            registerExports();
            swfTagTypes = swfWriter.writeStart(tempFile.getPath());
            // resourceList must exist before addSettingsFrame reads its labels and before
            // placeSlides passes it to each scene.
            loadNavigation();
            settings.increment();
            addInitActions();
            // Also fills the slide statistics (counts, offsets, audio sizes) that
            // placeProgressBar, placeNavigation and placeSlides read later.
            addSettingsFrame();
            placeCopyright();
            addFrameActions();
            placeStatusOverlay();
            placeProgressBar();
            placeInfoPanel();
            placeLegalBar();
            placeUnderlay();

            // Same condition as in countPlacedObjects, so the header frame is counted exactly when
            // it is placed.
            if ((getOutputName() != null)
                    && (getOutputName().length() > 0)) {
                placeHeader();
            }

            placeBackground();
            placeSidebar();
            addAudio();
            placeNavigation();
            placeTitle();
            // Frames up to here are the fixed preamble; their number matches countPlacedObjects.
            swfWriter.beginFrames(swfTagTypes);
            placeSlides();
            placeFooter();
            // Three closing frames after the slides; the last two carry a stop action.
            swfWriter.appendFrame();
            swfWriter.appendFrame().stop();
            swfWriter.appendFrame().stop();
            swfWriter.endFrames(swfTagTypes);
            swfWriter.writeEnd(swfTagTypes);
        } finally {
            // The writer reference is dropped even when writing fails, so a failed run leaves only
            // the partial temporary file.
            swfWriter = null;
        }

        settings.increment();

        // The fade-in flag decides between a compressed copy and a plain rename of the temporary
        // file.
        if (project.getBounds().isFadeIn()) {
            compressOutput();
        } else {
            tempFile.renameTo(finalFile);
        }

        // Support files, embedded movies and archives are written only after finalFile exists,
        // because the helper exports in copyAssets read it.
        writeSupportFiles();
        writeBinaryFiles();
        copyAssets();
        settings.increment();

        long t1 = System.currentTimeMillis();

        logger.info(strings[44] + (((double) t1 - t0) / 1000.0D) + strings[42]);

        System.gc();
        // Ends the progress operation once all output is written.
        settings.cancel();
    }

    /**
     * Copies the temporary movie into finalFile through SwfCompressor, logs both file lengths and
     * then removes the temporary file.
     */
    private void compressOutput() throws IOException {
        logger.debug(strings[68]);
        new SwfCompressor(tempFile, finalFile).run();
        logger.debug(strings[69] + tempFile.length() + "" + finalFile.length()); //$NON-NLS-1$
        tempFile.delete();
    }

    /**
     * First frame of the movie, holding the startup actions.
     */
    private void addInitActions() throws IOException {
        Frame frame = swfWriter.appendFrame();
        Actions actions = frame.actions(8);

        if (project.getBounds().isEditable()) {
            actions.setActionscriptVariable(strings[46], strings[48],
                    false);
        }

        // When the propagated flag is set, two string-and-true pairs are pushed and each pair is
        // consumed by a getURL action with the arguments shown.
        if (project.getMargins().isPropagated()) {
            actions.push(strings[45]);
            actions.push(true);
            actions.getURL(0, 0);
            actions.push(strings[47]);
            actions.push(true);
            actions.getURL(0, 3);
        }

        // end() and done() close the action block; every method here that writes actions ends the
        // same way.
        actions.end();
        actions.done();
    }

    /**
     * Writes the frame of configuration variables the movie's scripts read, and places the
     * controller clip in the same frame.
     */
    private void addSettingsFrame() throws IOException {
        Frame frame = swfWriter.appendFrame();
        Actions actions = frame.actions(8);
        DisplayOptions displayOptions = project.getStyle();
        TransitionSettings transitionSettings = project.getBounds();
        XmlSettings contactData = project.getDrawings();
        // Must run first: slidesWithEffects, slideCount, totalAudioBytes, totalFrames and
        // slideFrameCounts used below all come from it.
        countSlideStats();
        actions.setActionscriptVariable(strings[104],
                false);
        actions.setActionscriptVariable(strings[138], true);
        actions.setActionscriptVariable(strings[110],
                transitionSettings.getStartEffect() != null);
        actions.setActionscriptVariable(strings[127],
                transitionSettings.getEndEffect() != null);
        actions.setActionscriptVariable(strings[139], true);
        actions.setActionscriptVariable(strings[114],
                transitionSettings.getSkipEmpty());
        actions.setActionscriptVariable(strings[112],
                slidesWithEffects);
        actions.setActionscriptVariable(strings[97],
                movieSize.width);
        actions.setActionscriptVariable(strings[108],
                movieSize.height);
        actions.setActionscriptVariable(strings[146],
                Application.getInstance().getSuffix());
        actions.setActionscriptVariable(strings[124], HyperlinkHandler.getInstance().buildUrl(strings[105]));
        actions.setActionscriptVariable(strings[135], settingsTag);
        actions.setActionscriptVariable(strings[92], defaultPageSize);
        actions.setActionscriptVariable(strings[96], project.getUniqueFileName());
        actions.setActionscriptVariable(strings[102], false);
        actions.setActionscriptVariable(strings[123],
                false);
        actions.setActionscriptVariable(strings[113], getOutputName());
        actions.setActionscriptVariable(strings[130], contactData.getNoticeText());
        actions.setActionscriptVariable(strings[144], slideTotal);
        actions.setActionscriptVariable(strings[100],
                resourceList.getLabels().size() != 0);
        actions.setActionscriptVariable(strings[46], strings[117],
                !project.getBounds().isEditable());

        Exporter proj = project.getExporter();
        int kindA = KIND_NONE;
        int kindB = KIND_NONE;
        int kindC = KIND_NONE;
        int kindD = KIND_NONE;
        int dat = totalAudioBytes;

        // SettingsExporter and TemplateExporter give kindD the value 2, which equals
        // KIND_SEPARATE; otherwise ProjectTemplate or ResourceExporter give KIND_SHARED, and only
        // in that branch is kindC set by the more specific type.
        if (proj instanceof SettingsExporter) {
            kindD = 2;
        } else if (proj instanceof TemplateExporter) {
            kindD = 2;
        } else if (proj instanceof ProjectTemplate || proj instanceof ResourceExporter) {
            kindD = KIND_SHARED;

            // These inner checks only run for exporters that passed the outer test; any other
            // exporter leaves kindC and kindD at KIND_NONE.
            if (proj instanceof ProjectTemplate) {
                kindC = KIND_SHARED;
            } else if (proj instanceof ProjectExporter) {
                kindC = KIND_SEPARATE;
            } else if (proj instanceof ProjectExporter2) {
                kindC = KIND_CUSTOM;
            }
        }

        boolean enableFlag = displayOptions.isEnabled();
        int onPct = displayOptions.getWidth();

        actions.setActionscriptVariable(strings[128],
                enableFlag);
        // Integer division: a height of 2500 becomes 2, and anything under 1000 becomes 0.
        actions.setActionscriptVariable(strings[84], displayOptions.getHeight() / 1000);
        logger.debug(strings[88] + displayOptions.getHeight());

        actions.setActionscriptVariable(strings[134], true);
        actions.setActionscriptVariable(strings[115], 0);
        actions.setActionscriptVariable(strings[142], MODE_SINGLE);
        actions.setActionscriptVariable(strings[119], MODE_DOUBLE);
        actions.setActionscriptVariable(strings[145], KIND_NONE);
        actions.setActionscriptVariable(strings[91], KIND_SHARED);
        actions.setActionscriptVariable(strings[133], KIND_SEPARATE);
        actions.setActionscriptVariable(strings[116], KIND_CUSTOM);
        actions.setActionscriptVariable(strings[137], kindD);
        actions.setActionscriptVariable(strings[129], kindC);

        actions.setActionscriptVariable(strings[98], displayOptions.isEditable());
        actions.setActionscriptVariable(strings[87], proj.getPrefix());

        // The cutoff is onPct percent of the audio bytes, rounded up: 1000 bytes at 25 give 250,
        // and 999 bytes at 10 give ceil(99.9) = 100.
        int cutoff = (int) Math.ceil((double) dat * ((double) onPct / 100.d));

        actions.setActionscriptVariable(strings[140], cutoff);
        actions.setActionscriptVariable(strings[109], dat);
        actions.setActionscriptVariable(strings[136], slideCount);
        actions.setActionscriptVariable(strings[107], KIND_SEPARATE);
        actions.setActionscriptVariable(strings[132], totalFrames);
        actions.setActionscriptVariable(strings[86], 1);
        actions.setActionscriptVariable(strings[83], 1);
        actions.createArray(strings[101]);

        // Keys run from 1 without gaps because countSlideStats numbers visible slides
        // consecutively, so this pushes each slide's start offset in slide order; with no visible
        // slides the array stays empty.
        for (int i = 1; i <= slideFrameCounts.size(); i++) {
            actions.pushToArray(strings[101],
                    slideFrameCounts.get(i).intValue());
        }

        // The depth is not restored here; later placements save and restore whatever value is
        // current, and placeSlides sets its own depth for each slide.
        swfWriter.setAvailableDepth(65500);
        frame.placeMovieClip(exportResources.getControllerClip(), new Transform(
                10.0D, 10.0D), null, strings[95], null);
        // The child count includes hidden slides, unlike the slideCount sent earlier.
        actions.setActionscriptVariable(strings[111], project.getItems3().getChildCount());
        actions.setActionscriptVariable(strings[147], dat);
        actions.setActionscriptVariable(strings[85], cutoff);
        actions.setActionscriptVariable(strings[126], onPct);
        actions.setActionscriptVariable(strings[106], movieSize.width);
        actions.setActionscriptVariable(strings[143], movieSize.height);
        actions.setActionscriptVariable(strings[120], project.getTitleText());
        actions.setActionscriptVariable(strings[81], project.getAuthorText());
        actions.setActionscriptVariable(strings[94], project.getUniqueFileName());
        actions.setActionscriptVariable(strings[80], project.getSubtitle());
        actions.setActionscriptVariable(strings[118], project.getDescription());
        actions.setActionscriptVariable(strings[125], project.getHeader().getTitle());
        actions.setActionscriptVariable(strings[90], project.getHeader().getSource());
        actions.setActionscriptVariable(strings[82], project.getHeader().getText());
        actions.setActionscriptVariable(strings[141], project.getHeader().getCode());
        actions.setActionscriptVariable(strings[121], project.getHeader().getPath());
        actions.setActionscriptVariable(strings[122], project.getHeader().getFormat());
        actions.setActionscriptVariable(strings[89], project.getDrawings().getLocale().toString());
        actions.setActionscriptVariable(strings[99], project.getDrawings().getLocale().getDisplayName());
        actions.setActionscriptVariable(strings[103],
                project.getStyle().getHeight());
        actions.setActionscriptVariable(strings[131],
                Application.getInstance().getNameWithDescription());
        actions.setActionscriptVariable(strings[93],
                slidesWithEffects);
        actions.end();
        actions.done();
    }

    /**
     * Passes three symbol names to the resource holder so it can register them with the writer
     * before the file is opened.
     */
    private void registerExports() throws IOException {
        Vector<String> names = new Vector<String>();
        names.add(strings[15]);
        names.add(strings[14]);
        names.add(strings[13]);
        exportResources.registerSymbols(names, swfWriter);
    }

    /**
     * Appends one frame per Actions object, in the holder's order; countPlacedObjects adds the
     * same number.
     */
    private void addFrameActions() throws IOException {
        Vector<Actions> actions = exportResources.getFrameActions();

        for (Iterator<Actions> i = actions.iterator(); i.hasNext();) {
            Actions frameActions = i.next();
            Frame frame = swfWriter.appendFrame();
            frame.setActions(frameActions);
        }
    }

    /**
     * Builds the list passed to scenes and read by the settings frame; export() calls it before
     * either.
     */
    private void loadNavigation() {
        resourceList = AuthorNames.buildFor(project);
    }

    /**
     * Places the overlay clip only when the style is enabled, which matches the increment in
     * countPlacedObjects.
     */
    private void placeStatusOverlay() throws IOException {
        DisplayOptions displayOptions = project.getStyle();
        boolean enableFlag = displayOptions.isEnabled();
        String sizeLabel = displayOptions.getTitle();

        if (!enableFlag) {
            return;
        }

        // The clip comes from the layout's first movie and is positioned using that movie's anchor
        // point.
        Movie movie = layout.getFirstMovie();
        Point spot = layout.getFirstPoint();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[33]), true, true);
        XmlSettings contactData = project.getDrawings();
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[34], contactData.getTitle());
        actions.setActionscriptVariable(strings[30], contactData.getSubtitle());
        actions.setActionscriptVariable(strings[31], contactData.getHeading());
        actions.setActionscriptVariable(strings[29], contactData.getSummary());
        actions.setActionscriptVariable(strings[35], contactData.getFooter());
        actions.setActionscriptVariable(strings[32], sizeLabel);
        actions.setActionscriptVariable(strings[18], true);
        actions.end();
        actions.done();
        // Depth save, place, restore: the clip goes to its fixed depth without disturbing the
        // depth counter used by other placements.
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_STATUS);
        // Centres the clip: on an 800x600 movie with anchor (100, 50) the offset is (300, 250).
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[33], null);
        swfWriter.setAvailableDepth(oldDepth);
        frame.stop();
    }

    private int countPlacedObjects() {
        int count = 8;

        if (project.getBounds().getStartEffect() != null) {
            count++;
        }

        if ((getOutputName() != null)
                && (getOutputName().length() > 0)) {
            count++;
        }

        if ((project.getStyle().getTarget() != null)
                && (project.getLayout() != AudioQuality.NONE)) {
            count++;
        }

        if (project.getStyle().isResizable()) {
            count++;
        }

        if (project.getStyle().isEnabled()) {
            count++;
        }

        if (project.getBounds().getMode() != ResizeMode.NONE) {
            count++;
        }

        // One frame per extra frame action, as appended by addFrameActions.
        count += exportResources.getFrameActions().size();

        return count;
    }

    /**
     * Places the progress-bar clip unless the mode is NONE, and passes it the number of slides it
     * should count over.
     */
    private void placeProgressBar() throws IOException {
        TransitionSettings transitionSettings = project.getBounds();

        if (transitionSettings.getMode() == ResizeMode.NONE) {
            return;
        }

        Movie movie = layout.getSecondMovie();
        Point spot = layout.getSecondPoint();
        MovieClip mc = ImageShapes.copyClip((MovieClip) movie.findExportedSymbol(strings[38]), true, true);
        int secs = 0;

        // ALL uses every visible slide, SLIDE uses the configured step, and PERCENTAGE takes a
        // share of slideCount; any other mode leaves 0.
        if (transitionSettings.getMode() == ResizeMode.ALL) {
            secs = slideCount;
        } else if (transitionSettings.getMode() == ResizeMode.SLIDE) {
            secs = transitionSettings.getSlideStep();
        } else if (transitionSettings.getMode() == ResizeMode.PERCENTAGE) {
            int onPct = transitionSettings.getPercentage();
            // Integer arithmetic: 7 slides at 30 percent give 210 / 100 = 2.
            secs = slideCount * onPct / 100;

            // Clamped to at least 1 and at most slideCount; with no visible slides the result is
            // still 1, because the lower bound is checked first.
            if (secs < 1) {
                secs = 1;
            } else if (secs > slideCount) {
                secs = slideCount;
            }
        }

        Frame ff = mc.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[18], true);
        actions.setActionscriptVariable(strings[37], secs);
        actions.setObjectToVariable(strings[40], strings[36]);
        actions.setActionscriptVariable(strings[39], slideTotal);
        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_PROGRESS);
        frame.placeMovieClip(mc, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[38], null);
        swfWriter.setAvailableDepth(oldDepth);
        frame.stop();
    }

    /**
     * Always placed; it fills the third layout movie's symbol with application and header details,
     * and the stop sits inside the clip's own actions.
     */
    private void placeInfoPanel() throws IOException {
        Movie movie = layout.getThirdMovie();
        Point spot = layout.getThirdPoint();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[74]), true, true);
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        Application app = Application.getInstance();
        XmlItem help = project.getHeader();
        XmlSettings contactData = project.getDrawings();
        // Application name and suffix joined with a single space.
        actions.setActionscriptVariable(strings[73], app
                .getNameWithCode()
                + " " + app.getSuffix());
        actions.setActionscriptVariable(strings[18], true);
        actions.setActionscriptVariable(strings[77], help.getTitle());
        actions.setActionscriptVariable(strings[76], help.getSource());
        actions.setActionscriptVariable(strings[79], help.getCode());
        actions.setActionscriptVariable(strings[75], help.getFormat());
        actions.setActionscriptVariable(strings[72], help.getText());
        actions.setActionscriptVariable(strings[78], contactData.getLabelText());
        actions.stop();
        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_INFO);
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[74], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Always placed; the fourth layout movie's symbol receives the document's notice texts and the
     * visibility flag.
     */
    private void placeLegalBar() throws IOException {
        Movie movie = layout.getFourthMovie();
        Point spot = layout.getFourthPoint();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[57]), true, true);
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        XmlSettings contactData = project.getDrawings();
        actions.setActionscriptVariable(strings[18], true);
        actions.setActionscriptVariable(strings[34], contactData.getHint());
        actions.setActionscriptVariable(strings[63], contactData.getLabel());
        actions.setActionscriptVariable(strings[58], contactData.getPrompt());
        actions.setActionscriptVariable(strings[66], contactData.getMessage());
        actions.setActionscriptVariable(strings[59], contactData.getNotice());
        actions.setActionscriptVariable(strings[64], contactData.getWarning());
        actions.setActionscriptVariable(strings[65], contactData.getError());
        actions.setActionscriptVariable(strings[62], contactData.getStatus());
        actions.setActionscriptVariable(strings[60], contactData.getHelpText());
        actions.setActionscriptVariable(strings[61], contactData.getDetail());
        actions.setActionscriptVariable(strings[52], project
                .getStyle().isVisible());
        actions.stop();
        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_LEGAL);
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[57], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Runs only when a start effect is set, which matches the start-effect increment in
     * countPlacedObjects.
     */
    private void placeUnderlay() throws IOException {
        SwfResource swf = project.getBounds().getStartEffect();

        if (swf == null) {
            return;
        }

        Movie movie = swf.getMovie();
        // Anchor is the centre of the effect movie itself, so the clip ends up centred on the
        // stage.
        Point spot = new Point(movie.getWidth() / 2, movie.getHeight() / 2);
        MovieClip sx = ImageShapes.clipFromMovie(movie, true, false);
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[18], false);
        actions.end();
        actions.done();
        // A second frame is added to the effect clip that carries the header clip's first-frame
        // actions, so they run after the effect's first frame.
        MovieClip clip = exportResources.getHeaderClip();
        ff = sx.appendFrame();
        ff.setActions(clip.getFrame(1).getActions());
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_UNDERLAY);
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[19], null);
        swfWriter.setAvailableDepth(oldDepth);
        frame.stop();
    }

    /**
     * The navigation clip exists only for resizable styles, the same condition counted in
     * countPlacedObjects and used to shift the slides right in placeSlides.
     */
    private void placeNavigation() throws IOException {
        if (!project.getStyle().isResizable()) {
            return;
        }

        Movie movie = layout.getFifthMovie();
        Insets pad = layout.getPadding();
        int margin = layout.getPriority();
        // Normal by default, compact when selectable, and full only when both selectable and
        // printable; placeTitle uses the same rule.
        String style = normalMode;

        if (project.getStyle().isSelectable()) {
            style = compactMode;

            if (project.getStyle().isPrintable()) {
                style = fullMode;
            }
        }

        boolean active = project.getStyle().isMovable();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[2]), true, true);
        XmlSettings contactData = project.getDrawings();
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[1], style);
        actions.setActionscriptVariable(strings[12], active);
        actions.setActionscriptVariable(strings[6], contactData.getCaption());
        actions.setActionscriptVariable(strings[8], contactData.getTooltip());
        actions.setActionscriptVariable(strings[9], pad.top);
        actions.setActionscriptVariable(strings[3], pad.bottom);
        actions.createArray(strings[10]);

        // For each selected slide, one temporary object with a fixed name is filled and pushed to
        // the array; reusing the name works because each object is pushed before the next
        // createObject.
        for (int i = 0; i < slidesWithSound.size(); i++) {
            int slideNumber = slidesWithSound.get(i);
            actions.createObject(strings[7]);
            actions.setActionscriptVariable(strings[7],
                    strings[11], null);
            actions.setActionscriptVariable(strings[7],
                    strings[5], slideNames.get(slideNumber));
            actions.setActionscriptVariable(strings[7],
                    strings[0], slideNumber);
            boolean hasSize = slideAudioSizes.containsKey(slideNumber);
            // Slides without a CompositeShape have no entry in slideAudioSizes and report 0.
            int dat = hasSize ? slideAudioSizes.get(slideNumber) : 0;
            actions.setActionscriptVariable(strings[7],
                    strings[4], dat);
            actions.pushObjectToArray(strings[10],
                    strings[7]);
        }

        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_NAVIGATION);
        // Positioned at the layout's priority width from the left edge, at the top.
        frame.placeMovieClip(sx, new Transform(margin, 0.0D), null,
                strings[2], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Always placed; when navigation is present, its margin and x offset both become the layout
     * priority, so the title sits beside the navigation.
     */
    private void placeTitle() throws IOException {
        Movie movie = layout.getSixthMovie();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[51]), true, true);
        int margin = 0;
        boolean resizable = project.getStyle().isResizable();

        if (resizable) {
            margin = layout.getPriority();
        }

        String style = normalMode;

        if (project.getStyle().isSelectable()) {
            style = compactMode;

            if (project.getStyle().isPrintable()) {
                style = fullMode;
            }
        }

        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[1], style);
        actions.setActionscriptVariable(strings[50], resizable);
        actions.setActionscriptVariable(strings[53], margin);
        actions.setActionscriptVariable(strings[49], project
                .getSubtitle());
        actions.setActionscriptVariable(strings[52], project
                .getStyle().isVisible());
        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_TITLE);
        frame.placeMovieClip(sx, new Transform(margin, 0.0D), null,
                strings[51], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Builds and writes one clip per visible slide, each at its own rising depth and immediately
     * flushed to the file.
     */
    private void placeSlides() throws Exception {
        int x = layout.getMargin().left;

        if (project.getStyle().isResizable()) {
            // The shift matches the navigation clip's width plus padding, and applies only when
            // that clip is placed.
            x += layout.getPriority() + layout.getPadding().left;
        }

        int y = layout.getMargin().top;
        // Scene and page caches are cleared before and after the loop, so nothing built in an
        // earlier export leaks into this one or stays held afterwards.
        SceneClip.clearShapeCache();
        SceneClip.clearRecentTags();
        SceneClip.clearImageCache();
        PageMovieBuilder.clearCaches();

        int frames = 0;
        ItemGroup scenes = project.getItems3();
        // Numbers only visible slides, starting at 1, in the same order as countSlideStats, so the
        // lookups in slideFrameCounts line up.
        int slideNumber = 1;

        for (int i = 0; i < scenes.getChildCount(); i++) {
            Page slide = scenes.childAt(i);

            if (slide.isVisible()) {
                logger.debug(strings[24] + slideNumber + strings[26]);
                SceneClip sx = SceneClip.create(slide, slideNumber,
                        frames, exportResources, resourceList, project);
                sx.prepare();

                // If loading is blocked after a scene is prepared, progress is finished and no
                // more slides are placed; export() still goes on with the footer and closing
                // frames.
                if (SwfPreviewLoader.isBlocked()) {
                    settings.finish();
                    return;
                }

                swfWriter.setAvailableDepth(nextDepth++);
                Frame frame = swfWriter.appendFrame();
                frame.placeMovieClip(sx, new Transform(x, y), null, strings[25]
                        + slideNumber, null);
                // Each slide frame is written to the file at once instead of being held in memory.
                swfWriter.writeFrame(swfTagTypes, frame);
                // frames is the running sum of the slideFrameCounts values of the slides placed so
                // far, and it is passed to the next SceneClip.
                frames += slideFrameCounts.get(slideNumber).intValue();
                slideNumber++;
                // Emptied after each slide so shared scene objects do not pile up across slides.
                SceneClip.getObjects().clear();
            }

            // Advanced for every child, hidden ones included, which matches the slide count used
            // for the progress maximum.
            settings.increment();
        }

        SceneClip.clearShapeCache();
        SceneClip.clearRecentTags();
        SceneClip.clearImageCache();
        PageMovieBuilder.clearCaches();

        // Messages collected through logMessage while scenes were built are reported once, as a
        // single error entry.
        if (logBuffer.toString().length() != 0) {
            logger.error(strings[27] + FileUtils.lineSeparator + logBuffer.toString());
        }
    }

    /**
     * Mirrors placeUnderlay for the end effect, but the first frame stops and the added frame
     * carries the footer clip's actions.
     */
    private void placeFooter() throws IOException {
        SwfResource swf = project.getBounds().getEndEffect();

        if (swf == null) {
            return;
        }

        Movie movie = swf.getMovie();
        Point spot = new Point(movie.getWidth() / 2, movie.getHeight() / 2);
        MovieClip sx = ImageShapes.clipFromMovie(movie, true, false);
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        actions.setActionscriptVariable(strings[18], false);
        actions.stop();
        actions.end();
        actions.done();
        MovieClip clip = exportResources.getFooterClip();
        ff = sx.appendFrame();
        ff.setActions(clip.getFrame(1).getActions());
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_FOOTER);
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[17], null);
        swfWriter.setAvailableDepth(oldDepth);
        frame.stop();
    }

    /**
     * Places the logo clip at the stage centre at DEPTH_HEADER; export() only calls it when
     * getOutputName() is non-empty.
     */
    private void placeHeader() throws Exception {
        Frame frame = swfWriter.appendFrame();
        int oldDepth = swfWriter.getAvailableDepth();
        swfWriter.setAvailableDepth(DEPTH_HEADER);
        frame.placeMovieClip(exportResources.getLogoClip(), new Transform(
                             (movieSize.getWidth() / 2),(movieSize.getHeight() / 2)), null,
                strings[67], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Places the clip from getCopyrightClip at the origin, at DEPTH_SIDEBAR.
     */
    private void placeSidebar() throws Exception {
        Frame frame = swfWriter.appendFrame();
        int oldDepth = swfWriter.getAvailableDepth();
        swfWriter.setAvailableDepth(DEPTH_SIDEBAR);
        frame.placeMovieClip(exportResources.getCopyrightClip(), new Transform(
                             0.0D, 0.0D), null, strings[23], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Places the watermark clip with no transform at DEPTH_BACKGROUND.
     */
    private void placeBackground() throws Exception {
        Frame frame = swfWriter.appendFrame();
        int oldDepth = swfWriter.getAvailableDepth();
        swfWriter.setAvailableDepth(DEPTH_BACKGROUND);
        frame.placeMovieClip(exportResources.getWatermarkClip(), null, null,
                strings[28], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Always placed; fills the seventh layout movie's symbol with three text values and a false
     * flag, then centres it like the other overlays.
     */
    private void placeCopyright() throws Exception {
        Movie movie = layout.getSeventhMovie();
        Point spot = layout.getSeventhPoint();
        MovieClip sx = ImageShapes.copyClip((MovieClip) movie
                .findExportedSymbol(strings[148]), true, true);
        Frame ff = sx.getFrame(1);
        Actions actions = ff.actions(8);
        XmlSettings contactData = project.getDrawings();
        actions.setActionscriptVariable(strings[18], true);
        actions.setActionscriptVariable(strings[34], contactData.getPromptText());
        actions.setActionscriptVariable(strings[150], contactData.getHintText());
        actions.setActionscriptVariable(strings[60], contactData.getHelpText());
        actions.setActionscriptVariable(strings[149], false);
        actions.stop();
        actions.end();
        actions.done();
        int oldDepth = swfWriter.getAvailableDepth();
        Frame frame = swfWriter.appendFrame();
        swfWriter.setAvailableDepth(DEPTH_COPYRIGHT);
        frame.placeMovieClip(sx, new Transform(movieSize.width / 2
                                                       - spot.x, (movieSize.height / 2 - spot.y)), null,
                strings[148], null);
        swfWriter.setAvailableDepth(oldDepth);
    }

    /**
     * Adds audio only when both a target file and a layout other than NONE are set;
     * countPlacedObjects uses the same test.
     */
    private void addAudio() throws Exception {
        if ((project.getStyle().getTarget() == null)
                || (project.getLayout() == AudioQuality.NONE)) {
            return;
        }

        InputStream input;
        // The target is converted to an MP3 stream in the layout's format, in the mode read from
        // FolderPrefs.
        input = QSoundUtilities.getMp3InputStream(project.getStyle()
                .getTarget().getFileName(), project.getLayout()
                .getFormat(), FolderPrefs.getMode());

        ArrayList<byte[]> blocks = new ArrayList<byte[]>();
        // Splits the MP3 into blocks sized for the project frame rate and returns the stream
        // header.
        SoundStreamHead head = MP3Helper.streamingBlocks(input, project
                .getBounds().getFrameRate(), blocks);
        MovieClip movie = new MovieClip();

        // Header goes on the first frame; each block gets its own frame, and a new frame is
        // appended only while blocks remain, so 3 blocks give 3 frames and no blocks give one
        // frame holding only the header.
        Frame f = movie.appendFrame();
        f.setSoundHeader(head);
        Iterator<byte[]> iterator = blocks.iterator();

        // one sound block per frame
        while (iterator.hasNext()) {
            byte[] data = iterator.next();
            f.setSoundData(data);

            if (iterator.hasNext()) {
                f = movie.appendFrame();
            }
        }

        Frame frame = swfWriter.appendFrame();
        frame.placeMovieClip(movie, null, null, strings[16],
                null);
        // Written straight to the file like the slide frames.
        swfWriter.writeFrame(swfTagTypes, frame);
    }

    /**
     * Writes every project resource item into the output directory, filling templates in both the
     * file name and, for text items, the content.
     */
    private void writeSupportFiles() throws Exception {
        Project proj = project.getProject();
        FileOutputStream output = null;
        Writer writer = null;
        TemplateFiller filler = TemplateFiller.getInstance();

        try {
            for (Iterator it = proj.getItems().iterator(); it.hasNext();) {
                ResourceItem item = (ResourceItem) it.next();
                String name = item.getFileName();
                name = filler.fillTemplateFor(project, name, activation);
                File file = new File(outputDir, name);
                output = new FileOutputStream(file);

                if (item instanceof TextResourceItem) {
                    String text = ((TextResourceItem) item).getText();
                    text = filler.fillTemplateFor(project, text, activation);
                    // Text is written through an encoding taken from the string table; other items
                    // stream their own bytes.
                    writer = new OutputStreamWriter(output, strings[71]);
                    writer.write(text);
                    writer.flush();
                    writer.close();
                } else {
                    item.saveStream(null, output);
                }
            }
        } finally {
            // These close whichever stream and writer were opened last, so an exception part way
            // through still releases the current file.
            StreamUtil.closeQuietly(output);
            StreamUtil.closeQuietly(writer);
        }
    }

    /**
     * Embedded movies that have root references are written out as separate files, named by their
     * resource; countStepFrames gives such elements no frames.
     */
    private void writeBinaryFiles() throws Exception {
        project.getExporter().setFile(outputDir);
        ItemGroup scenes = project.getItems3();

        // Walks every slide, hidden ones included.
        for (int i = 0; i < scenes.getChildCount(); i++) {
            List shapes = scenes.childAt(i).findChildren(EmbeddedMovieElement.class);

            for (int j = 0; j < shapes.size(); j++) {
                EmbeddedMovieElement shape = (EmbeddedMovieElement) shapes.get(j);

                if (shape.hasRootRefs()) {
                    FileOutputStream stream = null;

                    try {
                        SwfResource data = shape.getMovieData();
                        File file = new File(outputDir, data.getFileName());
                        stream = new FileOutputStream(file);
                        data.saveStream(null, stream);
                    } finally {
                        StreamUtil.closeQuietly(stream);
                    }
                }
            }
        }
    }

    /**
     * Optional extra outputs, all based on the finished output directory or movie file.
     */
    private void copyAssets() throws Exception {
        VisualFlags outputFlags = project.getMargins();

        if (outputFlags.isZipEnabled()) {
            // Zips the directory into a temporary file first, then moves the archive into the
            // directory under the document's unique name.
            File temp = File.createTempFile(strings[55], strings[54]);
            FileUtils.zipDirectory(temp, outputDir);
            FileUtils.moveFile(temp, new File(outputDir, project.getUniqueFileName() + strings[56]));
        }

        // Helper exports run in the order first, third, second, each reading finalFile.
        if (outputFlags.isFirstExportEnabled()) {
            ExportHelper.first(finalFile, outputDir, project.getUniqueFileName());
        }

        if (outputFlags.isThirdExportEnabled()) {
            ExportHelper.third(finalFile, outputDir, project.getUniqueFileName());
        }

        if (outputFlags.isSecondExportEnabled()) {
            ExportHelper.second(finalFile, outputDir, project.getUniqueFileName());
        }
    }

    /**
     * Chooses the header text: an OptionItem profile gives a prefix plus its title, an activated
     * product gives an empty string that suppresses the header, no profile gives a prefix plus the
     * output file's path, and any other profile gives a fixed string.
     */
    private String getOutputName() {
        if (activation instanceof OptionItem) {
            return strings[22]
                    + ((OptionItem) activation).getTitle();
        } else if (ActivationManager.getInstance().isActivated()) {
            return ""; //$NON-NLS-1$
        } else if (activation == null) {
            try {
                return strings[21]
                        + finalFile.getCanonicalPath();
            } catch (IOException e) {
                // getCanonicalPath may throw IOException, in which case the absolute path is used.
                return strings[21]
                        + finalFile.getAbsolutePath();
            }
        } else {
            return strings[20];
        }
    }

    /**
     * Rebuilds every per-slide table from scratch, so calling it twice gives the same result.
     */
    private void countSlideStats() {
        totalFrames = 0;
        slideCount = 0;
        slidesWithEffects = 0;
        totalAudioBytes = 0;
        slideFrameCounts = new Hashtable<Integer, Integer>();
        slideAudioSizes = new Hashtable<Integer, Integer>();
        slidesWithSound = new ArrayList<Integer>();
        slideNames = new Hashtable<Integer, String>();

        int frames = 0;
        ItemGroup scenes = project.getItems3();
        int slideNumber = 1;

        for (int i = 0; i < scenes.getChildCount(); i++) {
            Page slide = scenes.childAt(i);

            // Hidden slides get no number, so the numbers stay consecutive among visible slides.
            if (slide.isVisible()) {
                int sheaf = countSlideFrames(slide);
                CompositeShape shape = (CompositeShape) slide
                        .findChild(CompositeShape.class);
                // start frame of each slide, keyed by slide number
                slideFrameCounts.put(slideNumber, (frames));

                slideNames.put(slideNumber, slide.getClassName());

                if (shape != null) {
                    slideAudioSizes.put(slideNumber, shape.getAudioSize());
                    totalAudioBytes += shape.getAudioSize();
                }

                if (slide.getSelected()) {
                    slidesWithSound.add(slideNumber);
                }

                // Each slide adds its frame count minus one; with visible slides of 10 and 6
                // frames, the start offsets are 0 and 9, and totalFrames ends at 9 + 5 = 14.
                frames += (sheaf - 1);

                if (hasEffects(slide)) {
                    slidesWithEffects++;
                }

                slideCount++;
                slideNumber++;
            }
        }

        totalFrames = frames;
    }

    /**
     * Frame count from the slide's duration plus 2; at 12 fps (83.33 ms) a 1000 ms span gives
     * ceil(12.0) + 2 = 14.
     */
    private int countSlideFrames(Page slide) {
        int count = (int) Math.ceil(slide.getSpan() / frameDuration) + 2;
        CompositeShape composite = (CompositeShape) slide
                .findChild(CompositeShape.class);

        // Only slides without a CompositeShape look at embedded movies, and the count is raised to
        // the largest need among them.
        if (composite == null) {
            Iterator iterator = slide.getChildren().iterator();

            while (iterator.hasNext()) {
                Node shape = (Node) iterator.next();

                if (shape instanceof EmbeddedMovieElement) {
                    int step = countStepFrames((EmbeddedMovieElement) shape);

                    if (step > count) {
                        count = step;
                    }
                }
            }
        }

        logger.debug(strings[151] + slide.getNodeId() + strings[152] + count);

        return count;
    }

    /**
     * Returns 0 for elements whose mode is not 0 or that have root references, so they never
     * lengthen a slide.
     */
    private int countStepFrames(EmbeddedMovieElement step) {
        int count = 0;

        if ((step.getMode() != 0) || step.hasRootRefs()) {
            return count;
        }

        int repeats = step.getLoopCount();
        double time = 0.0D;

        // A repeating element adds one frame per frameDuration until the loop count is reached: a
        // loop count of 100 at 40 ms per frame runs at times 0, 40 and 80, giving 3 frames.
        if (step.isRepeating()) {
            while (time < repeats) {
                ++count;
                time += frameDuration;
            }
        } else {
            count = 1;
        }

        // Adds the embedded movie's own frames plus one, so a non-repeating element with a
        // 20-frame movie needs 1 + 20 + 1 = 22 frames.
        count += step.getMovieData().getMovie().getFrameCount();
        count++;

        return count;
    }

    /**
     * True as soon as the slide contains any one of the six shape types checked.
     */
    private boolean hasEffects(Page slide) {
        if ((slide.findChild(SingleChildShape.class) == null)
                && (slide.findChild(GroupShape.class) == null)
                && (slide.findChild(TableLayout.class) == null)
                && (slide.findChild(InputNode.class) == null)
                && (slide.findChild(TitledShape.class) == null)
                && (slide.findChild(ToolItem.class) == null)) {
            return false;
        }

        return true;
    }

    /**
     * Static, so scene code can call it without an instance; it appends to the buffer created by
     * the current export() run.
     */
    public static void logMessage(String text) {
        logBuffer.append(text + FileUtils.lineSeparator);
    }

    /**
     * Lookup table of decoded constants, indexed by position, used across the exporter.
     */
    private final static String[] strings;

    // Encoded constants, decoded once at class load
    static {
        settingsTag = decodeChars(decodeString(""));
        normalMode = decodeChars(decodeString(""));
        fullMode = decodeChars(decodeString(""));
        compactMode = decodeChars(decodeString(""));

        // Entries are decoded in order into an array of the same length, so an index into strings
        // is a position in this list.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        // Fixed at 153 entries; the decode loop assumes the encoded list has at least that many.
        String[] decoded = new String[153];

        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decodeChars(decodeString(encoded[index]));
        }

        strings = decoded;
        logger = DebugLog.getLogger(decodeChars(decodeString("")));
        // Set here, before any instance exists, so the constructor and export() can rely on it.
        backgroundColor = new Color(255, 255, 255);
    }

    /**
     * Leaves the characters unchanged except for a one-character string, whose single character is
     * first XORed with '0'; the array is then handed on to decodeChars.
     */
    private static char[] decodeString(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '0');
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String decodeChars(char[] chars) {
        // Changes the array in place; the key cycles every five positions, so characters 0, 5 and
        // 10 share one key value.
        for (int index = 0, len = chars.length; index < len; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0: key = '}'; break;
                case 1: key = 'k'; break;
                case 2: key = '$'; break;
                case 3: key = '\t'; break;
                default: key = '0';
            }
            chars[index] = (char) (current ^ key);
        }

        // Interned, so equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
