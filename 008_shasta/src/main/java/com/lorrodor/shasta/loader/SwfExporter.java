/*
 * Builds a Flash movie from a project and writes it, plus the project's other output files, into
 * an output directory. build() clears the directory, opens a SwfMovieWriter and appends frames in
 * a fixed order: start-up actions, global variables, title, padding frames, overlay clips, sound,
 * buttons, text, one frame per visible page, a footer and three closing frames. Most overlay clips
 * are copied from skin movies, have their edit fields refitted to the loaded fonts, get
 * ActionScript variables in frame 1, and are placed at fixed high depths while the writer's
 * running depth is saved and restored. computeFrameMap, run inside addConfigVariables, fills the
 * per-page maps that later steps read, so that call order must be kept.
 */
package com.lorrodor.shasta.loader;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.ExportedSymbol;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.cyravik.flash.structs.FileAttributes;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.button.ButtonSkin;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialogs.ComponentCollector;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.document.TextDocument;
import com.lorrodor.shasta.action5.ConditionalTargetAction;
import com.lorrodor.shasta.loader.cache.SymbolCache;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.loader.swf.writer.SwfMovieWriter;
import com.lorrodor.shasta.navigation.BarNavigation;
import com.lorrodor.shasta.navigation.CenteredBarNavigation;
import com.lorrodor.shasta.navigation.JustifiedBarNavigation;
import com.lorrodor.shasta.navigation.NavigationStyle;
import com.lorrodor.shasta.navigation.OutlineNavigation;
import com.lorrodor.shasta.navigation.RightAlignedNavigation;
import com.lorrodor.shasta.navigation.TreeNavigation;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.InputBox;
import com.lorrodor.shasta.view.InteractiveItem;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.SettingsPanel;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.TextProperties;
import com.lorrodor.shasta.view.TextSettings;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.ViewOptions;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Serves both as the exporter and as the ActionVisitor handed to ConditionalTargetAction. Through
 * the overridden getters, that code can reach the project, the symbol index, the sound clip list,
 * the clip library and a running action id. An instance holds per-export state and is used for a
 * single build() call. The static flags and name list are shared across instances and reset at the
 * start of each build.
 */
public class SwfExporter implements Tuning, ActionVisitor
{
    /**
     * Assigned last in the static initializer, after the string table it uses has been built.
     */
    private static Logger log;
    
    /**
     * Passed to the SwfMovieWriter as the stage background (RGB 255, 255, 255).
     */
    private static Color    backgroundColor = new Color(255, 255, 255);
    
    /**
     * Exported unchanged as a movie variable by addConfigVariables.
     */
    private static final int DEFAULT_MARGIN          = 40;
    
    /**
     * Set in the static initializer and exported as a movie variable by addConfigVariables.
     */
    private static final String movieTitle;

    private static final int SOURCE_NONE =      0;
    private static final int SOURCE_FILE =      1;
    private static final int SOURCE_URL  =      2;
    
    /**
     * The numeric codes used for navigation alignment. addConfigVariables writes all four into the
     * movie and selects one of them for the current navigation style, so the values must agree
     * with the ActionScript that reads them.
     */
    private static final int ALIGN_LEFT    =     0;
    private static final int ALIGN_RIGHT   =     1;
    private static final int ALIGN_CENTER  =     2;
    private static final int ALIGN_JUSTIFY =     3;
    
    /**
     * Fixed placement depths near the top of the 16-bit depth range (0xfff4 is 65524), one per
     * overlay clip. Each add* method swaps in its depth only for its own placement. Page clips use
     * nextDepth starting at 10, so the two ranges do not collide.
     */
    private static final int TITLE_DEPTH       =    0xfff4;
    private static final int LOGO_DEPTH        =    0xfff3;
    private static final int HEADER_DEPTH      =    0xfff2;
    private static final int FOOTER_DEPTH      =    0xfff1;
    private static final int PROGRESS_DEPTH    =    0xfff0;
    private static final int SPLASH_DEPTH      =    0xffef;
    private static final int INFO_DEPTH        =    0xffee;
    private static final int VERSION_DEPTH     =    0xffed;
    /**
     * Written into the global variables frame as a plain number; no clip is placed at this value.
     */
    private static final int DEFAULT_CODE      =    0xbfec;
    private static final int TEXT_DEPTH        =    0xffeb;
    private static final int BUTTONS_DEPTH     =    0xffea;
    private static final int BACKGROUND_DEPTH  =    0xffe9;
    
    private static final int MAX_FRAME_SIZE = 10;
    
    /**
     * Wrap-mode value picked by addButtonsClip and addTextClip when the style is both wrappable
     * and draggable.
     */
    private static final String TEXT_ALT_TWO;
    
    /**
     * Wrap-mode value used when the style is wrappable but not draggable.
     */
    private static final String TEXT_ALT;
    
    /**
     * Default wrap-mode value, used when the style is not wrappable.
     */
    private static final String TEXT_PLAIN;
    
    /**
     * Progress sink. build sets its maximum, addPageFrames increments it once per page child, and
     * its stopped state ends the page loop early.
     */
    private Task progress;
    private MovieHolder  clipLibrary;
    private Document2 project;
    /**
     * Licence object checked by getLicenseNotice and passed to KeyGenerator when output names and
     * texts are expanded.
     */
    private SettingItem license;
    
    private File outputDir;
    /**
     * outputFile is the final movie. tempFile, in the same directory with an added suffix,
     * receives the writer's output first and is then renamed or rewritten into outputFile.
     */
    private File outputFile,
                 tempFile;
    
    private int frameRate;
    private ButtonSkin layout;
    private Dimension movieSize;
    
    /**
     * Only non-null while build writes the movie; it is cleared in a finally block. Any method
     * that appends frames must therefore run inside that window.
     */
    private SwfMovieWriter writer;
    /**
     * Depth for the next page clip. It is incremented once per visible page, so each page occupies
     * its own depth.
     */
    private int nextDepth = 10;
    
    private TextFilter exportIndex;
    
    /**
     * interactiveCount, frameCount and placedCount are recomputed by computeFrameMap and then
     * exported as movie variables.
     */
    private int interactiveCount;
    private int frameCount;
    private int placedCount;
    
    /**
     * lengthSum is the total PageLayout2 span of all visible pages. layerCount is countFrames'
     * estimate, made before any frame is appended. msPerFrame is set from the frame rate in build.
     */
    private int lengthSum;
    private int layerCount;
    private double msPerFrame;
    
    /**
     * All four collections are keyed by the 1-based index of visible pages, so hidden pages leave
     * no gap in the numbering. They are rebuilt by computeFrameMap.
     */
    private Hashtable<Integer, Integer> frameStartMap;
    private Hashtable<Integer, Integer> frameLengthMap;
    private Hashtable<Integer, String>  frameNames;
    private ArrayList<Integer>          exportedFrames;

    /**
     * Created empty in addConfigVariables just before the ConditionalTargetAction runs.
     * addSoundTrack reads it later through getSoundClips and places each entry.
     */
    private ArrayList<MovieClip> soundClips;
    private int actionCounter;
    
    /**
     * Handle returned by writeStart. writeFrames, writeFrame, writeRemainingFrames and writeEnd
     * all need it.
     */
    private SWFTagTypes movieHandle;
    /**
     * Export name to symbol. It is filled from the clip library and the skin's active hit movie,
     * and handed to the writer by exportSymbolTable. fonts holds the Font symbols among them, for
     * applyFontToField.
     */
    private Hashtable<String, Symbol> exportedSymbols;
    private ArrayList<Font> fonts;
    /**
     * cjkMode is decided from the output locale in loadExportedSymbols. hasCustomFont is true when
     * the skin supplies an active hit movie. Together they decide how collectEditFields treats
     * text fields.
     */
    private boolean cjkMode;
    private boolean hasCustomFont;
    
    /**
     * Static error log, recreated at the start of every build. logError appends to it, so it
     * relies on a build having started, and addPageFrames writes its contents to the logger when
     * it is not empty.
     */
    private static TextBuffer logBuffer = null;
    
    private static boolean verbose = false;
    private static boolean stripped = false;
    
    private static boolean aborted = false;
    private static LinkedList<String> registeredNames =
        new LinkedList<>();
    
