/*
 * Builds one SWF movie for a page document and then writes the files that go with it. export opens
 * the output stream, collects frame data and writes a fixed run of frames: a start-up frame, then
 * a settings frame that also computes the per-page frame statistics, then a row of overlay clips
 * at fixed high depths, then one clip per included page, a footer overlay and three closing
 * frames. After the stream closes it writes style items and clip resources and packages the
 * directory. The fields filled by computeFrameStats are read by writeScaleFrame, writeFrameTable
 * and writeFrameSequence, so writeSettingsFrame has to run before them. Every frame, including
 * each page's own target movie, is written through the single writerState returned by writeStart,
 * and the overlay writers save and restore the movie's available depth around their placement.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive.SwfResource;
import com.lorrodor.shasta.archive.TextResource;
import com.lorrodor.shasta.db.FrameData;
import com.lorrodor.shasta.db.ItemCollector;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.diagram.ToggleFlags;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Metadata;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Panel;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ShapeTable;
import com.lorrodor.shasta.diagram.ValueShape;
import com.lorrodor.shasta.diagram.XmlSettings;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.XmlItem;
import com.lorrodor.shasta.export.ProjectExporter;
import com.lorrodor.shasta.export.ProjectExporter2;
import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.quota.AttributedEntry;
import com.lorrodor.shasta.quota.WizardStep;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.util.FileUtil;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Generates the SWF movie of a document and writes its related files.
 */
public class SwfExporter implements Tuning {
    /**
     * Logger named by a string built through the same routine as the string table.
     */
    private static Logger log = LogManager.getLogger ( xorString ( xorChars ( "" ) ) );
    /**
     * White stage background given to the movie created by export.
     */
    private static Color background = new Color ( 0xFF, 0xFF, 0xFF );
    /**
     * SWF version used in the movie header and for every Actions block built here; it is public
     * and mutable, so a change affects exports that start afterwards.
     */
    public static int swfVersion = 6;
    /**
     * Passed unchanged to the settings-frame scripts as a variable; no frame arithmetic in this
     * class uses it.
     */
    private static final int frameOffset = 40;
    /**
     * Written as the value of one settings variable in writeSettingsFrame.
     */
    private static final String blankValue = xorString ( xorChars ( "" ) );
    /**
     * The values 0, 1 and 2 are pushed to the scripts as constants, used as the writer status,
     * compared with scale-mode ordinals and combined as bit flags (1 | 2 = 3) in writeInitFrame.
     */
    private static final int modeNone = 0;
    private static final int modeOne = 1;
    private static final int modeTwo = 2;
    /**
     * Fixed depths, one for each overlay clip. Page clips count up from baseSpacing, so they stay
     * far below these values for any normal page count.
     */
    private static final int depthBanner = 65105;
    private static final int depthLogo = 65104;
    private static final int depthCopyright = 65103;
    private static final int depthLicense = 65102;
    private static final int depthOverlayBottom = 65101;
    private static final int depthRating = 65100;
    private static final int depthLabel = 65099;
    private static final int depthInfo = 65098;
    private static final int depthDetails = 65097;
    private static final int depthVersion = 65096;
    private static final int depthSidebar = 65095;
    private static final int depthPreloader = 65094;
    /**
     * Starting value of nextDepth, and also the x and y position of the controller clip.
     */
    private static final int baseSpacing = 10;
    /**
     * Progress monitor. Its maximum is set in export, and it is stepped after frame data loads,
     * once per page and twice after the movie is closed.
     */
    private Task progress;
    private MovieHolder symbolLibrary;
    private PageDocument settings;
    private WizardStep source;
    private File outputDir;
    private File outputFile;
    private int frameRate;
    /**
     * Style scheme whose movies hold the exported template symbols and whose points, insets and
     * gap position them on the stage.
     */
    private ButtonSkin layout;
    private Dimension stageSize;
    /**
     * Main movie. export creates it and sets it to null once the stream closes, so the frame
     * writers only work during export.
     */
    private Movie movie;
    /**
     * Available depth given to each page's target movie. It rises by one per included page and is
     * never reset by export.
     */
    private int nextDepth = baseSpacing;
    /**
     * Items collected from the document before any frame is written; read by the settings frame
     * and by every page builder.
     */
    private FrameData frameData;
    /**
     * Filled by computeFrameStats: the number of included pages that hold interactive shapes.
     */
    private int interactiveCount;
    /**
     * Sum over the included pages of each page's frame count minus one.
     */
    private int totalFrames;
    /**
     * Number of included pages; used as a script variable and as the limit base in
     * writeScaleFrame.
     */
    private int clipCount;
    /**
     * Sum of the Panel indent values of the included pages.
     */
    private int totalExtent;
    /**
     * Length of one frame in milliseconds, used to turn widths and clip lengths into frame counts.
     */
    private double msPerFrame;
    /**
     * Maps a page number (from 1, counting only included pages) to that page's starting frame
     * offset.
     */
    private Hashtable frameOffsets;
    /**
     * Maps a page number to its Panel indent value. Only pages that contain a Panel have an entry.
     */
    private Hashtable frameCounts;
    /**
     * Maps a page number to the page title, for the table of contents.
     */
    private Hashtable frameLabels;
    /**
     * Page numbers whose title is hidden, in page order; read by writeFrameTable.
     */
    private ArrayList titleHiddenFrames;
    /**
     * Writer returned by writeStart. Every frame goes through it, including those of the page
     * target movies, and it is only valid until writeEnd.
     */
    private SWFTagTypes writerState;

    /**
     * Creates a new exporter instance.
     *
     * @param progress monitor object
     * @param symbolLibrary library containing needed resources
     * @param settings document being rendered as flash
     * @param source source of the document
     * @param outDirectory destination for the generated files
     */
    public SwfExporter ( Task progress, MovieHolder symbolLibrary, PageDocument settings,
        WizardStep source, File outDirectory ) {
        this.progress = progress;
        this.symbolLibrary = symbolLibrary;
        this.settings = settings;
        this.source = source;
        this.outputDir = outDirectory;
        // The SWF path is fixed here from the settings file name. export later clears and
        // recreates its directory before writing.
        this.outputFile = new File ( this.outputDir, this.settings.getFileNameWithExtension() );
    }

    /**
     * Constructs the movie and writes all related files.
     *
     * @throws Exception passed up from file writes
     */
    public void export () throws Exception {
        // Stop flag, read once at entry. When it was nonzero, it is incremented after the export
        // finishes.
        boolean abort = LoggerFactory.stopFlag != 0;
        // Time and memory figures taken before the export; they are logged next to the matching
        // figures taken at the end.
        long t0 = System.currentTimeMillis();
        long f0 = Runtime.getRuntime().freeMemory();
        long m0 = Runtime.getRuntime().maxMemory();
        long T0 = Runtime.getRuntime().totalMemory();

        int pageCount = settings.getPages().getCount();
        progress.setEnabled ( true );
        progress.setIndeterminate ( false );
        // The maximum leaves room for one step per page plus the steps taken by export itself.
        progress.setMaximum ( pageCount + 4 );

        // A failure to clear the old output is only logged. The finally block recreates the
        // directory in both cases, so writing can go on.
        try {
            FileUtil.clearDirectory ( outputDir );
        } catch ( Exception e ) {
            log.info ( stringTable[12] );
        } finally {
            /** recreate destination */
            outputDir.mkdirs();
        }

        log.info ( stringTable[19] + outputDir );

        /** use the document's locale, falling back to a supported one */
        Locale language = settings.getTextSettings().getLocale();
        if ( !StateDispatcher.getInstance().hasLocale ( language ) ) {
            Locale supportedLanguage = LocaleManager.getInstance().resolveLocale ( language );
            if ( !StateDispatcher.getInstance().hasLocale ( supportedLanguage ) ) {
                LocaleManager.getInstance().getResolvedLocale();
            }
        }

        // Layout, stage size and frame rate are read before the movie is built because every frame
        // writer uses them.
        layout = settings.getStyles().getScheme();
        stageSize = settings.getPageSize();
        frameRate = settings.getSizing().getFrameRate();
        // Double division: at 25 frames per second a frame lasts 40.0 ms. A rate of 0 gives
        // infinity rather than an exception.
        msPerFrame = ( 1000.0 / ( ( double ) frameRate ) );
        interactiveCount = 0;
        // The movie takes the stage size and frame rate read above, the shared SWF version and the
        // white background.
        movie = new Movie ( stageSize.width, stageSize.height, frameRate, swfVersion, background );
        movie.setCompressed ( settings.getSizing().isCompressed() );

        FileOutputStream out = null;
        Frame frame;

        try {
            // The stream stays open for the whole frame run. writeStart comes first and writeEnd
            // last, and every frame is written between them.
            out = new FileOutputStream ( outputFile );
            writerState = movie.writeStart ( out );
            // Frame data must exist before writeSettingsFrame and the page builders read it.
            loadFrameData();

            progress.increment();
            writeInitFrame();
            // Also runs computeFrameStats, whose results the later writers need, so this call must
            // stay ahead of them.
            writeSettingsFrame();
            writeBannerFrame();
            writeTimelineFrames();
            writeAudioFrame();
            writeScaleFrame();
            writeSystemInfoFrame();
            writeMetadataFrame();
            writeHeaderOverlay();

            // The logo frame is written only when the source location is non-empty. getSourceUrl
            // returns an empty string when QActivationManager reports activation and the source is
            // not an AttributedEntry.
            if ( ( getSourceUrl() != null ) && ( getSourceUrl().length() > 0 ) ) {
                writeLogoFrame();
            }

            writePreloaderFrame();
            writeWatermarkFrame();
            writeFrameTable();
            writeStatusFrame();

            /**
             * Write all pages in sequence.
             */
            writeFrameSequence();

            // Written after all pages, so the footer overlay follows the last page clip on the
            // timeline.
            writeFooterOverlay();

            // Three closing frames: one plain frame, then two that each stop the timeline.
            frame = movie.appendFrame();
            movie.writeFrame ( writerState, frame );

            frame = movie.appendFrame();
            frame.stop();
            movie.writeFrame ( writerState, frame );

            frame = movie.appendFrame();
            frame.stop();
            movie.writeFrame ( writerState, frame );

            // Finishes the SWF on the shared writer. The finally block closes the stream even when
            // a frame writer throws, and drops the movie.
            movie.writeEnd ( writerState );
        }
        finally {
            if ( out != null ) {
                out.close();
            }
            movie = null;
        }

        progress.increment();
        // Companion files are written only after the SWF stream is closed, in the order style
        // items, clip resources, packages.
        writeFiles();
        writeResourceFiles();
        packageOutput();

        progress.increment();
        long t1 = System.currentTimeMillis();
        long f1 = Runtime.getRuntime().freeMemory();
        long m1 = Runtime.getRuntime().maxMemory();
        long T1 = Runtime.getRuntime().totalMemory();
        // Elapsed seconds: a run of 2500 ms is logged as 2.5.
        log.info ( stringTable[14] + ( ( ( double ) ( t1 - t0 ) ) / 1000.0 ) + stringTable[20] );

        // The last memory line is taken after this collection request; the two lines before it
        // hold the figures from the start and from just before the request.
        System.gc();

        log.info ( stringTable[11] );
        log.info ( stringTable[16] );
        log.info ( stringTable[15] + f0 + stringTable[17] + T0 + stringTable[17] + m0 );
        log.info ( stringTable[18] + f1 + stringTable[17] + T1 + stringTable[17] + m1 );
        log.info ( stringTable[13] + Runtime.getRuntime().freeMemory() +
            stringTable[17] + Runtime.getRuntime().totalMemory() +
            stringTable[17] + Runtime.getRuntime().maxMemory() );

        progress.cancel();
        if ( abort ) {
            LoggerFactory.stopFlag++;
        }
    }