    /**
     * Only stores collaborators and derives the two file names. No file is touched until build
     * runs.
     */
    public SwfExporter(Task progress, MovieHolder clipLibrary, Document2 project, SettingItem license, File outputDirectory)
    {
        this.progress = progress;
        this.clipLibrary = clipLibrary;
        this.project = project;
        this.license = license;
        
        this.outputDir = outputDirectory;
        this.outputFile = new File(outputDirectory, project.getDataFileName());
        // The temporary movie sits beside the final one, under the data file name plus a fixed
        // suffix, so the later rename stays within one directory.
        this.tempFile = new File(outputDirectory, project.getDataFileName() + strings[124]);
        
        this.exportedSymbols = new Hashtable<>();
        this.fonts = new ArrayList<>();
    }
    
    @Override
	public void build() throws Exception
    {
        // Start time, used only to log the total duration at the end.
        long sequenceStart = System.currentTimeMillis();
        
        int pageCount = this.project.getItems3().getChildCount();
        
        this.progress.setEnabled(true);
        this.progress.setIndeterminate(false);
        // The increments come from the step after initSymbolIndex, one per page child in
        // addPageFrames, and two after the movie is written.
        this.progress.setMaximum(pageCount + 4);
        
        try
        {
            // A failure while clearing the directory is only logged. mkdirs in the finally block
            // makes sure the directory exists whichever way the delete went.
            FileUtils.deleteContents(outputDir);
        }
        catch (Exception error)
        {
            log.info(strings[156]);
        }
        finally
        {
            outputDir.mkdirs();
        }
        
        log.info(strings[157] + outputDir);
        
        // Fresh buffer per build, so errors from an earlier export are not reported again.
        logBuffer = new TextBuffer(new StringBuffer());
        
        // fall back to a supported locale if the output locale is not available
        Locale outputLocale = project.getDrawings().getLocale();
        // Only when both the exact locale and its general fallback are unavailable does
        // LocaleManager switch to its default locale.
        if (!LoadController.getInstance().hasLocale(outputLocale))
        {
            // try generalized locale
            Locale generalLocale = LocaleManager.getInstance().getFallbackLocale(outputLocale);
            if (!LoadController.getInstance().hasLocale(generalLocale))
            {
                LocaleManager.getInstance().useDefaultLocale();
            }
        }
        
        this.layout = this.project.getDecorations().getSkin();
        this.movieSize = this.project.getSize();
        
        this.frameRate = this.project.getBounds().getFrameRate();
        // Length of one movie frame in milliseconds; at 12 frames per second this is 83.33 ms.
        // computeFrameSpan and computeSpriteFrames divide page and sprite durations by it.
        this.msPerFrame = 1000.0 / frameRate;
        
        this.interactiveCount = 0;
        // Computed before any frame is appended, from the same project flags that decide which
        // optional clips build adds. It is later exported to the progress clip and the globals
        // frame.
        this.layerCount = countFrames();
        
        // The second flag is the negation of the project's skip-empty setting.
        FileAttributes attrs = new FileAttributes(
                false,
                !this.project.getBounds().getSkipEmpty());
        
        this.writer = new SwfMovieWriter(
                this.movieSize.width, this.movieSize.height,
                this.frameRate, 8, backgroundColor);
        
        // The writer emits an uncompressed movie. When auto-play is set, compressMovie later
        // passes it through SwfRewriter instead of a plain rename.
        this.writer.setCompressed(false);
        this.writer.setFileAttributes(attrs);
        
        try
        {
            // The static flags and registered names are reset here, so an abort or names from a
            // previous export do not carry over into this one.
            setAborted(false);
            setStripped(false);
            setVerbose(false);
            registeredNames.clear();
            
            // Registers the exported symbols with the writer before writeStart opens the movie. It
            // also sets cjkMode, hasCustomFont and the font list, which every later
            // collectEditFields call depends on.
            loadExportedSymbols();
            
            this.movieHandle = this.writer.writeStart(tempFile.getPath());
            
            // Must precede addConfigVariables, which reads exportIndex to export whether the index
            // has any entries, and addPageFrames, which passes exportIndex to every page sprite.
            initSymbolIndex();
            this.progress.incrementProgress();
            
            // Each call below appends frames in call order, so this sequence is the movie's
            // timeline. addConfigVariables also runs computeFrameMap, which addButtonsClip and
            // addPageFrames depend on.
            addStartupActions();
            
            addConfigVariables();
            addTitleClip();
            addFrames();
            addSplashClip();
            addProgressClip();
            addInfoClip();
            addVersionClip();
            addHeaderClip();
            
            // The logo frame is added only for a non-empty licence notice; countFrames applies the
            // same test when it estimates layerCount.
            if (getLicenseNotice() != null && getLicenseNotice().length() > 0)
            {
                addLogoClip();
            }
            
            addBackgroundClip();
            
            addSoundTrack();
            addButtonsClip();
            addTextClip();
            
            // Flushes everything appended so far to the movie. addPageFrames then writes each page
            // frame individually as it is built.
            this.writer.writeFrames(movieHandle);
            addPageFrames();
            
            addFooterClip();
            
            // Three closing frames; the last two stop playback.
            this.writer.appendFrame();
            this.writer.appendFrame().stop();
            this.writer.appendFrame().stop();
           
            this.writer.writeRemainingFrames(movieHandle);
            this.writer.writeEnd(movieHandle);
        }
        finally
        {
            // Runs even when writing fails, so the writer is not held after build.
            this.writer = null;
        }
        
        // An abort raised during page building ends the build here. No rename, output files or
        // packaging follow, and the temporary movie is left in place.
        if (aborted)
        {
            log.info(strings[154]);
            return;
        }
        
        this.progress.incrementProgress();
        
        // rewrite the temporary movie into the output file, otherwise rename it
        if (this.project.getBounds().getAutoPlay())
        {
            compressMovie();
            
            if (LoggerFactory.stopFlag != 0)
            {
                com.lorrodor.shasta.view.Node.globalCounter++;
                tempFile.renameTo(outputFile);
            }
        }
        else
        {
            tempFile.renameTo(outputFile);
        }
        
        // These steps run only after the movie is complete. applyPostProcessing runs last, because
        // it packs the output file and directory produced by the first two.
        writeOutputFiles();
        writeImages();
        
        applyPostProcessing();
        
        this.progress.incrementProgress();
        
        long sequenceEnd = System.currentTimeMillis();
        // Elapsed wall-clock time in seconds; for example, 2500 ms gives 2.5.
        double duration = ((double) sequenceEnd - sequenceStart) / 1000.0;
        
        log.info(strings[155] + duration + strings[153]);
        
        // Clears the shared name list so it does not keep this export's names, then asks for
        // garbage collection and stops the progress task.
        registeredNames.clear();
        System.gc();
        this.progress.stop();
    }
    
    /**
     * Reads tempFile, writes outputFile through SwfRewriter, logs both file lengths and deletes
     * tempFile. A failed rewrite throws before the delete, so the temporary file survives that
     * case.
     */
    private void compressMovie()
        throws IOException
    {
        log.debug(strings[147]);
        new SwfRewriter(this.tempFile, this.outputFile).processFile();
        log.debug(strings[146] + this.tempFile.length() + "" + this.outputFile.length());
        this.tempFile.delete();
    }
    
    /**
     * First frame of the movie. When fade-out is enabled it sets one variable. When the margins
     * are marked as linked, it adds two getURL calls, each preceded by pushing a string and true.
     * end() then done() closes the action block, the order used for every block in this class.
     */
    private void addStartupActions()
        throws IOException
    {
        Frame frame = this.writer.appendFrame();
        
        Actions firstActions = frame.actions(8);
        
        TransitionSettings viewport = this.project.getBounds();
        if (viewport.getFadeOut())
        {
            firstActions.setActionscriptVariable(strings[73], strings[152], false);
        }
        
        SettingsPanel properties = this.project.getMargins();
        if (properties.getLinked())
        {
            firstActions.push(strings[151]);
            firstActions.push(true);
            firstActions.getURL(0, 0);
            
            firstActions.push(strings[150]);
            firstActions.push(true);
            firstActions.getURL(0, 3);
        }
        
        firstActions.end();
        firstActions.done();
    }
    