    /**
     * Writes the first frame with its start-up actions.
     *
     * @throws IOException pass through from movie
     */
    private void writeInitFrame () throws IOException {
        // The first frame holds only actions: an autoplay variable and, for nested backgrounds,
        // two getURL calls.
        Frame frame = movie.appendFrame();
        Actions actions = frame.actions ( swfVersion );

        if ( settings.getSizing().isAutoPlay() ) {
            actions.setActionscriptVariable ( stringTable[4], stringTable[3], false );
        }

        if ( settings.getBackgrounds().isNested() ) {
            actions.push ( stringTable[1] );
            actions.push ( true );
            actions.getURL ( modeNone, modeNone );
            actions.push ( stringTable[2] );
            actions.push ( true );
            // The second call passes both flag bits, 1 | 2 = 3, as its second argument; the first
            // passes 0 for both.
            actions.getURL ( modeNone, ( modeOne | modeTwo ) );
        }

        // end and done close the action block before the frame is written. The other writers
        // follow the same order.
        actions.end();
        actions.done();
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the frame that passes the document settings to the movie's scripts.
     *
     * @throws IOException pass through from movie
     */
    private void writeSettingsFrame () throws IOException {
        // When the stop flag is set, the writer status below is forced to 0 and the offset array
        // loop stops after its first entry.
        boolean abort = LoggerFactory.stopFlag != 0;
        Frame frame = movie.appendFrame();
        Actions actions = frame.actions ( swfVersion );
        TransitionSettings config = settings.getSizing();
        XmlSettings footer = settings.getTextSettings();
        // Fills the page statistics fields before they are written as variables below and before
        // later frame writers read them.
        computeFrameStats();

        actions.setActionscriptVariable ( stringTable[86], false );
        actions.setActionscriptVariable ( stringTable[96], true );
        // These flags tell the scripts whether a start or end effect movie exists.
        // writeHeaderOverlay and writeFooterOverlay test the same values.
        actions.setActionscriptVariable ( stringTable[103], config.getStartEffect() != null );
        actions.setActionscriptVariable ( stringTable[102], config.getEndEffect() != null );
        actions.setActionscriptVariable ( stringTable[91], true );
        actions.setActionscriptVariable ( stringTable[101], config.isLoop() );
        actions.setActionscriptVariable ( stringTable[81], interactiveCount );
        actions.setActionscriptVariable ( stringTable[114], stageSize.width );
        actions.setActionscriptVariable ( stringTable[95], stageSize.height );
        actions.setActionscriptVariable ( stringTable[98], Application.getInstance().getEdition() );
        actions.setActionscriptVariable ( stringTable[108], HyperlinkHandler.getInstance().buildUrl ( stringTable[83] ) );
        actions.setActionscriptVariable ( stringTable[87], blankValue );
        actions.setActionscriptVariable ( stringTable[109], frameOffset );
        actions.setActionscriptVariable ( stringTable[99], settings.getFileName() );
        actions.setActionscriptVariable ( stringTable[79], false );
        actions.setActionscriptVariable ( stringTable[82], false );
        actions.setActionscriptVariable ( stringTable[107], getSourceUrl() );
        actions.setActionscriptVariable ( stringTable[106], footer.getAltSubtitle() );
        // True when the collected frame data holds at least one entry.
        actions.setActionscriptVariable ( stringTable[111], ( frameData.getEntries().size() != 0 ) );
        // The three-argument form sets a member variable. Its value is the negation of autoplay,
        // while writeInitFrame sets the same target only when autoplay is on.
        actions.setActionscriptVariable ( stringTable[4], stringTable[93], ( !settings.getSizing().isAutoPlay() ) );

        ToolItem writer = settings.getToolItem();
        int status;
        int pct = modeNone;
        int total = totalExtent;

        // Writer status is 2 for ProfileItem or XmlItem, 1 for either ProjectExporter type, and 0
        // otherwise or when the stop flag is set.
        if ( ( ( writer instanceof ProfileItem ) || ( writer instanceof XmlItem ) ) && !abort ) {
            status = modeTwo;
        } else if ( ( ( writer instanceof ProjectExporter ) || ( writer instanceof ProjectExporter2 ) ) && !abort ) {
            status = modeOne;
        } else {
            status = modeNone;
        }

        boolean hasEditor = writer.isPreviewable();
        // The writer's percentage scales totalExtent below; a value of 0 gives a total of 0.
        pct = writer.getPercent();

        actions.setActionscriptVariable ( stringTable[100], hasEditor );
        actions.setActionscriptVariable ( stringTable[105], writer.getFlag() );
        actions.setActionscriptVariable ( stringTable[84], true );
        actions.setActionscriptVariable ( stringTable[113], modeNone );
        actions.setActionscriptVariable ( stringTable[116], modeOne );
        actions.setActionscriptVariable ( stringTable[115], modeTwo );
        actions.setActionscriptVariable ( stringTable[94], status );
        actions.setActionscriptVariable ( stringTable[92], writer.getKind() );
        actions.setActionscriptVariable ( stringTable[88], writer.getTotal() );
        /** scale the total extent by the writer's percentage, rounding up */
        total = ( int ) Math.ceil ( total * ( pct / 100.0 ) );

        // The scaled total: a totalExtent of 250 at 30 percent gives 75, and at 33 percent 82.5,
        // rounded up to 83. The unscaled extent follows as its own variable.
        actions.setActionscriptVariable ( stringTable[85], total );
        actions.setActionscriptVariable ( stringTable[117], totalExtent );
        actions.setActionscriptVariable ( stringTable[112], clipCount );
        actions.setActionscriptVariable ( stringTable[80], modeTwo );
        actions.setActionscriptVariable ( stringTable[89], totalFrames );
        actions.setActionscriptVariable ( stringTable[90], modeOne );
        actions.setActionscriptVariable ( stringTable[97], modeOne );
        // The array receives one start offset per included page.
        actions.createArray ( stringTable[104] );

        int i = 0;
        // The post-increment makes i run from 1 to size inside the body, matching the page numbers
        // used as keys. With three pages it reads keys 1, 2 and 3, in that order.
        while ( i++ < frameOffsets.size() ) {
            actions.pushToArray ( stringTable[104], ( ( Integer ) frameOffsets.get ( new Integer ( i ) ) ).intValue() );
            if ( abort ) return;
            if ( abort ) break;
        }

        // The controller clip is placed at (10, 10) with the available depth set to 65500. The
        // overlay writers that follow save this value and restore it after their own placement.
        movie.setAvailableDepth ( modeOne + 65499 );
        frame.placeMovieClip ( symbolLibrary.getControllerClip(),
            new Transform ( baseSpacing, baseSpacing ), null, stringTable[110], null );
        actions.end();
        actions.done();
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the collected frame actions, one frame each.
     *
     * @throws IOException pass through from movie
     */
    private void writeTimelineFrames () throws IOException {
        boolean abort = LoggerFactory.stopFlag != 0;
        Actions actions;

        // Each collected Actions object becomes one frame of its own, in the library's order; an
        // empty collection adds no frames.
        for ( Iterator it = symbolLibrary.getFrameActions().iterator(); it.hasNext(); ) {
            actions = ( Actions ) it.next();
            Frame frame = movie.appendFrame();
            frame.setActions ( actions );
            movie.writeFrame ( writerState, frame );
            if ( abort ) break;
        }
    }

    /**
     * Collects the frame data of the document.
     */
    private void loadFrameData () {
        frameData = ItemCollector.collectItems ( settings );
    }

    /**
     * Writes the preview clip when the writer is previewable.
     *
     * @throws IOException pass through from movie
     */
    private void writeAudioFrame () throws IOException {
        ToolItem writer = settings.getToolItem();
        boolean hasHostEditor = writer.isPreviewable();
        String baseUrl = writer.getPreviewUrl();
        // Nothing is written for writers that are not previewable, so the total frame count
        // depends on the writer.
        if ( !hasHostEditor )
            return;

        Movie source = layout.getUpMovie();
        Point offset = layout.getUpPoint();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[74] );
        // The symbol is looked up by its exported name in the layout's up movie and passed through
        // copyClip before its first frame gets the variables below.
        clip = FlashImageUtil.copyClip ( clip, true, true );

        XmlSettings footer = settings.getTextSettings();
        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );

        actions.setActionscriptVariable ( stringTable[8], footer.getTitle() );
        actions.setActionscriptVariable ( stringTable[72], footer.getSubtitle() );
        actions.setActionscriptVariable ( stringTable[77], footer.getAuthor() );
        actions.setActionscriptVariable ( stringTable[76], footer.getColor() );
        actions.setActionscriptVariable ( stringTable[75], footer.getFont() );
        actions.setActionscriptVariable ( stringTable[73], baseUrl );
        actions.setActionscriptVariable ( stringTable[6], true );
        actions.end();
        actions.done();

        // Saves the available depth, places the clip at depthLabel and then restores it, so the
        // counter seen by later placements is unchanged. Every overlay writer uses this pattern.
        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthLabel );
        // Centred as stage half-size minus the layout point: an 800x600 stage with point (120, 40)
        // gives (280, 260). Integer division drops the half pixel of odd sizes.
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - offset.x ), ( ( stageSize.height / 2 ) - offset.y ) ),
            null, stringTable[74], null );
        movie.setAvailableDepth ( depth );
        // The main timeline stops on this frame.
        frame.stop();
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the scale clip when a scale mode is set.
     *
     * @throws IOException pass through from movie
     */
    private void writeScaleFrame () throws IOException {
        boolean abort = LoggerFactory.stopFlag != 0;
        TransitionSettings config = settings.getSizing();
        // Scale mode ordinal 0 writes no frame at all.
        if ( config.getMode().ordinal() == modeNone )
            return;

        Movie source = layout.getOverMovie();
        Point offset = layout.getOverPoint();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[70] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        // Limit by mode: 1 uses the page count, 2 the slide value and 3 a percentage of the page
        // count. Any other ordinal keeps 0.
        int max = modeNone;
        if ( config.getMode().ordinal() == modeOne ) {
            max = clipCount;
        }
        if ( config.getMode().ordinal() == modeTwo ) {
            max = config.getSlideValue();
        }
        if ( config.getMode().ordinal() == 3 ) {
            // Integer percentage: 7 pages at 30 percent give 210 / 100 = 2, and at 10 percent 70 /
            // 100 = 0, which is raised to 1. Results above clipCount are lowered to clipCount.
            max = ( clipCount * config.getPercentage() ) / 100;
            if ( max < 1 ) {
                max = 1;
                if ( abort && max > clipCount ) {
                    max = clipCount;
                }
            } else if ( max > clipCount ) {
                max = clipCount;
            }
        }

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[6], true );
        actions.setActionscriptVariable ( stringTable[69], modeNone );
        actions.setActionscriptVariable ( stringTable[66], max );
        actions.setActionscriptVariable ( stringTable[68], stringTable[67],
            stringTable[65] );
        actions.end();
        actions.done();

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        // Uses the literal 65100, the same value as depthRating.
        movie.setAvailableDepth ( 65100 );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - offset.x ), ( ( stageSize.height / 2 ) - offset.y ) ),
            null, stringTable[70], null );

        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the clip with application and document information.
     *
     * @throws IOException pass through from movie
     */
    private void writeSystemInfoFrame () throws IOException {
        // The info clip comes from the layout's down movie and is centred with the down point,
        // like the preview clip.
        Movie source = layout.getDownMovie();
        Point offset = layout.getDownPoint();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[51] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        Application application = Application.getInstance();
        Metadata metadata = settings.getMetadata();
        XmlSettings footer = settings.getTextSettings();

        // Application name and edition joined with one space.
        actions.setActionscriptVariable ( stringTable[56], application.getAppName() + " " + application.getEdition() );
        actions.setActionscriptVariable ( stringTable[6], true );
        actions.setActionscriptVariable ( stringTable[49], metadata.getTitle() );
        actions.setActionscriptVariable ( stringTable[55], metadata.getDescription() );
        actions.setActionscriptVariable ( stringTable[53], metadata.getAuthor() );
        actions.setActionscriptVariable ( stringTable[52], metadata.getVersion() );
        actions.setActionscriptVariable ( stringTable[50], metadata.getCopyright() );
        actions.setActionscriptVariable ( stringTable[54], footer.getAltTitle() );
        // stop in the clip's first frame keeps that clip on frame 1. The main timeline is not
        // stopped here.
        actions.stop();
        actions.end();
        actions.done();

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthInfo );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - offset.x ), ( ( stageSize.height / 2 ) - offset.y ) ),
            null, stringTable[51], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the clip with the footer settings.
     *
     * @throws IOException pass through from movie
     */
    private void writeMetadataFrame () throws IOException {
        Movie source = layout.getSelectedMovie();
        Point offset = layout.getSelectedPoint();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[46] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        // Header, footer, page size, orientation, zoom, print, style, theme and path from the text
        // settings go into the clip's first frame.
        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        XmlSettings footer = settings.getTextSettings();

        actions.setActionscriptVariable ( stringTable[6], true );
        actions.setActionscriptVariable ( stringTable[8], footer.getHeader() );
        actions.setActionscriptVariable ( stringTable[41], footer.getFooter() );
        actions.setActionscriptVariable ( stringTable[48], footer.getWidth() );
        actions.setActionscriptVariable ( stringTable[43], footer.getHeight() );
        actions.setActionscriptVariable ( stringTable[39], footer.getOrientation() );
        actions.setActionscriptVariable ( stringTable[40], footer.getZoom() );
        actions.setActionscriptVariable ( stringTable[47], footer.getPrint() );
        actions.setActionscriptVariable ( stringTable[42], footer.getStyle() );
        actions.setActionscriptVariable ( stringTable[10], footer.getTheme() );
        actions.setActionscriptVariable ( stringTable[44], footer.getPath() );
        // The caption comes from the tool item rather than the text settings.
        actions.setActionscriptVariable ( stringTable[45], settings.getToolItem().getCaption() );
        // As with the info clip, only the clip stops; the main timeline runs on.
        actions.stop();
        actions.end();
        actions.done();

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthDetails );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - offset.x ), ( ( stageSize.height / 2 ) - offset.y ) ),
            null, stringTable[46], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Places the header movie, if any, centred on the stage.
     *
     * @throws IOException pass through from movie
     */
    private void writeHeaderOverlay () throws IOException {
        SwfResource source = settings.getSizing().getStartEffect();
        // No start effect means no frame, which matches the start-effect flag written by
        // writeSettingsFrame.
        if ( source == null )
            return;
        Movie overlay = source.getMovie();
        // Half the overlay movie's size, used below to centre it on the stage.
        int width0 = overlay.getWidth() / 2;
        int height0 = overlay.getHeight() / 2;
        // The whole effect movie is turned into a clip, and its first frame gets a variable set to
        // false.
        MovieClip clip = FlashImageUtil.copyMovieToClip ( overlay, true, false );

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[6], false );
        actions.end();
        actions.done();

        // The overlay clip gains a second frame that carries the library header clip's first-frame
        // actions.
        MovieClip clip2 = symbolLibrary.getHeaderClip();
        Actions actions2 = clip2.getFrame ( 1 ).getActions();
        clip.appendFrame().setActions ( actions2 );

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthLicense );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - width0 ), ( ( stageSize.height / 2 ) - height0 ) ),
            null, stringTable[64], null );

        movie.setAvailableDepth ( depth );
        // The main timeline stops on the header overlay frame.
        frame.stop();
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes table of contents, if enabled.
     *
     * @throws IOException pass through from movie
     */
    private void writeFrameTable () throws IOException {
        boolean abort = LoggerFactory.stopFlag != 0;
        // The table of contents is written only when snapping guides are on.
        if ( !settings.getGuides().isSnap() )
            return;

        Movie source = layout.getHitMovie();
        Insets margins = layout.getHitInsets();
        // The hit gap is the x position of the sidebar clip.
        int width = layout.getHitGap();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[22] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        XmlSettings footer = settings.getTextSettings();

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[25], footer.getSize() );
        actions.setActionscriptVariable ( stringTable[30], footer.getMargin() );
        actions.setActionscriptVariable ( stringTable[27], margins.top );
        actions.setActionscriptVariable ( stringTable[24], margins.bottom );
        actions.createArray ( stringTable[26] );

        Object data;
        boolean hasEntry;
        int i = 0;
        // One object per title-hidden page, in the order computeFrameStats recorded them.
        for ( ; i < titleHiddenFrames.size(); i++ ) {
            data = titleHiddenFrames.get ( i );
            int page = ( ( Integer ) data ).intValue();

            actions.createObject ( stringTable[31] );
            actions.setActionscriptVariable ( stringTable[31], stringTable[32], null );
            // The label is the page title stored under the same page number.
            actions.setActionscriptVariable ( stringTable[31], stringTable[29], ( ( String ) frameLabels.get ( new Integer ( page ) ) ) );
            actions.setActionscriptVariable ( stringTable[31], stringTable[23], page );

            // Pages without a Panel have no frameCounts entry and get 0. For title-hidden pages 2
            // and 5, where only page 5 holds a Panel of indent 120, the entries carry 0 and 120.
            hasEntry = frameCounts.containsKey ( new Integer ( page ) );
            if ( abort ) break;
            int value = 0;
            if ( hasEntry ) {
                value = ( ( Integer ) frameCounts.get ( new Integer ( page ) ) ).intValue();
            }

            actions.setActionscriptVariable ( stringTable[31], stringTable[28], value );
            // The same named object is rebuilt for each page and pushed into the array.
            actions.pushObjectToArray ( stringTable[26], stringTable[31] );
            if ( abort ) break;
        }

        actions.end();
        actions.done();
        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthSidebar );
        // Placed at the hit gap on x and at the top edge, at depthSidebar.
        frame.placeMovieClip ( clip, new Transform ( width, 0.0 ), null, stringTable[22], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the status clip.
     *
     * @throws IOException pass through from movie
     */
    private void writeStatusFrame () throws IOException {
        Movie source = layout.getLabelMovie();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[59] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        int shift = 0;
        // Multi-column styles shift the clip right by the hit gap, the same gap writeFrameSequence
        // adds to the page position.
        boolean belowZero = settings.getStyles().isMultiColumn();
        if ( belowZero ) {
            shift = layout.getHitGap();
        }
        String label;
        label = stringTable[61];
        // One of two labels, chosen by whether the style is two-sided.
        if ( !settings.getStyles().isTwoSided() ) {
            label = stringTable[62];
        }

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[57], label );
        actions.setActionscriptVariable ( stringTable[63], belowZero );
        actions.setActionscriptVariable ( stringTable[60], shift );
        actions.setActionscriptVariable ( stringTable[58], settings.isLabelVisible() );
        actions.end();
        actions.done();

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthVersion );
        // Placed at the shift computed above, on the top edge, at depthVersion.
        frame.placeMovieClip ( clip, new Transform ( shift, 0.0 ), null, stringTable[59], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Creates the page movie clips of the main timeline, one page at a time,
     * and shares the symbols they define with the main movie.
     *
     * @throws Exception passed through from MovieBuilder
     */
    private void writeFrameSequence () throws Exception {
        // When the stop flag is set, the loop ends at the first page without building it.
        boolean abort = LoggerFactory.stopFlag != 0;
        long memory;
        Movie target;
        Transform transform;

        MovieBuilder2 builder;
        MovieClip page;
        Frame frame;
        int interval;
        int curFrame = 0;
        int curPage = 1;

        // Page clips sit at the label insets. Multi-column adds the hit gap and the hit inset's
        // left value: left inset 20, gap 150 and hit left 10 give x = 180.
        int left = layout.getLabelInsets().left;
        if ( settings.getStyles().isMultiColumn() ) {
            left += layout.getHitGap() + layout.getHitInsets().left;
        }
        int top = layout.getLabelInsets().top;
        // The shape cache is cleared before and after the loop, so no shapes carry over from
        // another export.
        MovieBuilder2.clearShapeCache();
        ItemList pages = settings.getPages();
        PageNode data;
        HashMap sourceSymbols, finalSymbols;
        Object key, cached;
        int i = 0;
        boolean hasEntry;
        // Walks every page but builds only the included ones. curPage counts included pages from
        // 1, exactly as computeFrameStats numbers them, so the frameOffsets lookup below finds an
        // entry.
        while ( i < pages.getChildCount() ) {
            data = pages.getItemAt ( i );
            if ( abort ) return;

            if ( data.isIncluded() ) {
                // Used memory before this page, logged after the page is written.
                memory = ( ( Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() ) );
                // The builder is itself the MovieClip placed below. It receives the page, its
                // number, the frame position, the library, the frame data and the settings.
                builder = new MovieBuilder2 ( data, curPage, curFrame,
                    symbolLibrary, frameData, settings );

                builder.buildMovie();
                // Each page goes into its own Movie, which is handed the main movie's
                // defined-symbol map and highest id. Its frame is written through the main
                // writerState, so its tags land in the same SWF stream.
                target = new Movie();
                sourceSymbols = movie.getDefinedSymbols();
                target.setParentDefinedSymbols ( sourceSymbols );
                target.setMaxId ( movie.getMaxId() );
                // Each page movie gets the next depth from the shared counter, starting at 10.
                target.setAvailableDepth ( nextDepth++ );
                page = builder;
                transform = new Transform ( left, top );
                frame = target.appendFrame();
                frame.placeMovieClip ( page, transform, null,
                    ( stringTable[121] + curPage ), null );
                target.writeFrame ( writerState, frame );

                // Advances the frame position for the next builder by the value stored for this
                // page number.
                interval = ( ( Integer ) frameOffsets.get ( new Integer ( curPage ) ) ).intValue();
                curFrame += interval;

                page = null;
                curPage++;
                log.debug ( stringTable[118] + sourceSymbols.size() );

                // Shared shapes that the page movie defined are copied into the main movie's
                // symbol map, so later pages can see them.
                for ( Iterator it = MovieBuilder2.getSharedShapes().iterator(); it.hasNext(); ) {
                    key = it.next();
                    hasEntry = target.getDefinedSymbols().containsKey ( key );
                    if ( abort ) break;
                    if ( hasEntry ) {
                        cached = target.getDefinedSymbols().get ( key );
                        sourceSymbols.put ( key, cached );
                    }
                    if ( abort ) break;
                }

                log.debug ( stringTable[18] + sourceSymbols.size() );
                // The shared list is emptied and the main movie takes the page movie's highest id,
                // so the next page starts above it.
                MovieBuilder2.getSharedShapes().clear();
                movie.setMaxId ( target.getMaxId() );

                log.info ( stringTable[122] + curPage + stringTable[120] + memory );
                log.info ( stringTable[122] + curPage + stringTable[119] +
                    ( ( Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() ) ) );
                builder = null;
                target = null;
                key = null;
            }

            // Progress steps once for every page, whether it is included or not.
            progress.increment();
            if ( abort ) break;
            i++;
        }

        MovieBuilder2.clearShapeCache();
    }

    /**
     * Places the footer movie, if any, centred on the stage.
     *
     * @throws IOException pass through from movie
     */
    private void writeFooterOverlay () throws IOException {
        SwfResource source = settings.getSizing().getEndEffect();
        if ( source == null )
            return;
        Movie overlay = source.getMovie();
        int width0 = overlay.getWidth() / 2;
        int height0 = overlay.getHeight() / 2;
        MovieClip clip = FlashImageUtil.copyMovieToClip ( overlay, true, false );

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[6], false );
        // Unlike the header overlay, this clip's first frame also stops.
        actions.stop();
        actions.end();
        actions.done();

        // The clip's second frame carries the library footer clip's first-frame actions.
        MovieClip clip2 = symbolLibrary.getFooterClip();
        Actions actions2 = clip2.getFrame ( 1 ).getActions();
        clip.appendFrame().setActions ( actions2 );
        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthOverlayBottom );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - width0 ), ( ( stageSize.height / 2 ) - height0 ) ),
            null, stringTable[21], null );

        movie.setAvailableDepth ( depth );
        // The main timeline stops on the footer overlay frame.
        frame.stop();
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the logo clip at the centre of the stage.
     *
     * @throws Exception through from frame write
     */
    private void writeLogoFrame () throws Exception {
        // The frame is appended before the depth is saved. The logo sits at the exact stage centre
        // by double division, so an odd width of 801 gives 400.5.
        Frame frame = movie.appendFrame();
        int depth = movie.getAvailableDepth();
        movie.setAvailableDepth ( depthLogo );
        frame.placeMovieClip ( symbolLibrary.getLogoClip(),
            new Transform ( ( stageSize.getWidth() / 2.0 ), ( stageSize.getHeight() / 2.0 ) ),
            null, stringTable[78], null );

        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the copyright clip.
     *
     * @throws Exception through from frame write
     */
    private void writeWatermarkFrame () throws Exception {
        Frame frame = movie.appendFrame();
        int depth = movie.getAvailableDepth();
        movie.setAvailableDepth ( depthCopyright );
        frame.placeMovieClip ( symbolLibrary.getCopyrightClip(),
            new Transform ( 0.0, 0.0 ), null, stringTable[71], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the preloader clip.
     *
     * @throws Exception through from frame write
     */
    private void writePreloaderFrame () throws Exception {
        Frame frame = movie.appendFrame();
        int depth = movie.getAvailableDepth();
        movie.setAvailableDepth ( depthPreloader );
        // The library's watermark clip is placed at depthPreloader with no transform.
        frame.placeMovieClip ( symbolLibrary.getWatermarkClip(),
            null, null, stringTable[0], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the banner clip.
     *
     * @throws Exception through from frame write
     */
    private void writeBannerFrame () throws Exception {
        // The banner clip comes from the layout's disabled movie and is centred with its point.
        Movie source = layout.getDisabledMovie();
        Point offset = layout.getDisabledPoint();
        MovieClip clip = ( MovieClip ) source.findExportedSymbol ( stringTable[9] );
        clip = FlashImageUtil.copyClip ( clip, true, true );

        XmlSettings footer = settings.getTextSettings();

        Actions actions = clip.getFrame ( 1 ).actions ( swfVersion );
        actions.setActionscriptVariable ( stringTable[6], true );
        actions.setActionscriptVariable ( stringTable[8], footer.getAltAuthor() );
        actions.setActionscriptVariable ( stringTable[5], footer.getAltFont() );
        actions.setActionscriptVariable ( stringTable[10], footer.getTheme() );
        actions.setActionscriptVariable ( stringTable[7], false );
        // Only the clip stops on its first frame; the main timeline continues.
        actions.stop();
        actions.end();
        actions.done();

        int depth = movie.getAvailableDepth();
        Frame frame = movie.appendFrame();
        movie.setAvailableDepth ( depthBanner );
        frame.placeMovieClip ( clip,
            new Transform ( ( ( stageSize.width / 2 ) - offset.x ), ( ( stageSize.height / 2 ) - offset.y ) ),
            null, stringTable[9], null );
        movie.setAvailableDepth ( depth );
        movie.writeFrame ( writerState, frame );
    }

    /**
     * Writes the style's items into the output directory, resolving names and text.
     *
     * @throws Exception through from file creation
     */
    private void writeFiles () throws Exception {
        boolean abort = LoggerFactory.stopFlag != 0;
        Project project = settings.getTheme();
        FileOutputStream out = null;
        Writer w = null;
        // The template filler resolves placeholders in item names and in text content from the
        // settings and the source.
        TemplateFiller naming = TemplateFiller.getInstance();

        try {
            for ( Iterator it = project.getItems().iterator(); it.hasNext(); ) {
                DocumentItem item = ( DocumentItem ) it.next();
                String itemUrl = item.getName();
                // The item name is filled first, so the written file name can depend on the
                // document.
                itemUrl = naming.fill ( settings, itemUrl, source );

                File file = new File ( outputDir, itemUrl );
                out = new FileOutputStream ( file );

                if ( abort ) return;
                // Text resources get their text filled and written through an OutputStreamWriter,
                // which uses the platform default charset. The continue then skips saveStream for
                // them.
                if ( item instanceof TextResource ) {
                    String text = ( ( TextResource ) item ).getText();
                    text = naming.fill ( settings, text, source );

                    w = new OutputStreamWriter ( out );
                    w.write ( text );
                    w.flush();
                    w.close();

                    if ( !abort ) continue;
                }

                // All other items write their own bytes to the stream.
                item.saveStream ( null, out );
                if ( abort ) break;
            }
        } finally {
            // The finally block closes the stream and writer quietly, so a close failure does not
            // replace an exception from the loop.
            StreamUtils.flushAndCloseQuietly ( out );
            StreamUtils.closeQuietly ( w );
        }
    }

    /**
     * Lets the writer export its files, then writes the resources of
     * external clips into the output directory.
     *
     * @throws Exception through file creation
     */
    private void writeResourceFiles () throws Exception {
        boolean abort = LoggerFactory.stopFlag != 0;
        ToolItem writer = settings.getToolItem();
        // The tool item exports its own files into the directory first.
        writer.export ( outputDir );

        ItemList items = settings.getPages();
        MovieItem clip;
        ArrayList nodes = new ArrayList();
        Node item;

        for ( int i = 0; i < items.getChildCount(); i++ ) {
            item = items.getChild ( i );
            nodes.clear();
            // The list is reused and cleared per page, and collectChildren fills it with the
            // page's MovieItem nodes.
            item.collectChildren ( MovieItem.class, nodes );

            for ( int j = 0; j < nodes.size(); j++ ) {
                clip = ( MovieItem ) nodes.get ( j );
                // Only scripted clips have their movie resource written, under the resource's own
                // name. countClipFrames counts only clips that are not scripted.
                boolean recent = clip.isScripted();
                if ( abort ) return;
                if ( recent ) {
                    FileOutputStream out = null;
                    try {
                        SwfResource resource = clip.getMovie();
                        File outputFile = new File ( outputDir, resource.getName() );
                        out = new FileOutputStream ( outputFile );
                        resource.saveStream ( null, out );
                    } finally {
                        // Each resource stream is closed quietly in its own finally, even when
                        // saveStream throws.
                        StreamUtils.flushAndCloseQuietly ( out );
                    }
                }

                if ( abort ) break;
            }

            if ( abort ) return;
        }
    }

    /**
     * Packages the output as selected in the grid settings.
     *
     * @throws Exception through file creation
     */
    private void packageOutput () throws Exception {
        ToggleFlags grid = settings.getBackgrounds();
        File archive = null;

        // The zip is built in a temporary file, which File.createTempFile places in the default
        // temp directory, so the archive does not include itself. It is then moved into outputDir.
        if ( grid.isHidden() ) {
            archive = File.createTempFile ( stringTable[33], stringTable[34] );
            FileUtil.zipDirectory ( archive, outputDir );
            archive.renameTo ( new File ( outputDir, settings.getFileName() + stringTable[35] ) );
        }

        // The flags are independent, so one export can produce several packages.
        if ( grid.isPrimary() ) {
            ExportFiles.exportHtml ( outputFile, outputDir, settings.getFileName() );
        }

        if ( grid.isSecondary() ) {
            ExportFiles.exportArchive ( outputFile, outputDir, settings.getFileName() );
        }

        if ( grid.isTertiary() ) {
            ExportFiles.exportExecutable ( outputFile, outputDir, settings.getFileName() );
        }
    }

    /**
     * Returns the source location passed to the viewer.
     *
     * @return location of the source, or an empty string when activated
     */
    private String getSourceUrl () {
        // The checks run in order. An attributed entry wins even when activated, and activation
        // yields an empty string, which makes export skip the logo frame.
        if ( source instanceof AttributedEntry ) {
            return ( stringTable[37] + ( ( AttributedEntry ) source ).getTitle2() );
        }

        if ( QActivationManager.getInstance().isActivated() ) {
            return "";
        }

        // With no source, the location is built from the output file's canonical path, or from its
        // absolute path if resolving fails.
        if ( source == null ) {
            String url = null;
            try {
                url = ( stringTable[38] + outputFile.getCanonicalPath() );
            } catch ( IOException ioe ) {
                url = ( stringTable[38] + outputFile.getAbsolutePath() );
            }
            return url;
        }

        // Every other source gets a fixed table entry.
        return ( stringTable[36] );
    }

    /**
     * Computes the frame offsets, labels and counts of the included pages,
     * and how many of them hold interactive content.
     */
    private void computeFrameStats () {
        boolean abort = LoggerFactory.stopFlag != 0;

        // All statistics are reset, so a repeated call recomputes them rather than adding to them.
        totalFrames = 0;
        clipCount = 0;
        interactiveCount = 0;
        totalExtent = 0;
        frameOffsets = new Hashtable();
        frameCounts = new Hashtable();
        titleHiddenFrames = new ArrayList();
        frameLabels = new Hashtable();

        PageNode node;
        boolean interactive;
        int cur = 0;
        int curPage = 1;
        int count;
        Panel puller;

        ItemList items = settings.getPages();
        for ( int i = 0; i < items.getChildCount(); i++ ) {
            node = items.getItemAt ( i );
            if ( abort ) return;

            if ( node.isIncluded() ) {
                // The start offset is the value before this page's frames are added. Pages of 5
                // and 4 frames get offsets 0 and 4, and totalFrames ends at 4 + 3 = 7.
                count = countFrames ( node );
                // A Panel child decides both the frameCounts entry and, in countFrames, whether
                // clip lengths are ignored.
                puller = ( ( Panel ) node.findChild ( Panel.class ) );
                frameOffsets.put ( new Integer ( curPage ), new Integer ( cur ) );
                frameLabels.put ( new Integer ( curPage ), node.getTitle() );

                if ( puller != null ) {
                    frameCounts.put ( new Integer ( curPage ), new Integer ( puller.getIndentY() ) );
                    totalExtent += puller.getIndentY();
                }

                if ( node.isTitleHidden() ) {
                    titleHiddenFrames.add ( new Integer ( curPage ) );
                }

                // Each page advances the offset by its frame count minus one.
                cur += ( count - 1 );
                interactive = hasInteractiveContent ( node );
                // interactiveCount rises by one per included page with interactive shapes;
                // clipCount and curPage rise for every included page.
                interactiveCount += ( ( interactive ) ? ( 1 ) : ( 0 ) );
                clipCount++;
                curPage++;
            }

            if ( abort ) break;
        }

        totalFrames = cur;
    }

    /**
     * Counts the frames a page needs: its own duration, or the longest
     * contained clip when that is longer.
     *
     * @param page all contained objects are checked
     * @return frame count for specified page
     */
    private int countFrames ( PageNode page ) {
        boolean abort = LoggerFactory.stopFlag != 0;
        MovieItem clip;
        com.lorrodor.shasta.diagram.Node child;
        double interval = 0.0;
        // Starts at 2 and adds one frame per msPerFrame step until the steps reach the preferred
        // width. Width 100 at 40 ms per frame steps through 40, 80 and 120, giving 5; a width of 0
        // or less gives 2.
        int max = 2;
        int width = page.getPreferredWidth();

        while ( interval < width ) {
            interval += msPerFrame;
            max++;
            if ( abort ) break;
        }

        // Clip lengths are only considered for pages without a Panel.
        if ( page.findChild ( Panel.class ) == null ) {
            for ( Iterator it = page.getChildren().iterator(); it.hasNext(); ) {
                child = ( com.lorrodor.shasta.diagram.Node ) it.next();
                boolean checked = ( child instanceof MovieItem );

                if ( abort ) return ( ( checked ) ? ( 1 ) : ( 0 ) );
                if ( checked ) {
                    clip = ( MovieItem ) child;
                    // The page takes the longer of its own count and any clip's count.
                    int result = countClipFrames ( clip );
                    if ( result > max ) {
                        max = result;
                    }
                }

                if ( abort ) break;
            }
        }

        return max;
    }

    /**
     * Counts the frames needed by an embedded clip that starts at frame zero;
     * other clips count zero.
     *
     * @param clip for which the frame count is needed
     * @return frames needed by the clip
     */
    private int countClipFrames ( MovieItem clip ) {
        boolean abort = LoggerFactory.stopFlag != 0;
        int result = 0;
        int count;

        // Only mode-0 clips that are not scripted count; every other clip returns 0.
        if ( ( clip.getMode() == 0 ) && ( !clip.isScripted() ) ) {
            count = clip.getLength();
            double interval = 0.0;
            // A looping clip takes one frame per msPerFrame step until its length is covered:
            // length 100 at 40 ms gives 3. A non-looping clip takes 1.
            if ( clip.isLoop() ) {
                while ( interval < count ) {
                    result++;
                    interval += msPerFrame;

                    if ( abort ) return result;
                }
            } else {
                result = 1;
            }

            // Adds the clip movie's frame count plus one: 3 + 10 + 1 = 14 for a ten-frame looping
            // clip of length 100.
            result += clip.getMovie().getMovie().getFrameCount();
            result++;
        }

        return result;
    }

    /**
     * Checks for embedded widgets on passed page.
     *
     * @param page all contained objects are checked
     * @return true if interactive objects used
     */
    private boolean hasInteractiveContent ( PageNode page ) {
        // The page counts as interactive when findChild finds a ValueShape, a GroupShape or a
        // ShapeTable.
        boolean eval1 = ( page.findChild ( ValueShape.class ) == null );
        boolean eval2 = ( page.findChild ( GroupShape.class ) == null );
        boolean eval3 = ( page.findChild ( ShapeTable.class ) == null );
        if ( eval1 && eval2 && eval3 ) {
            return false;
        }
        return true;
    }

    /** Prepares an entry of the string table for decoding. */
    private static char[] xorChars(String s) {
        // Only a one-character string gets an extra XOR with 0x04 here; longer strings pass
        // through unchanged.
        char[] bytes = s.toCharArray();
        if ( bytes.length == 1 ) {
            bytes[0] ^= 0x04;
        }
        return bytes;
    }

    /** Decodes an entry of the string table with a repeating five-value key. */
    private static String xorString(char[] bytes) {
        int length = bytes.length;
        // Each character is XORed in place with the key picked by its index mod 5, so index 7 uses
        // the key of index 2. Applying the same keys a second time restores the input.
        for ( int i = 0; i < length; i++ ) {
            int mask;
            switch ( i % 5 ) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 4;
                    break;
            }
            bytes[i] ^= mask;
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String(bytes).intern();
    }

    /**
     * Labels used as script variable names, clip instance names and log text, looked up by index
     * throughout. Static initializers run in textual order, but instance methods only run after
     * class initialization finishes, so the table is filled whenever they use it.
     */
    private static String[] stringTable = new String[] {
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars("")),
        xorString(xorChars(""))
    };
}