    /**
     * Second frame: global variables that the movie's ActionScript reads, then the controller clip
     * and any actions generated by ConditionalTargetAction. The frame counters, lengths and page
     * start offsets come from computeFrameMap, called at the top.
     */
    private void addConfigVariables()
        throws IOException
    {
        // global movie variables go here
        Frame frame = this.writer.appendFrame();
        Actions actions = frame.actions(8);
        
        ViewOptions options = this.project.getStyle();
        TransitionSettings transition = this.project.getBounds();
        TextSettings localeSettings = this.project.getDrawings();
        
        // Left shadow inset. It is widened by the hit radius only when the style is selectable and
        // the skin is not in hit-test layout; for example, inset 5 and radius 20 give 25.
        // addPageFrames offsets page clips by the same rule.
        boolean editMode = this.project.getStyle().isSelectable();
        boolean freeLayout = this.layout.isHitTest();
        int shadowSize = this.layout.getBorderInsets().left;
        if (editMode && !freeLayout)
            shadowSize += this.layout.getHitRadius();
        int borderSize = this.layout.getBorderInsets().top;
        
        
        // compute map of actual frames to logical sprite frames
        computeFrameMap();
        
        
        actions.setActionscriptVariable(strings[56], false);
        actions.setActionscriptVariable(strings[77], true);
        
        actions.setActionscriptVariable(strings[29], transition.getEndEffect() != null);
        actions.setActionscriptVariable(strings[101], transition.getStartEffect() != null);
        
        actions.setActionscriptVariable(strings[70], true);
        
        actions.setActionscriptVariable(strings[100], transition.getPlayMode());
    	actions.setActionscriptVariable(strings[87], 
                this.interactiveCount);
    	
    	actions.setActionscriptVariable(strings[54], 
    	        this.movieSize.width);
    	actions.setActionscriptVariable(strings[67], 
    	        this.movieSize.height);
    	
        AppConfig config = AppConfig.getInstance();
    	actions.setActionscriptVariable(strings[81], 
    	        config.getVersion());
    	actions.setActionscriptVariable(strings[97], 
                LinkHandler.getInstance().getString(strings[41]));
    	
    	actions.setActionscriptVariable(strings[50], 
                movieTitle);
    	actions.setActionscriptVariable(strings[53], 
                DEFAULT_MARGIN);
    	
    	actions.setActionscriptVariable(strings[71], 
    	        this.project.getUniqueFileName());
    	
     	actions.setActionscriptVariable(strings[83], false);
    	
    	actions.setActionscriptVariable(strings[75], false);
    	actions.setActionscriptVariable(strings[68], 
                getLicenseNotice());
    	actions.setActionscriptVariable(strings[49], 
                localeSettings.getPageLabel());
    	actions.setActionscriptVariable(strings[90], 
                this.layerCount);
    	actions.setActionscriptVariable(strings[99], 
                DEFAULT_CODE);
        
        actions.setActionscriptVariable(strings[48], 
                this.exportIndex.getEntries().size() != 0);
    	
        
        actions.setActionscriptVariable(strings[73], strings[39],
                !this.project.getBounds().getFadeOut());
    	
    	actions.setActionscriptVariable(strings[33], 
                transition.getStartPage());
    	
    	int alignLeft    = ALIGN_LEFT,
    	    alignRight   = ALIGN_RIGHT,
    	    alignCenter  = ALIGN_CENTER,
    	    alignJustify = ALIGN_JUSTIFY;
    	
    	NavigationStyle navigation = this.project.getSettings();
    	
    	// buildMode is 2 for tree and outline styles, 1 for right-aligned and bar styles, and
    	// otherwise 0. alignment changes only inside the bar branch, so any other style keeps 0
    	// (alignLeft).
    	int buildMode = 0,
    	    alignment = 0,
    	    length    = lengthSum;
    	
    	if (navigation instanceof TreeNavigation)
    	{
    	    buildMode = 2;
    	}
    	else if (navigation instanceof OutlineNavigation)
    	{
            buildMode = 2;
    	}
    	else if (navigation instanceof RightAlignedNavigation ||
    	         navigation instanceof BarNavigation)
    	{
            buildMode = 1;
    	    
    	    // RightAlignedNavigation is tested first. The centred and justified cases count only
    	    // for styles that also matched the bar test above; a plain bar keeps alignLeft.
    	    if (navigation instanceof RightAlignedNavigation)
    	    {
        	    alignment = alignRight;
    	    }
    	    else if (navigation instanceof CenteredBarNavigation)
    	    {
        	    alignment = alignCenter;
    	    }
    	    else if (navigation instanceof JustifiedBarNavigation)
    	    {
        	    alignment = alignJustify;
    	    }
    	}
    	
    	
    	boolean preloaderEnabled = options.isEnabled();
    	int     percentage = options.getPercentage();
    	
    	actions.setActionscriptVariable(strings[40],
                preloaderEnabled);
    	
    	actions.setActionscriptVariable(strings[37],
    	        options.getDelay() / 1000);
    	
    	log.debug(strings[102] + options.getDelay());
    	
    	actions.setActionscriptVariable(strings[45],
    	        true);
    	
    	
    	actions.setActionscriptVariable(strings[79],         0);
    	actions.setActionscriptVariable(strings[59],         1);
    	actions.setActionscriptVariable(strings[80],         2);
    
    	actions.setActionscriptVariable(strings[96], alignLeft);
    	actions.setActionscriptVariable(strings[46], alignRight);
    	actions.setActionscriptVariable(strings[94], alignCenter);
    	actions.setActionscriptVariable(strings[44], alignJustify);
    
    	actions.setActionscriptVariable(strings[78], buildMode);
    	actions.setActionscriptVariable(strings[89], alignment);
    	actions.setActionscriptVariable(strings[76], options.getOverlap());
    	actions.setActionscriptVariable(strings[62], navigation.getStyleId());
    	
    	// Share of the total page length covered by the preloader percentage, rounded up; for
    	// example, lengthSum 9000 at 25% gives 2250. A percentage of 0 gives 0.
    	length = (int) Math.ceil(length   * ((double) percentage / 100.0));
    	
    	actions.setActionscriptVariable(strings[47], length);
    	
    	actions.setActionscriptVariable(strings[64], lengthSum);
    	actions.setActionscriptVariable(strings[43], placedCount);
    	
    	actions.setActionscriptVariable(strings[36], 2);
    	actions.setActionscriptVariable(strings[98], frameCount);
    	
    	actions.setActionscriptVariable(strings[51], 1);
    	actions.setActionscriptVariable(strings[74], 1);
    	
    	actions.createArray(strings[31]);
    	
    	int frameNo = 1;
    	// Pushes page start offsets in page order. It relies on computeFrameMap having used
    	// contiguous keys 1..n, so the key frameNo always exists inside the loop.
    	while (frameNo <= frameStartMap.size())
    	{
    	    actions.pushToArray(strings[31],
    	            frameStartMap.get(frameNo).intValue());
    	    
    	    frameNo++;
    	}
        
    	// The controller clip is placed at depth 65500. The depth is not restored here; the
    	// overlay methods that follow save and restore whatever depth the writer then reports.
    	this.writer.setAvailableDepth(65500);
    	frame.placeMovieClip(
                this.clipLibrary.getControllerClip(), 
                new Transform(10, 10), null,
                strings[58],
                null);
    	
    	
    	
    	actions.setActionscriptVariable(strings[57],
    	                this.project.getItems3().getChildCount());
    	actions.setActionscriptVariable(strings[30],
    	                lengthSum);
    	actions.setActionscriptVariable(strings[38],
    	                length);
    	actions.setActionscriptVariable(strings[65],
    	                percentage);
    	actions.setActionscriptVariable(strings[61],
    	                this.movieSize.width);
    	actions.setActionscriptVariable(strings[42],
    	                this.movieSize.height);
    	actions.setActionscriptVariable(strings[60],
    	                this.project.getContentWidth());
    	actions.setActionscriptVariable(strings[103],
    	                this.project.getContentHeight());
    	
    	actions.setActionscriptVariable(strings[35],
    	                shadowSize);
    	actions.setActionscriptVariable(strings[69],
    	                borderSize);
    	
    	actions.setActionscriptVariable(strings[55],
    	                this.project.getUniqueFileName());
    	
    	actions.setActionscriptVariable(strings[88],
    	                this.project.getShadowSize());
    	actions.setActionscriptVariable(strings[93],
    	                this.project.getShadowOffset());
    	
    	TextProperties preferences = this.project.getHeader();
    	
    	actions.setActionscriptVariable(strings[32],
    	                preferences.getTitle());
    	actions.setActionscriptVariable(strings[34],
    	                preferences.getAuthor());
    	actions.setActionscriptVariable(strings[52],
    	                preferences.getCompany());
    	
    	actions.setActionscriptVariable(strings[63],
    	                preferences.getSubject());
    	actions.setActionscriptVariable(strings[72],
    	                preferences.getKeywords());
    	actions.setActionscriptVariable(strings[84],
    	                preferences.getDescription());
    	
    	actions.setActionscriptVariable(strings[92],
    	                this.project.getDrawings().getLocale().toString());
        actions.setActionscriptVariable(strings[85],
                this.project.getDrawings().getLocale().getDisplayName());
    	
    	actions.setActionscriptVariable(strings[86],
    	                this.project.getStyle().getDelay());
    	
    	actions.setActionscriptVariable(strings[95],
    	                config.getDomains());
    	
    	actions.setActionscriptVariable(strings[66],
    	                this.interactiveCount);
    	
    	// soundClips and the action id counter are reset right before ConditionalTargetAction runs
    	// with this exporter as its visitor, so ids start at 0 for each build.
    	this.soundClips = new ArrayList<>();
    	this.actionCounter = 0;
        actions.createArray(strings[91]);
    	
    	ConditionalTargetAction executor = new ConditionalTargetAction(this);
    	// A failure while generating these actions is recorded through logError and does not stop
    	// the export. The frame is still closed by end() and done().
    	try
    	{
        	executor.execute(actions, 11);
    	}
    	catch (Exception error)
    	{
    	    logError(strings[82]);
    	}
        
    	actions.end();
        actions.done();
    }
    
    /**
     * Loads the library's named symbol and, when the skin has an active hit movie, all of that
     * movie's exports. It then hands the whole table to the writer. It must run before any
     * collectEditFields call, because it sets the font list and both text-mode flags.
     */
    private void loadExportedSymbols()
        throws IOException
    {
        Vector<String> symbolNames = new Vector<>();
        
        symbolNames.add(strings[2]);
        loadSymbolNames(symbolNames, clipLibrary.getMovie());
        
        this.cjkMode = false;
        this.hasCustomFont = false;
        Locale locale = this.project.getDrawings().getLocale();
        // Locale.equals compares language, country and variant exactly. So ko_KR does not match
        // Locale.KOREAN, and zh without a country matches neither Chinese constant.
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)
            || locale.equals(Locale.TRADITIONAL_CHINESE)
            || locale.equals(Locale.KOREAN)
            || locale.equals(Locale.JAPANESE)
            || locale.equals(new Locale(strings[3])))
        {
            this.cjkMode = true;
        }
        
        if (this.layout.getActiveHitMovie() != null)
        {
            loadAllSymbols(layout.getActiveHitMovie());
            hasCustomFont = true;
        }
        
        log.debug(strings[4] + this.cjkMode);
        log.debug(strings[1] + this.hasCustomFont);
        
        exportSymbolTable();
    }
    
    /**
     * Appends one frame per Actions block in the clip library, in list order; countFrames counts
     * the same list size.
     */
    private void addFrames()
        throws IOException
    {
        Iterator<Actions> iterator = clipLibrary.getFrameActions().iterator();
        while (iterator.hasNext())
        {
            Actions padding = (Actions) iterator.next();
            this.writer.appendFrame().setActions(padding);
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }
    
    private void initSymbolIndex()
    {
        this.exportIndex = ComponentCollector.collect(this.project);
    }
    
    /**
     * Adds the splash frame only when the preloader style is enabled. The copied clip receives the
     * splash texts in frame 1, and the main timeline stops on this frame.
     */
    private void addSplashClip() throws IOException
    {
        ViewOptions options = this.project.getStyle();
        boolean splashEnabled = options.isEnabled();
    	String splashTitle = options.getSplashTitle();
    	
        if (!splashEnabled)
            return;
        
        Movie static_ = this.layout.getActiveMovie();
        Point  offset = this.layout.getUpPoint();
        
        MovieClip outClip =
            (MovieClip) static_.findExportedSymbol(strings[119]);
        // Text fields are refitted on the clip from the skin movie before it is copied. The same
        // pattern is used by every skin-based overlay method.
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
    	TextSettings preferences = this.project.getDrawings();
        Actions actions = outClip.getFrame(1).actions(8);
        
    	actions.setActionscriptVariable(strings[24], preferences.getSplashHeading());
        actions.setActionscriptVariable(strings[120], preferences.getSplashMessage());
        actions.setActionscriptVariable(strings[118], preferences.getSplashStartLabel());
        actions.setActionscriptVariable(strings[117], preferences.getSplashSkipLabel());
        actions.setActionscriptVariable(strings[116], preferences.getSplashCountdownLabel());
        actions.setActionscriptVariable(strings[115], splashTitle);
        actions.setActionscriptVariable(strings[7], true);
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(SPLASH_DEPTH);
        // Centres the clip's reference point. On an 800x600 stage with an offset of (200,150), the
        // clip goes to (200,150).
        frame.placeMovieClip(
            outClip, 
            new Transform(
                    this.movieSize.width / 2  - offset.x,
                    this.movieSize.height / 2 - offset.y), 
            null, strings[119], null);
        
        // Restores the writer's running depth, so later placements keep their own numbering.
        this.writer.setAvailableDepth(previousDepth);
        frame.stop();
    }
    
    /**
     * Estimates the number of set-up frames: a base of 8, plus one for each enabled option (end
     * effect, licence notice, audible sound track, selectable style, enabled style, progress mode
     * other than NONE), plus one per library frame action. It runs before computeFrameMap and does
     * not depend on page content.
     */
    private int countFrames()
    {
        int result = 8;
        
        if (this.project.getBounds().getEndEffect() != null) 
            result++;
        if (this.getLicenseNotice() != null && 
            this.getLicenseNotice().length() > 0) result++;
        if (this.project.getStyle().getSoundTrack() != null &&
            this.project.getAudioQuality() != AudioQuality.OFF)  result++;
        if (this.project.getStyle().isSelectable())   result++;
        if (this.project.getStyle().isEnabled())      result++;
        
        if (this.project.getBounds().getMode() != ResizeMode.NONE)   
            result++;
        
        result += clipLibrary.getFrameActions().size();
        
        return result;
    }
    
    /**
     * Adds the progress clip unless the progress mode is NONE. The clip is told how many pages to
     * count and the layerCount estimate, and the timeline stops on its frame.
     */
    private void addProgressClip() throws IOException
    {
        TransitionSettings viewport = this.project.getBounds();
        if (viewport.getMode() == ResizeMode.NONE)
            return;
        
        
        Movie dynamic = this.layout.getOverMovie();
        Point offset =  this.layout.getActiveOverPoint();
        
        MovieClip outClip =
            (MovieClip) dynamic.findExportedSymbol(strings[159]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
        int count = 0;
        
        // ALL uses every placed page, and SLIDE uses the configured slide count. PERCENTAGE takes
        // a share of placedCount and clamps it to at least 1 and at most placedCount. Any other
        // mode leaves 0.
        if (viewport.getMode() == ResizeMode.ALL)
        {
            count = this.placedCount;
        }
        else if (viewport.getMode() == ResizeMode.SLIDE)
        {
            count = viewport.getSlideCount();
        }
        else if (viewport.getMode() == ResizeMode.PERCENTAGE)
        {
            // Integer arithmetic truncates the result; for example, 7 pages at 30% gives 210 / 100
            // = 2. With no placed pages the result is 0, which the first clamp raises to 1.
            count = this.placedCount * viewport.getPercentage() / 100;
            
            if (count < 1)
                count = 1;
            else if (count > this.placedCount)
                count = this.placedCount;
        }
        
        Actions actions = outClip.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[7], true);
        actions.setActionscriptVariable(strings[158], count);
        actions.setObjectToVariable(strings[160], strings[162]);
        
        actions.setActionscriptVariable(strings[161],
                this.layerCount);
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(PROGRESS_DEPTH);
        frame.placeMovieClip(
            outClip, 
            new Transform(
                    this.movieSize.width / 2   - offset.x,
                    this.movieSize.height / 2 - offset.y), 
            null, strings[159], null);
        
        this.writer.setAvailableDepth(previousDepth);
        frame.stop();
    }
    
    /**
     * Always added. The clip receives the product name and version joined by a space, the document
     * header fields and the info label. Its own frame 1 stops the clip, while the main timeline
     * continues.
     */
    private void addInfoClip() throws IOException
    {
        Movie dynamic = this.layout.getDownMovie();
        Point offset =  this.layout.getDownPoint();
        
        MovieClip outClip =
            (MovieClip) dynamic.findExportedSymbol(strings[111]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
        Actions actions = outClip.getFrame(1).actions(8);
        
        AppConfig config = AppConfig.getInstance();
        TextProperties properties = this.project.getHeader();
        TextSettings localeSettings = this.project.getDrawings();
        
        actions.setActionscriptVariable(strings[110],
                config.getProductName() + " " + config.getVersion());
        actions.setActionscriptVariable(strings[7],
    			true);
        
        actions.setActionscriptVariable(strings[104],
    			properties.getTitle());
        actions.setActionscriptVariable(strings[107],
    			properties.getAuthor());
        actions.setActionscriptVariable(strings[109],
    			properties.getSubject());
        actions.setActionscriptVariable(strings[106],
    	        properties.getDescription());
        actions.setActionscriptVariable(strings[105],
    	        properties.getCompany());
        actions.setActionscriptVariable(strings[108],
                localeSettings.getInfoLabel());
        
        actions.stop();
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(INFO_DEPTH);
        frame.placeMovieClip(
            outClip, 
            new Transform(
                    this.movieSize.width / 2   - offset.x,
                    this.movieSize.height / 2 - offset.y), 
            null, strings[111], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    /**
     * Always added. The clip receives the control labels and the style's border width, and its own
     * frame 1 stops the clip.
     */
    private void addVersionClip() throws IOException
    {
        Movie dynamic = this.layout.getHitMovie();
        Point offset =  this.layout.getActivePoint();
        
        MovieClip outClip =
            (MovieClip) dynamic.findExportedSymbol(strings[132]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
        Actions actions = outClip.getFrame(1).actions(8);
        TextSettings preferences = this.project.getDrawings();
        
        actions.setActionscriptVariable(strings[7],
    			true);
        
        actions.setActionscriptVariable(strings[24],
    			preferences.getControlsHeading());
        actions.setActionscriptVariable(strings[135],
    			preferences.getPlayLabel());
        actions.setActionscriptVariable(strings[133],
    			preferences.getPauseLabel());
        actions.setActionscriptVariable(strings[138],
    	        preferences.getRewindLabel());
        actions.setActionscriptVariable(strings[139],
    	        preferences.getForwardLabel());
        actions.setActionscriptVariable(strings[131],
    	        preferences.getFirstLabel());
        actions.setActionscriptVariable(strings[137],
    	        preferences.getLastLabel());
        actions.setActionscriptVariable(strings[134],
    			preferences.getVolumeLabel());
        actions.setActionscriptVariable(strings[26],
    			preferences.getCloseLabel());
        actions.setActionscriptVariable(strings[136],
    	        preferences.getMuteLabel());
        
        actions.setActionscriptVariable(strings[127],
    			this.project.getStyle().getBorderWidth());
        
        actions.stop();
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(VERSION_DEPTH);
        frame.placeMovieClip(
            outClip, 
            new Transform(
                this.movieSize.width / 2 - offset.x,
                this.movieSize.height / 2 - offset.y), 
                null, strings[132], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    
    /**
     * Adds the end-effect movie, if any, as a clip centred by half its own size. On an 800x600
     * stage, a 400x300 movie lands at (200,150). Frame 1 sets the flag variable false. A second
     * frame reuses frame 1's actions from the library's header clip.
     */
    private void addHeaderClip()
        throws IOException
    {
        SwfDocument resource = this.project.getBounds().getEndEffect();
        
        if (resource == null)
            return;
        
        Movie movie = resource.getMovie();
        
        int objectWidth = movie.getWidth();
        int objectHeight = movie.getHeight();
        
        int halfX = objectWidth  / 2;
        int halfY = objectHeight / 2;
        
        MovieClip outClip = ShapeFactory.copyMovie(movie, true, false);
        
        Actions actions = outClip.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[7], false);
        actions.end();
        actions.done();
        
        MovieClip editClip = this.clipLibrary.getHeaderClip();
        outClip.appendFrame().setActions(editClip.getFrame(1).getActions());
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(HEADER_DEPTH);
        frame.placeMovieClip(outClip, new Transform(
                movieSize.width / 2  - halfX, movieSize.height / 2 - halfY), null, strings[22], null);
        
        this.writer.setAvailableDepth(previousDepth);
        frame.stop();
    }
    
    /**
     * Adds the navigation buttons clip only for a selectable style. It also builds an array with
     * one object per listed page, holding the title, frame index and PageLayout2 span.
     */
    private void addButtonsClip() throws IOException
    {
        if (!this.project.getStyle().isSelectable())
            return;
        
        
        Movie active = this.layout.getButtonsMovie();
        
        Insets margin = this.layout.getHitInsets();
        boolean freeLayout = this.layout.isHitTest();
        int offset = this.layout.getHitRadius();
        
        // In hit-test layout the left hit margin is added to the hit radius; otherwise only the
        // radius is used. The clip is then placed at that x position with y 0.
        if (freeLayout)
            offset += margin.left;
        
        // Plain by default, the alternate value when wrappable, and the second alternate only when
        // wrappable and draggable; draggable alone has no effect.
        String wrapMode = TEXT_PLAIN;
        if (this.project.getStyle().isWrappable()) 
        {
            wrapMode = TEXT_ALT;
            
                   if (this.project.getStyle().isDraggable())    
                       wrapMode = TEXT_ALT_TWO;
        }
        
        boolean dragMode = this.project.getStyle().isDragMode();
        
        MovieClip outClip = (MovieClip) active.findExportedSymbol(strings[17]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
        TextSettings preferences = this.project.getDrawings();
        
        Actions actions = outClip.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[14], wrapMode);
        actions.setActionscriptVariable(strings[9], dragMode);
        
        actions.setActionscriptVariable(strings[21], preferences.getPreviousLabel());
        actions.setActionscriptVariable(strings[15], preferences.getNextLabel());
        actions.setActionscriptVariable(strings[16], margin.top);
        actions.setActionscriptVariable(strings[13], margin.bottom);
        
        actions.createArray(strings[12]);
        
        int index = 0;
        // exportedFrames holds only listed visible pages, so unlisted pages get no button entry.
        // The same object variable is recreated on every pass before it is filled and pushed.
        while (index < exportedFrames.size())
        {
            int nextFrame = ((Integer) exportedFrames.get(index)).intValue();
            
            actions.createObject(strings[19]);
        
        	actions.setActionscriptVariable(strings[19],
        	        strings[11],
        	        null);
        	actions.setActionscriptVariable(strings[19],
        	        strings[10],
        	        ((String) frameNames.get(nextFrame)));
        	actions.setActionscriptVariable(strings[19],
        	        strings[20],
        	        nextFrame);
            
            boolean interactive = frameLengthMap.containsKey(Integer.valueOf(nextFrame));
            // Pages without a PageLayout2 have no entry in frameLengthMap and export 0
            // milliseconds.
            int milliseconds = (interactive) ? frameLengthMap.get(Integer.valueOf(nextFrame)) : 0;
        	
        	actions.setActionscriptVariable(strings[19],
                    strings[18],
                    milliseconds);
        	
        	actions.pushObjectToArray(strings[12],
        	        strings[19]);
        	
        	if (LoggerFactory.stopFlag != 0)
        	    break;
        	
        	index++;
        }
    	
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(BUTTONS_DEPTH);
        frame.placeMovieClip(outClip, new Transform(offset, 0), null, strings[17], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    /**
     * Always added. It passes the wrap mode, selectable flag, x offset, shadow size and border
     * width to the text clip.
     */
    private void addTextClip() throws IOException
    {
        MovieClip outClip =
            (MovieClip) this.layout.getTextMovie().findExportedSymbol(strings[125]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
        boolean patternMode = this.project.getStyle().isSelectable();
        boolean freeLayout = this.layout.isHitTest();
        
        // Unlike addButtonsClip, the offset here is the hit radius only when the style is
        // selectable and the skin is not in hit-test layout, and 0 otherwise.
        int offset = 0;
        if (patternMode && !freeLayout)
            offset = this.layout.getHitRadius();
        
        String wrapMode = TEXT_PLAIN;
        if (this.project.getStyle().isWrappable())
        {
            wrapMode = TEXT_ALT;
            
            if (this.project.getStyle().isDraggable())    
                wrapMode = TEXT_ALT_TWO;
        }
        
    	Actions actions = outClip.getFrame(1).actions(8);
    	
        actions.setActionscriptVariable(strings[14],
    			wrapMode);
        
        actions.setActionscriptVariable(strings[129],
    			patternMode);
        actions.setActionscriptVariable(strings[126],
    			offset);
        
        actions.setActionscriptVariable(strings[128],
    			this.project.getShadowSize());
        
        actions.setActionscriptVariable(strings[127],
    			this.project.getStyle().getBorderWidth());
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(TEXT_DEPTH);
        frame.placeMovieClip(outClip, new Transform(offset, 0), null, strings[125], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    // one frame per visible page, written directly to the movie
    private void addPageFrames()
        throws Exception
    {
        // Same offset rule as the shadow and border sizes exported by addConfigVariables, so pages
        // line up with what the movie's scripts expect.
        int left = this.layout.getBorderInsets().left;
        boolean editMode = this.project.getStyle().isSelectable();
        boolean freeLayout = this.layout.isHitTest();
        if (editMode && !freeLayout)
            left += this.layout.getHitRadius();
        int top = this.layout.getBorderInsets().top;
        
        // The shared SpriteBuilder and SymbolCache state is cleared before the loop, so nothing
        // from an earlier export leaks into these pages. It is cleared again after the loop.
        SpriteBuilder.clearSharedValues();
        SpriteBuilder.clearPendingElements();
        SpriteBuilder.clearElementMap();
        SymbolCache.reset();
        
        int current = 0;
        ItemGroup group = this.project.getItems3();
        int index = 1;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            Page page = group.childAt(i);
            
            if (LoggerFactory.stopFlag != 0)
                break;
            
            if (page.isVisible())
            {
                log.debug(strings[143] + index + strings[141]);
                
                SpriteBuilder pageClip = SpriteBuilder.create(page, index, current,
                        this.clipLibrary, this.exportIndex, this.project);
                pageClip.initialize();
                
                // An abort raised while a page sprite initialises stops page output immediately.
                // build then sees the flag and skips the remaining steps.
                if (aborted)
                {
                    this.progress.abort();
                    return;
                }
                
                // Each page clip gets the next free page depth (10, 11, ...) and is written as
                // soon as it is placed.
                this.writer.setAvailableDepth(this.nextDepth++);
                Frame frame = this.writer.appendFrame();
                frame.placeMovieClip(pageClip, new Transform(left, top), null, strings[140] + index, null);
                this.writer.writeFrame(this.movieHandle, frame);
                
                // current is advanced by this page's frameStartMap entry and passed to the next
                // SpriteBuilder.create; index counts visible pages only.
                current += this.frameStartMap.get(index).intValue();
                index++;
                
                SpriteBuilder.getObjectQueue().clear();
            }
            
            // Progress advances for every child page, hidden ones included, and a stopped task
            // ends the loop.
            this.progress.incrementProgress();
            if (this.progress.isStopped())
                break;
        }
        
        SpriteBuilder.clearSharedValues();
        SpriteBuilder.clearPendingElements();
        SpriteBuilder.clearElementMap();
        SymbolCache.reset();
        
        // Errors collected through logError during this build are reported in one log entry after
        // all pages are done.
        if (logBuffer.toString().length() != 0)
        {
            log.error(strings[142] + FileUtils.lineSeparator + logBuffer.toString());
        }
    }
    
    
    /**
     * Mirror of addHeaderClip for the start-effect movie, written after the page frames. Its frame
     * 1 also stops the copied clip, and the main timeline stops on this frame.
     */
    private void addFooterClip()
        throws IOException
    {
        SwfDocument resource = this.project.getBounds().getStartEffect();
        
        if (resource == null)
            return;
        
        Movie movie = resource.getMovie();
        
        int objectWidth = movie.getWidth();
        int objectHeight = movie.getHeight();
        
        int halfX = objectWidth  / 2;
        int halfY = objectHeight / 2;
        
        MovieClip outClip = ShapeFactory.copyMovie(movie, true, false);
        
        Actions actions = outClip.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[7], false);
        
        actions.stop();
        
        actions.end();
        actions.done();
        
        MovieClip editClip = this.clipLibrary.getFooterClip();
        outClip.appendFrame().setActions(editClip.getFrame(1).getActions());
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(FOOTER_DEPTH);
        frame.placeMovieClip(outClip, new Transform(
                movieSize.width / 2  - halfX, movieSize.height / 2 - halfY), null, strings[8], null);
        
        this.writer.setAvailableDepth(previousDepth);
        frame.stop();
    }
    
    /**
     * Places the library's logo clip at the exact stage centre, using floating division; an
     * 800x600 stage gives (400.0, 300.0).
     */
    private void addLogoClip()
        throws Exception
    {
    	Frame result = this.writer.appendFrame();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        this.writer.setAvailableDepth(LOGO_DEPTH);
        result.placeMovieClip(
                this.clipLibrary.getLogoClip(),
            new Transform(
                this.movieSize.getWidth()  / 2.0,
                this.movieSize.getHeight() / 2.0),
            null, strings[28], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    /**
     * Places the library's watermark clip with no transform at the background depth.
     */
    private void addBackgroundClip()
        throws Exception
    {
    	Frame result = this.writer.appendFrame();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        this.writer.setAvailableDepth(BACKGROUND_DEPTH);
        result.placeMovieClip(
                this.clipLibrary.getWatermarkClip(),
                null, null, strings[130], null);
        
        this.writer.setAvailableDepth(previousDepth);
    }
    
    /**
     * Always added. The title clip receives the title, subtitle and close labels, stops on its own
     * frame 1, and is centred like the splash clip.
     */
    private void addTitleClip()
        throws Exception
    {
        Movie dynamic = this.layout.getActiveOverMovie();
        Point offset =  this.layout.getTitlePoint();
        
        MovieClip outClip =
            (MovieClip) dynamic.findExportedSymbol(strings[27]);
        collectEditFields(outClip);
        
        outClip = ShapeFactory.copyClip(outClip, true, true);
        
    	TextSettings preferences = this.project.getDrawings();
        Actions actions = outClip.getFrame(1).actions(8);
        
    	actions.setActionscriptVariable(strings[7], true);
        actions.setActionscriptVariable(strings[24], preferences.getTitleLabel());
        actions.setActionscriptVariable(strings[23], preferences.getSubtitleLabel());
        actions.setActionscriptVariable(strings[26], preferences.getCloseLabel());
        actions.setActionscriptVariable(strings[25], false);
        
        actions.stop();
        
        actions.end();
        actions.done();
        
        int previousDepth = this.writer.getAvailableDepth();
        
        Frame frame = this.writer.appendFrame();
        this.writer.setAvailableDepth(TITLE_DEPTH);
        frame.placeMovieClip(
            outClip, 
            new Transform(
                    this.movieSize.width / 2  - offset.x,
                    this.movieSize.height / 2 - offset.y), 
            null, strings[27], null);
            
        this.writer.setAvailableDepth(previousDepth);
    }
    
    /**
     * Adds at most one extra frame. That frame holds a streaming clip built from the MP3 sound
     * track, if there is one and audio is not off, plus every clip in soundClips. If neither
     * applies, no frame is added.
     */
    private void addSoundTrack()
        throws Exception
    {
        Frame currentFrame = null;
        boolean usePreloaderFrame = false;
        
        if (this.project.getStyle().getSoundTrack() != null && 
        	this.project.getAudioQuality() != AudioQuality.OFF)
        {
            InputStream input =           
               QSoundUtilities.getMp3InputStream(this.project.getStyle().getSoundTrack().getFile(),
                       this.project.getAudioQuality().getSampleRate(), PathSettings.getCacheDirectory());
            
            ArrayList<byte[]> buffers = new ArrayList<>();
            
            // MP3Helper splits the stream into blocks sized for the movie's frame rate; each block
            // becomes one frame of the sound clip.
            SoundStreamHead header =
               MP3Helper.streamingBlocks(input, this.project.getBounds().getFrameRate(), buffers);
            
            MovieClip outClip = new MovieClip();
            Frame frame = outClip.appendFrame();
            frame.setSoundHeader(header);
            
            Iterator<byte[]> iterator = buffers.iterator();
            while (iterator.hasNext())
            {
                byte[] block = iterator.next();
                frame.setSoundData(block);
                // A new frame is added only while blocks remain, so N blocks give N frames. With
                // no blocks, the clip has a single frame holding only the header.
                if (iterator.hasNext())
                    frame = outClip.appendFrame();
            }
            
            currentFrame =  this.writer.appendFrame();
            currentFrame.placeMovieClip(
                    outClip, null, null,
                    strings[148], null);
            
            usePreloaderFrame = true;
        }
        
        if (!getSoundClips().isEmpty())
        {
            // The sound track's frame is reused when it exists, so the sound track and the other
            // sound clips share one main-timeline frame; each clip is named with its list index.
            if (!usePreloaderFrame)
                currentFrame = this.writer.appendFrame();
            
            for (int i = 0; i < this.soundClips.size(); i++)
            {
                MovieClip clip = (MovieClip) this.soundClips.get(i);
                currentFrame.placeMovieClip(
                        clip, null, null,
                        strings[149] + i, null);
                
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
        }
    }
    
    /**
     * Writes every notebook document into the output directory, under its file name after key
     * replacement. Text documents also have their contents expanded and are written with the
     * charset from the string table; other documents write themselves to the stream.
     */
    private void writeOutputFiles()
        throws Exception
    {
        Notebook notebook = this.project.getProject();
        
        FileOutputStream fout = null;
        Writer writer = null;
        
        KeyGenerator keyGenerator = KeyGenerator.getInstance();
                
        try
        {
            Iterator iterator = notebook.getDocuments().iterator();
            while (iterator.hasNext())
            {
                DocumentItem code = (DocumentItem) iterator.next();
                String key = code.getFileName();
                
                String fileName = keyGenerator.
                        replaceKeys(this.project, key, this.license);
                
                File file = new File(outputDir, fileName);
                fout = new FileOutputStream(file);
                
                if (LoggerFactory.stopFlag != 0)
                    break;
                
                if (code instanceof TextDocument)
                {
                    String source =
                        ((TextDocument) code).getText();
                    source = keyGenerator.
                        replaceKeys(this.project, source, this.license);
                    
                    writer = new OutputStreamWriter(fout, strings[163]);
                    writer.write(source);
                    writer.flush();
                    writer.close();
                    
                    // The text branch closes its writer itself and skips the generic write below.
                    continue;
                }
                
                code.write(null, fout);
                
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            
        }
        finally
        {
            IoUtils.closeQuietly(fout);
            IoUtils.closeQuietly(writer);
        }
    }
    
    /**
     * First lets the navigation style write its own files. It then writes the movie of every
     * external SwfItem on every page, hidden pages included, under the document's own file name.
     */
    private void writeImages()
        throws Exception
    {
        this.project.getSettings().writeFiles(this.outputDir);
        
        // export swfs
        ItemGroup container = this.project.getItems3();
        for (int i = 0; i < container.getChildCount(); i++)
        {
            List list = container.childAt(i).findAll(SwfItem.class);
            for (int j = 0; j < list.size(); j++)
            {
            	SwfItem item = (SwfItem) list.get(j);
                if (item.isExternal())
                {
                    FileOutputStream stream = null;
                    try
                    {
                	    SwfDocument document = item.getMovie();
                        
                        File file = new File(this.outputDir, document.getFileName());
                        
                        stream = new FileOutputStream(file);
                        document.write(null, stream);
                    }
                    finally
                    {
                        IoUtils.closeQuietly(stream);
                    }
                }
                
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }
    
    /**
     * Optional packaging, driven by four independent margin flags; several may apply, in the order
     * shown.
     */
    private void applyPostProcessing()
        throws Exception
    {
        SettingsPanel properties = this.project.getMargins();
        if (properties.getReadOnly())
        {
            // The archive is built in a temporary file in the system temp directory and then
            // copied in. This keeps the archive from being part of the directory it packs.
            File distTemp = File.createTempFile(strings[114], strings[112]);
        	FileUtils.zipDirectory(distTemp, this.outputDir);
            
            FileUtils.copyFile(distTemp, 
                    new File(outputDir, this.project.getUniqueFileName() + strings[113]));
        }
        
        if (properties.getVisible())
            ResourcePacker.packWithHeader(this.outputFile, this.outputDir, this.project.getUniqueFileName());
        
        if (properties.getCollapsed())
            ResourcePacker.packCompressed(this.outputFile, this.outputDir, this.project.getUniqueFileName());
        
        if (properties.getSelected())
            ResourcePacker.packConcatenated(this.outputFile, this.outputDir, this.project.getUniqueFileName());
    }
    
    /**
     * Decides the notice text from the first matching case: a licence entry gives a prefix plus
     * the licensee name, and activation gives an empty string. A missing licence gives a prefix
     * plus the output file path; anything else gives a fixed text. An empty result suppresses the
     * logo frame.
     */
    private String getLicenseNotice()
    {
        if (this.license instanceof AbstractConfigEntry)
            return strings[121] +
                ((AbstractConfigEntry) this.license).getLicenseeName();
        
        if (ActivationManager.getInstance().isActivated())
            return "";
        
        if (this.license == null)
        {
            String root = null;
            try
            {
                // The canonical path is preferred; if resolving it fails, the absolute path is
                // used instead.
                root = this.outputFile.getCanonicalPath();
            }
            catch (IOException error)
            {
                root = this.outputFile.getAbsolutePath();
            }
            
            return strings[122] + root;
        }
        
        return strings[123];
    }
    
    /**
     * Counts visible pages, stopping early when the global stop flag is set.
     */
    private int countVisibleFrames()
    {
        int count = 0;
        
        ItemGroup container = this.project.getItems3();
        for (int i = 0; i < container.getChildCount(); i++)
        {
            Page page = container.childAt(i);
            if (page.isVisible())
                count++;
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
        
        return count;
    }
    
    //  map frames and compute flags
    //
    private void computeFrameMap()
    {
        this.lengthSum = 0;
        this.placedCount = 0;
        this.interactiveCount = 0;
        this.frameCount = 0;
        
        this.frameStartMap = new Hashtable<>();
        this.frameLengthMap = new Hashtable<>();
        this.exportedFrames = new ArrayList<>();
        
        this.frameNames = new Hashtable<>();
        
        int current = 0,
        index = 1;
        
        Page page;
        ItemGroup group = this.project.getItems3();
        for (int i = 0; i < group.getChildCount() ; i++)
        {
            page = group.childAt(i);
            
            if (LoggerFactory.stopFlag != 0)
                return;
            
            if (page.isVisible())
            {
                int length = 
                    computeFrameSpan(page);
                
                PageLayout2 renderer =
                    (PageLayout2) page.find(PageLayout2.class);
                
                this.frameStartMap.put(Integer.valueOf(index), Integer.valueOf(current));
                this.frameNames.put(Integer.valueOf(index), page.getTitle());
                
                if (renderer != null)
                {
                    this.frameLengthMap.put(Integer.valueOf(index),
                            renderer.getSpan());
                    this.lengthSum += renderer.getSpan();
                }
                
                if (page.isListed())
                    this.exportedFrames.add(Integer.valueOf(index));
                
                // Consecutive pages share one frame. With spans 5 and 7, the first page starts at
                // 0, the second at 4, and frameCount ends at 10.
                current += length - 1;
                
                if (isInteractive(page))
                    this.interactiveCount++;
                
                this.placedCount++;
                
                index++;
            }
        }
        
        this.frameCount = current;
    }
    
    /**
     * The base span is the page duration in frames, rounded up, plus 2. At 12 fps a 3000 ms page
     * gives 36 + 2 = 38. Pages without a PageLayout2 take the larger of this and the longest
     * direct SwfItem child.
     */
    private int computeFrameSpan(Page page)
    {
        int result = (int) Math.ceil((double) page.getDuration() / msPerFrame) + 2;
        
        PageLayout2 renderer =
            (PageLayout2) page.find(PageLayout2.class);
        
        if (renderer == null)
        {
            Iterator iterator = page.getChildren().iterator();
            while (iterator.hasNext())
            {
                com.lorrodor.shasta.view.Node child = (com.lorrodor.shasta.view.Node) iterator.next();
            	if (child instanceof SwfItem)
            	{
            	    int count = computeSpriteFrames((SwfItem) child);
            	    if (count > result)
            	        result = count;
            	}
            	
            	if (LoggerFactory.stopFlag != 0)
            	    break;
            }
        }
        
        log.debug(strings[145] + page.getName() + strings[144] + result);
        
        return result;
    }
    
    /**
     * Frames needed by an embedded SWF. It is 0 for a non-zero mode or an external item. Otherwise
     * it is one frame per frame interval of the span when timed (1 when not), plus the movie's own
     * frame count and one label frame.
     */
    private int computeSpriteFrames(SwfItem pin)
    {
        int result = 0;
        
        if (pin.getMode() != 0)
            return result;
        
        if (pin.isExternal())
            return result;
        
        int span = pin.getDuration();
        
        // timed sprites take one frame per frame interval of their span
        double time = 0.0;
        if (pin.isTimed())
        {
        	// Counts intervals until the elapsed time reaches the span. A 200 ms span at 12 fps
        	// runs at 0, 83.3 and 166.7 ms, so it counts 3, and with a 10-frame movie the total is
        	// 3 + 10 + 1 = 14. A span of 0 counts nothing.
        	while (time < span)
        	{
        	    result++;
        	    time += msPerFrame;
        	    
        	    if (LoggerFactory.stopFlag != 0)
        	        return result;
        	}
        }
        else
        {
            result = 1;
        }
        
        SwfDocument document = pin.getMovie();
        
        Movie movie = document.getMovie();
        result += movie.getFrameCount();
        
        // include for label action
        result++;
        
        return result;
    }
    
    /**
     * A page counts as interactive when it contains at least one of the six listed node types.
     */
    private boolean isInteractive(Page page)
    {
        if (page.find(InputBox.class) == null &&
            page.find(ErrorDialogTask  .class) == null &&
            page.find( GridTable.class) == null &&
            page.find(InteractiveItem.class) == null &&
            page.find(TextNode.class) == null &&
            page.find(ShapeNode .class) == null)
            return false;

        return true;
    }
    
    /**
     * Appends one line to the current build's error buffer; addPageFrames reports the buffer's
     * contents.
     */
    public static void logError(String error)
    {
        logBuffer.append(error + FileUtils.lineSeparator);
    }

    @Override
	public Document2 getProject()
    {
        return this.project;
    }
    
    @Override
	public TextFilter getSymbolIndex()
    {
        return this.exportIndex;
    }
    
    @Override
	public ArrayList<MovieClip> getSoundClips()
    {
        return soundClips;
    }
    
    @Override
	public MovieHolder getClipLibrary()
    {
        return clipLibrary;
    }
    
    /**
     * Returns the current id and then increments it, so the first id after addConfigVariables
     * resets the counter is 0.
     */
    @Override
	public int nextActionId()
    {
        return actionCounter++;
    }
    
    /**
     * Looks up each requested export name. Only the names found are stored; a missing symbol is
     * skipped, because instanceof is false for null. Font symbols also go into the font list used
     * by applyFontToField.
     */
    private void loadSymbolNames(Vector<String> symbols, Movie movie)
    {
        Iterator<String> iterator = symbols.iterator();
        while (iterator.hasNext())
        {
            String exportName = (String) iterator.next();
            Symbol symbol   = movie.findExportedSymbol(exportName);
            
            if (symbol != null)
            {
                exportedSymbols.put(exportName, symbol);
                
                log.debug(strings[5] + exportName);
            }
            
            if ((Object) symbol instanceof Font)
            {
                fonts.add((Font) (Object) symbol);
            }
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }
    
    /**
     * Copies every export of the movie. A name that is already present is overwritten, so these
     * symbols take precedence over earlier ones of the same name.
     */
    private void loadAllSymbols(Movie movie)
    {
        ExportedSymbol[] symbols = movie.getExportedSymbols();
        for (int i = 0; i < symbols.length; i++)
        {
            exportedSymbols.put(symbols[i].getExportName(),
                    symbols[i].getSymbol());
            
            log.debug(strings[5] + symbols[i].getExportName());
            
            if ((Object) symbols[i].getSymbol() instanceof Font)
            {
                fonts.add((Font) (Object) symbols[i].getSymbol());
            }
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }
    
    /**
     * Turns the symbol table into two parallel arrays that match by index. The Hashtable's
     * enumeration order is unspecified, but each name stays paired with its symbol. An empty
     * table, or a stop during the walk, exports nothing.
     */
    private void exportSymbolTable()
    {
        String[] exportNames = new String[exportedSymbols.size()];
        Symbol[] symbols     = new Symbol[exportedSymbols.size()];
        
        int index = 0;
        Enumeration keys = exportedSymbols.keys();
        while (keys.hasMoreElements())
        {
            String exportName = (String) keys.nextElement();
            Symbol symbol = (Symbol) exportedSymbols.get(exportName);
            
            log.debug(strings[6] + exportName);
            
            exportNames[index] = exportName;
            symbols[index] = symbol;
            
            index++;
            
            if (LoggerFactory.stopFlag != 0)
                return;

            if (LoggerFactory.stopFlag != 0)
        	    break;
        }
        
        if (exportNames.length != 0)
        {
            this.writer.exportSymbols(exportNames, symbols);
        }
    }
    
    /**
     * Walks every frame of the clip and recurses into nested clips whose placements are not
     * alterations. It refits each edit field's font and, when the skin supplies custom fonts,
     * adjusts that field's placement.
     */
    private void collectEditFields(MovieClip outClip)
    {
        int index = 1;
        
        while (index <= outClip.getFrameCount())
        {
            Frame frame = outClip.getFrame(index);
            Placement[] placements = frame.getPlacements();
            
            for (int i = 0; i < placements.length; i++)
            {
                Placement placement = placements[i];
                
                Symbol  symbol  = placement.getInstance().getSymbol();
                
                if (symbol instanceof EditField)
                {
                    EditField edit = (EditField) symbol;
                    
                    applyFontToField(edit);
                    
                    if (this.hasCustomFont)
                        shiftPlacement(frame, placement);
                }
                else if (symbol instanceof MovieClip &&
                    !placement.isAlteration())
                {
                    MovieClip nestedClip = (MovieClip) symbol;
                    collectEditFields(nestedClip);
                }
                
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            
            index++;
            
            if (LoggerFactory.stopFlag != 0)
                break;
        }
    }

    /**
     * Outside CJK mode, the field takes the first loaded font equal to its own, and keeps its font
     * if none match. In CJK mode the font is left as it is, and the field's own properties are
     * applied again with the fourth argument forced to true.
     */
    private void applyFontToField(EditField edit)
    {
        Font desiredFont = edit.getFont();
        
        // outside CJK mode only the matching loaded font is assigned
        if (!this.cjkMode)
        {
            Iterator iterator = fonts.iterator();
            while (iterator.hasNext())
            {
                Font font = (Font) iterator.next();
                
                if (LoggerFactory.stopFlag != 0)
                    return;
                
                if (desiredFont.equals(font))
                {
                    edit.setFont(font);
                    break;
                }
            }
            
            return;
        }

        edit.setProperties(
                edit.isSelectable(), 
                edit.hasBorder(), 
                edit.isHtml(), 
                true, 
                edit.hasWordWrap(),
                edit.isMultiline(), 
                edit.isPassword(), 
                edit.isEditable());
    }
    
    /**
     * Only in CJK mode: moves the field's placement up by 2.0 in the transform's units. It is
     * reached only when hasCustomFont is also set.
     */
    private void shiftPlacement(Frame frame, Placement original)
    {
    	if (this.cjkMode)
    	{
    	    log.debug(strings[0] + original.getInstance().getSymbol());
    	    
    		Transform transform = original.getTransform();
    	    transform.setTranslateY(transform.getTranslateY() - 2.0);
    	}
        
    }
    
    /**
     * The verbose, stripped and aborted flags are static, so they are shared by all exporters and
     * by other code that reads them. build resets all three before writing.
     */
    public static boolean isVerbose()
    {
        return verbose;
    }

    public static void setVerbose(boolean verbose)
    {
        SwfExporter.verbose = verbose;
    }

    public static boolean isStripped()
    {
        return stripped;
    }

    public static void setStripped(boolean stripped)
    {
        SwfExporter.stripped = stripped;
    }

    public static boolean isAborted()
    {
        return aborted;
    }

    public static void setAborted(boolean aborted)
    {
        SwfExporter.aborted = aborted;
    }
    
    /**
     * Names added here stay until the next build starts or the current one finishes; lookup is a
     * linear scan of the list.
     */
    public static void registerName(String name)
    {
        registeredNames.add(name);
    }
    
    public static boolean isRegistered(String name)
    {
        return registeredNames.contains(name);
    }

    /**
     * Text table indexed by number throughout the class; it is filled once in the static
     * initializer.
     */
    private static final String[] strings;

    /**
     * Builds the named constants and the string table, and creates the logger last, from one more
     * decoded value.
     */
    static
    {
        TEXT_ALT = decodeString(decodeChars(""));
        TEXT_PLAIN = decodeString(decodeChars(""));
        movieTitle = decodeString(decodeChars(""));
        TEXT_ALT_TWO = decodeString(decodeChars(""));
        
        strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        };
        
        log = LogHelper.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Only a one-character value has its character XORed with 125; values of any other length pass
     * through unchanged.
     */
    private static char[] decodeChars(String value)
    {
        char[] result = value.toCharArray();
        if(result.length == 1)
        {
            result[0] ^= 125;
        }
        return result;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5, cycling through 96,
     * 77, 18, 88 and 125. The result is interned, so equal results share one String instance.
     */
    private static String decodeString(char[] charString) 
    {
        int length = charString.length;
        char[] chars = charString;
        int keyIndex = 0;
        while(length > keyIndex)
        {
            int key;
            switch (keyIndex % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[keyIndex] = (char)(((int) chars[keyIndex]) ^ key);
            keyIndex++;
        }
        return new String(chars).intern();
    }
}
