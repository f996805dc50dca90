/*
 * Builds a complete SWF movie for one document and writes it, with its companion files and
 * optional archives, into an output directory. build drives a fixed order. It registers exported
 * symbols, then streams an init frame, a settings frame of script variables, and the skin clips,
 * each at its own reserved high depth, into a temp file. It then writes one frame per visible
 * page, the end overlay and closing stop frames, and finally rewrites or renames the temp file.
 * scanFrames, called while the settings frame is built, fills per-page tables that the progress
 * bar, hotspots and page writer read later. Skin clips pass through processClip, which adjusts
 * text fonts and positions for the locale, before being copied and filled with values. A static
 * error buffer and a static string table are shared by all instances.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.events.MovieHolder;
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
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.document.TextFile;
import com.lorrodor.shasta.export.DataNode;
import com.lorrodor.shasta.export.ProjectManifestNode;
import com.lorrodor.shasta.export.TextBlock;
import com.lorrodor.shasta.export.ResourceManifestNode;
import com.lorrodor.shasta.export.FileNode;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.ProjectTemplateNode;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.clip.builders.MovieLoader;
import com.lorrodor.shasta.clip.builders.SpriteExporter;
import com.lorrodor.shasta.actions4.SoundActions;
import com.lorrodor.shasta.image.IncrementalMovie;
import com.lorrodor.shasta.layout.SkinDescriptor;
import com.lorrodor.shasta.layout.SkinCache;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.FlagSet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.PageSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Exports the movie for a document.
 */
public class MovieExporter implements Tuning, ActionVisitor {
	/**
	 * Assigned at the end of the static initializer, after the string table exists, so it is ready
	 * for every instance method but not for code running earlier in that block.
	 */
	private static Logger log;
	
	/**
	 * Set to opaque white (255, 255, 255) in the static initializer and handed to the
	 * IncrementalMovie constructor in build as the stage background.
	 */
	private static Color backgroundColor;
	
	/**
	 * Written unchanged into the settings frame as a script variable; nothing in this class uses
	 * it for layout.
	 */
	private static final int PADDING = 40;
	/**
	 * Filled by the static initializer's string step and pushed into the settings frame as a
	 * script variable.
	 */
	private static String title;
	
	/**
	 * Renderer categories chosen in writeSettingsFrame from the class of the settings renderer.
	 * All three values are also written as script variables, so the movie's scripts can compare
	 * the chosen type against them by name rather than by number.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	
	/**
	 * Sub-modes that only accompany TYPE_ONE; like the types, each value is published as its own
	 * script variable next to the chosen mode.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_ALL = 1;
	private static final int MODE_SLIDE = 2;
	private static final int MODE_PERCENT = 3;

	/**
	 * Reserved depths counting down from 0xffff: header 65524, logo 65523, overlay 65522, end
	 * overlay 65521, progress bar 65520, info box 65519, version text 65518, captions 65517. Each
	 * place method swaps one of these in with setAvailableDepth and restores the previous depth
	 * afterwards. As a result, the page clips that count up from DEFAULT_DEPTH never share a depth
	 * with them.
	 */
	private static final int HEADER_DEPTH = 0xffff - 11;
	private static final int LOGO_DEPTH = 0xffff - 12;
	private static final int OVERLAY_DEPTH = 0xffff - 13;
	private static final int DETAILS_DEPTH = 0xffff - 14;
	private static final int PROGRESS_DEPTH = 0xffff - 15;
	private static final int INFO_DEPTH = 0xffff - 16;
	private static final int VERSION_DEPTH = 0xffff - 17;
	private static final int CAPTION_DEPTH = 0xffff - 18;
	/**
	 * Passed to the settings frame as a plain numeric script variable; it is not used as a depth.
	 */
	private static final int SCRIPT_KEY = 0xbfec;
	/**
	 * Banner 65515, hotspots 65514 and watermark 65513 continue the reserved range below the
	 * caption depth.
	 */
	private static final int BANNER_DEPTH = 0xffff - 20;
	private static final int HOTSPOT_DEPTH = 0xffff - 21;
	private static final int WATERMARK_DEPTH = 0xffff - 22;
	
	/**
	 * Initial value of nextDepth: the first visible page clip goes to depth 10, the second to 11,
	 * and so on.
	 */
	private static final int DEFAULT_DEPTH = 10;
	
	/**
	 * Assigned by the static initializer before the string table is filled; placeHotspots and
	 * placeBanner write one of them into their clip as the justification value.
	 */
	private static String ALIGN_LEFT;
	private static String ALIGN_CENTER;
	private static String ALIGN_RIGHT;
	
	/** A buffer for exporting errors. */
	private static TextBuffer errors;
	
	/**
	 * Advanced once after symbols load, once per page in writeFrames, once after the SWF is
	 * finished and once at the end of build. writeFrames also pauses it on a load failure and
	 * checks it for a pause after each page.
	 */
	private Task progress;
	/** The context from which the export is sourced. */
	private MovieHolder movieSource;
	/** The settings for this export. */
	private Document2 settings;
	/** The license for the application. */
	private SettingItem license;
	/** The output directory. */
	private File outputDir;
	/** The final file. */
	private File finalFile;
	/** The temporary file. */
	private File tempFile;
	
	private int frameRate;
	/**
	 * Skin looked up by name in build. It supplies the source movies, anchor points, insets and
	 * press offset used by every place method and by the page offset computation.
	 */
	private SkinDescriptor layout;
	private Dimension size;
	
	/**
	 * Only valid during build: created before the try block and set back to null in its finally,
	 * so every frame-writing method must run inside that window.
	 */
	private IncrementalMovie swfWriter;
	
	/**
	 * Incremented after each page placement in writeFrames and never reset, so a second build on
	 * the same instance continues from the last depth used.
	 */
	private int nextDepth = DEFAULT_DEPTH;
	
	/**
	 * Set by loadSymbols from ShortcutCollector. writeSettingsFrame reads its element ids and
	 * writeFrames passes it to every ElementClip, so loadSymbols must run before both.
	 */
	private ScriptBuilder assets;
	
	/**
	 * Reset in build and recounted by scanFrames: the number of visible pages holding at least one
	 * interactive node type.
	 */
	private int interactiveCount;
	/**
	 * Sum over visible pages of each page's frame span minus one, as accumulated by scanFrames.
	 */
	private int totalFrameCount;
	/**
	 * Number of visible pages; used as the progress bar ceiling and written into the settings
	 * frame.
	 */
	private int clipCount;
	
	/**
	 * Total of Window2 row counts over visible pages; the settings frame also derives a percentage
	 * share of it.
	 */
	private int totalSamples;
	
	/**
	 * Result of countFrameEntries, computed in build before any frame is written.
	 */
	private int variableCount;
	
	/**
	 * Milliseconds per frame from the frame rate, e.g. 1000 / 25 = 40. It is set in build before
	 * scanFrames, which needs it for span rounding. With a frame rate of 0 the double division
	 * yields infinity, so every page duration rounds to 0 frames before the +2.
	 */
	private double msPerFrame;
	
	/**
	 * Keyed by the 1-based ordinal of each visible page (hidden pages take no ordinal); each value
	 * is the frame offset where that page starts. Keys are contiguous from 1, which
	 * writeSettingsFrame relies on when it walks 1..size().
	 */
	private Hashtable<Integer, Integer> frameStartIndex;
	/**
	 * Window2 row count per page ordinal. Pages without a Window2 have no key, and placeHotspots
	 * substitutes 0 for them.
	 */
	private Hashtable<Integer, Integer> frameSampleCounts;
	/**
	 * Default name of each visible page by ordinal, read back for the hotspot entries.
	 */
	private Hashtable<Integer, String> frameLabels;
	/**
	 * Ordinals of visible pages whose getSelected() is true, in page order; only these get hotspot
	 * entries.
	 */
	private ArrayList<Integer> labelledFrames;
	
	/**
	 * Created empty in writeSettingsFrame just before SoundActions runs, and exposed through
	 * getExtraClips. placeSound places every clip it holds and reads it unguarded, so placeSound
	 * must follow writeSettingsFrame.
	 */
	private ArrayList<MovieClip> extraClips;
	/**
	 * Reset to 0 in writeSettingsFrame; allocateId hands out 0, 1, 2, … from there.
	 */
	private int idCounter;
	
	/**
	 * Handle returned by writeStart on the temp file path. It is passed to every incremental write
	 * and closed by writeEnd.
	 */
	private SWFTagTypes writeHandle;
	
	/**
	 * Export name to symbol. Filled by collectExports and collectMovieExports and written to the
	 * movie as one batch by exportSymbols.
	 */
	private Hashtable<String, Symbol> exportedSymbols;
	
	/**
	 * Font symbols found while collecting exports; applyFontFallback swaps equal fonts for these
	 * instances.
	 */
	private ArrayList<Font> fonts;
	/**
	 * True when the document locale exactly equals one of the CJK locales tested in loadExports.
	 * It switches applyFontFallback and adjustPlacement to their CJK branches.
	 */
	private boolean cjkMode;
	/**
	 * Set when the skin has an overlay movie whose exports were merged; it gates adjustPlacement
	 * inside processClip.
	 */
	private boolean hasFontOverride;
	
	/** 
	 * Creates a movie exporter.
	 * 
	 * @param progress the progress task
	 * @param context the source for the export
	 * @param settings the settings for the export
	 * @param license the license
	 * @param outputDir the output directory
	 */
    public MovieExporter(Task progress, MovieHolder context, Document2 settings, SettingItem license, File outputDir) {
        this.progress = progress;
    	this.movieSource = context;
    	this.settings = settings;
    	this.license = license;
        this.outputDir = outputDir;
        // Final and temporary outputs both live in outputDir. The temp name is the data file name
        // with string-table entry 65 appended, so build can write there incrementally and then
        // rename or rewrite into the final name.
        this.finalFile = new File(this.outputDir, settings.getDataFileName());
        this.tempFile = new File(this.outputDir, settings.getDataFileName() + strings[65]);
        
        // Created once per instance and not cleared by build, so a second build on the same
        // exporter keeps the exports and fonts gathered by the first.
        exportedSymbols = new Hashtable<String, Symbol>();
        fonts = new ArrayList<Font>();
    }
    
	/**
	 * Builds the movie.
	 * 
	 * @throws Exception if an error occurs
	 */
    public void build() throws Exception {
    	// The start time only feeds the elapsed-seconds log line at the end.
    	long startMillis = System.currentTimeMillis();
    	
        int pageCount = settings.getItems3().getChildCount();
        progress.setEnabled(true);
        progress.setIndeterminate(false);
        // The maximum is the page count plus four fixed steps; writeFrames supplies one increment
        // per page, visible or not.
        progress.setMaximum(pageCount + 4);
        
        try {
        	// A failure to clear the output directory is only logged. mkdirs in the finally
        	// recreates the directory either way, so the export proceeds into whatever is left.
        	FileUtils.deleteContents(outputDir);
        }
        catch (Exception x) {
        	log.info(strings[36]);
        }
        finally {
        	outputDir.mkdirs();
        }
        
        log.info(strings[33] + outputDir);
        
        // A fresh error buffer per build. Because it is static, logError from any caller lands in
        // the buffer of the build currently running, and writeFrames dumps it to the log at the
        // end.
        errors = new TextBuffer(new StringBuffer());
        Locale locale = settings.getDrawings().getLocale();
		if (!LoadManager.getInstance().isLocaleAvailable(locale)) {
			locale = LocaleManager.getInstance().resolveLocale(locale);
			if (!LoadManager.getInstance().isLocaleAvailable(locale)) {
				locale = LocaleManager.getInstance().getResolvedLocale();
			}
		}
        
        layout = SkinCache.getInstance().findByName(settings.getDecorations().getName());
        size = settings.getSize();
        frameRate = settings.getBounds().getFrameRate();
        // e.g. 25 fps gives 40 ms per frame; scanFrames, countFrameSpan and countSoundFrames
        // divide or step by this.
        msPerFrame = 1000d / (double) frameRate;
        
        interactiveCount = 0;
        // Counted before the writer exists because it only inspects settings. The value is later
        // written into the settings frame and into the progress bar clip.
        variableCount = countFrameEntries();
        FileAttributes attributes = new FileAttributes(false, !settings.getBounds().getSkipEmpty());
        swfWriter = new IncrementalMovie(size.width, size.height, frameRate, 8, backgroundColor);
        // The temp movie is written uncompressed; when auto-play is set, the rewrite after the try
        // block produces the final file.
        swfWriter.setCompressed(false);
        swfWriter.setFileAttributes(attributes);
	        
        try {
        	// Order matters here. MovieLoader's flags are reset so writeFrames only sees failures
        	// from this run, and exports are registered before writeStart. loadSymbols must
        	// precede writeSettingsFrame, which must precede the place methods, because scanFrames
        	// and extraClips are prepared there.
        	MovieLoader.resetFlags();
        	loadExports();
        	writeHandle = swfWriter.writeStart(tempFile.getPath());
        	loadSymbols();
	        progress.incrementProgress();
	        writeInitFrame();
	        writeSettingsFrame();
	        placeHeader();
	        writeActionFrames();
	        placeInfoBox();
	        placeProgressBar();
	        placeVersionText();
	        placeCaptions();
	        placeOverlay();
	        // The logo frame is only added when getFooterUrl yields a non-empty value; an
	        // activated install gets the empty string and so no logo.
	        if (getFooterUrl() != null && getFooterUrl().length() > 0) placeLogo();
	        placeWatermark();
	        placeSound();
	        placeHotspots();
	        placeBanner();
	        // Flushes everything appended so far (init, settings, action and skin frames) before
	        // the pages. This lets writeFrames stream each page frame straight to the handle and
	        // drop its clip afterwards.
	        swfWriter.writeAllFrames(writeHandle);
	        writeFrames();
	        placeBottomOverlay();
	        // After the end overlay, one plain frame and two frames that stop the timeline close
	        // the movie. writeRemainingFrames flushes these, and writeEnd finalizes the temp file.
	        swfWriter.appendFrame();
        	swfWriter.appendFrame().stop();
        	swfWriter.appendFrame().stop();
        	swfWriter.writeRemainingFrames(writeHandle);
        	swfWriter.writeEnd(writeHandle);
        }
        finally {
        	// Cleared even when an exception escapes, so a failed build cannot reuse a
        	// half-written movie.
        	swfWriter = null;
        } 
        
		progress.incrementProgress();

        // With auto-play the temp file is rewritten into the final file; otherwise it is just
        // renamed. Either way, the companion files and archives are written after finalFile
        // exists, since createArchives copies it.
        if (settings.getBounds().getAutoPlay()) {
        	compressOutput();
        }
        else {
        	tempFile.renameTo(finalFile);
        }
        
        writeOutputFiles();
        writeExternalFiles();
        createArchives();
        
        progress.incrementProgress();
        long endMillis = System.currentTimeMillis();
        log.info(strings[35] + (((double)endMillis - (double)startMillis) / 1000) + strings[34]);
        
        // Requests collection of the page clips and caches released during the build before the
        // task is stopped.
        System.gc();
        
        progress.stop();
    }
    
    /**
     * Compresses the output file.
     * 
     * @throws IOException if the file cannot be rewritten
     */
    private void compressOutput() throws IOException {
    	// Reads the complete temp SWF and writes the final file through SwfFileRewriter, logs both
    	// file lengths, then deletes the temp file. If the rewrite throws, the temp file stays in
    	// place.
    	log.debug(strings[31]);
    	
    	SwfFileRewriter writer = new SwfFileRewriter(tempFile, finalFile);
    	writer.readAndRewrite();
    	
    	log.debug(strings[32] + tempFile.length() + "" + finalFile.length());
    	tempFile.delete();
    }

    //-------------------------------------------------------------------------
    //  Initialization Methods
    //-------------------------------------------------------------------------

    private void writeInitFrame() throws IOException {
    	// First frame of the movie. Its actions set one variable when fade-out is on. When margins
    	// are propagated, they issue two getURL actions, each after pushing a table string and
    	// true. end and done close the action block and must come last.
    	Frame frame = swfWriter.appendFrame();
		Actions actions = frame.actions(8);
		if (settings.getBounds().getFadeOut()) {
			actions.setActionscriptVariable(strings[9], strings[8], false);
		}
		if (settings.getMargins().isPropagated()) {
			actions.push(strings[6]);
			actions.push(true);
			actions.getURL(0, 0);
			actions.push(strings[7]);
			actions.push(true);
			actions.getURL(0, 3);
		}
		actions.end();
		actions.done();
    }
    
    /**
     * Writes the settings into the script frame.
     *
     * @throws IOException if writing fails
     */
    private void writeSettingsFrame() throws IOException {
    	// Second frame: one action block carrying every configuration value the movie's scripts
    	// read, plus the controller clip. scanFrames runs first because the counts, per-page start
    	// offsets and sample totals it fills are written here and reused by later place methods.
    	Frame frame = swfWriter.appendFrame();
		Actions actions = frame.actions(8);
		
		PageSettings pageSettings = settings.getStyle();
		TransitionSettings transSettings = settings.getBounds();
		XmlSettings colors = settings.getDrawings();
		
		boolean footer = settings.getStyle().getShowHeader();
		boolean down = layout.isPressFlag();
		// Page clips are shifted right by the press offset only when the header bar is shown and
		// the skin's press flag is off. Insets.left 5 with offset 120 gives 125; otherwise it is
		// 5. writeFrames computes the same value for the actual page placement.
		int footerLeft = layout.getHitInsets().left + (footer && !down ? layout.getPressOffset() : 0);
		int footerTop = layout.getHitInsets().top;
		
		scanFrames();
		actions.setActionscriptVariable(strings[133], false);
		actions.setActionscriptVariable(strings[92], true);
		actions.setActionscriptVariable(strings[151], transSettings.getStartEffect() != null);
		actions.setActionscriptVariable(strings[118], transSettings.getEndEffect() != null);
		actions.setActionscriptVariable(strings[104], true);
		actions.setActionscriptVariable(strings[94], transSettings.getLoop());
		actions.setActionscriptVariable(strings[141], interactiveCount);
	
		actions.setActionscriptVariable(strings[131], this.size.width);
		actions.setActionscriptVariable(strings[99], this.size.height);
		String suffix = Application.getInstance().getSuffix();
		actions.setActionscriptVariable(strings[136], suffix);
		actions.setActionscriptVariable(strings[144], LinkHandler.getInstance().buildUrl(strings[139]));
		
		actions.setActionscriptVariable(strings[142], title);
		actions.setActionscriptVariable(strings[145], PADDING);
		String name = settings.getUniqueFileName();
		actions.setActionscriptVariable(strings[135], name);
		actions.setActionscriptVariable(strings[159], false);
		
		actions.setActionscriptVariable(strings[153], false);
		actions.setActionscriptVariable(strings[106], getFooterUrl());
		
		actions.setActionscriptVariable(strings[95], colors.getNoticeText());

		actions.setActionscriptVariable(strings[123], variableCount);
		actions.setActionscriptVariable(strings[130], SCRIPT_KEY);
		actions.setActionscriptVariable(strings[132], assets.getElementIds().size() != 0);
		
		actions.setActionscriptVariable(strings[9], strings[149], !settings.getBounds().getFadeOut());
		
		// The renderer class selects type and mode. TextBlock or DataNode give TYPE_TWO with
		// MODE_NONE. ProjectTemplateNode gives TYPE_ONE with MODE_ALL. Any other FileNode gives
		// TYPE_ONE, with MODE_SLIDE or MODE_PERCENT when it is also a ResourceManifestNode or
		// ProjectManifestNode, else MODE_NONE. Anything else stays TYPE_NONE.
		int type = TYPE_NONE;
		int mode = MODE_NONE;
		BaseNode renderer = settings.getRenderer();
		if (renderer instanceof TextBlock || renderer instanceof DataNode) {
			type = TYPE_TWO;
		}
		else if (renderer instanceof ProjectTemplateNode || renderer instanceof FileNode) {
			type = TYPE_ONE;
			if (renderer instanceof ProjectTemplateNode) mode = MODE_ALL;
			else if (renderer instanceof ResourceManifestNode) mode = MODE_SLIDE;
			else if (renderer instanceof ProjectManifestNode) mode = MODE_PERCENT;
		}
		boolean acachedcompression = pageSettings.getLocked();
		int apercentcompression = pageSettings.getOpacity();
		actions.setActionscriptVariable(strings[90], acachedcompression);
		// Integer division drops the remainder: a rotation of 2500 becomes 2.
		actions.setActionscriptVariable(strings[102], pageSettings.getRotation() / 1000);
		log.debug(strings[127] + pageSettings.getRotation());
		actions.setActionscriptVariable(strings[138], true);
		actions.setActionscriptVariable(strings[105], TYPE_NONE);
		actions.setActionscriptVariable(strings[119], TYPE_ONE);
		actions.setActionscriptVariable(strings[150], TYPE_TWO);
		actions.setActionscriptVariable(strings[146], MODE_NONE);
		actions.setActionscriptVariable(strings[117], MODE_ALL);
		actions.setActionscriptVariable(strings[148], MODE_SLIDE);
		actions.setActionscriptVariable(strings[143], MODE_PERCENT);
		actions.setActionscriptVariable(strings[129], type);
		actions.setActionscriptVariable(strings[98], mode);
		
		actions.setActionscriptVariable(strings[88], pageSettings.getShowMargin());
		actions.setActionscriptVariable(strings[156], renderer.toXml());
		// Rounded-up share of the samples: 37 samples at opacity 50 gives ceil(18.5) = 19. The
		// same value is written again further down under another name.
		actions.setActionscriptVariable(strings[137], (int)Math.ceil(((double)totalSamples) * ((double)apercentcompression / 100)));
		actions.setActionscriptVariable(strings[152], totalSamples);
		actions.setActionscriptVariable(strings[93], clipCount);
		actions.setActionscriptVariable(strings[157], 2);
		
		actions.setActionscriptVariable(strings[128], totalFrameCount);
		actions.setActionscriptVariable(strings[97], 1);
		actions.setActionscriptVariable(strings[103], 1);
		
		// Array of page start frames in ordinal order 1..n. A gap in the keys would make get
		// return null and fail on intValue; scanFrames prevents this by numbering only visible
		// pages, consecutively.
		actions.createArray(strings[112]);
		for (int i = 1; i <= frameStartIndex.size(); i++) {
			int frameStart = frameStartIndex.get(i).intValue();
			actions.pushToArray(strings[112], frameStart);
		}
		
		// The controller clip is placed at depth 65500, below the reserved skin range, with an
		// offset of (10, 10).
		swfWriter.setAvailableDepth(65500);
		frame.placeMovieClip(movieSource.getControllerClip(), new Transform(10, 10), null, strings[89], null);
		
		actions.setActionscriptVariable(strings[116], settings.getItems3().getChildCount());
		actions.setActionscriptVariable(strings[115], totalSamples);
		actions.setActionscriptVariable(strings[124], (int)Math.ceil(((double)totalSamples) * ((double)apercentcompression / 100)));
		actions.setActionscriptVariable(strings[108], apercentcompression);
		actions.setActionscriptVariable(strings[87], this.size.width);
		actions.setActionscriptVariable(strings[121], this.size.height);
		actions.setActionscriptVariable(strings[107], settings.getWidth());
		actions.setActionscriptVariable(strings[126], settings.getHeight());
		actions.setActionscriptVariable(strings[134], footerLeft);
		actions.setActionscriptVariable(strings[109], footerTop);
		actions.setActionscriptVariable(strings[111], settings.getUniqueFileName());
		
		actions.setActionscriptVariable(strings[154], settings.getId());
		actions.setActionscriptVariable(strings[147], settings.getName2());
		actions.setActionscriptVariable(strings[101], settings.getHeader().getTitle());
		actions.setActionscriptVariable(strings[155], settings.getHeader().getSource());
		actions.setActionscriptVariable(strings[113], settings.getHeader().getText());
		actions.setActionscriptVariable(strings[114], settings.getHeader().getCode());
		actions.setActionscriptVariable(strings[122], settings.getHeader().getPath());
		actions.setActionscriptVariable(strings[100], settings.getHeader().getFormat());

		actions.setActionscriptVariable(strings[96], settings.getDrawings().getLocale().toString());
		actions.setActionscriptVariable(strings[125], settings.getDrawings().getLocale().getDisplayName());
		
		actions.setActionscriptVariable(strings[158], settings.getStyle().getRotation());
		actions.setActionscriptVariable(strings[110], Application.getInstance().getFullId());
		actions.setActionscriptVariable(strings[91], interactiveCount);

		// Reset immediately before SoundActions runs with this exporter as its visitor, so any
		// clips and ids obtained through getExtraClips and allocateId start from an empty list and
		// id 0.
		extraClips = new ArrayList<MovieClip>();
		idCounter = 0;
		actions.createArray(strings[120]);
		
		SoundActions compiler = new SoundActions(this);
		try {
			// A failure inside SoundActions is recorded in the error buffer rather than thrown,
			// and the action block is still closed below.
			compiler.handle(actions, 11);
		}
		catch (Exception x) {
			logError(strings[140]);
		}

		actions.end();
		actions.done();
    }
    
    /**
     * Registers the symbols the output must export. The first is one required name from the main
     * movie. Then, if the skin has an overlay movie, all of that movie's exports follow; they
     * replace any main-movie export of the same name. It also decides cjkMode and hasFontOverride,
     * which processClip needs, so it must run before any place method.
     */
    private void loadExports() throws IOException {
        Vector<String> exports = new Vector<String>();
		exports.add(strings[81]);
		collectExports(exports, movieSource.getMovie());
		
		cjkMode = false;
		hasFontOverride = false;
		Locale locale = settings.getDrawings().getLocale();
		// Locale.equals is exact. Locale.JAPANESE and Locale.KOREAN are language-only, so ja
		// matches but ja_JP does not. SIMPLIFIED_CHINESE and TRADITIONAL_CHINESE carry a country,
		// so bare zh matches neither.
		if (locale.equals(Locale.SIMPLIFIED_CHINESE) ||
			locale.equals(Locale.TRADITIONAL_CHINESE) ||
			locale.equals(Locale.KOREAN) ||
			locale.equals(Locale.JAPANESE) || 
			locale.equals(new Locale(strings[78]))) {
			cjkMode = true;
		}
		if (layout.getOverlayMovie() != null) {
			collectMovieExports(layout.getOverlayMovie());
			hasFontOverride = true;
		}
		
		log.debug(strings[80] + cjkMode);
		log.debug(strings[79] + hasFontOverride);
		exportSymbols();
    }
    
    private void writeActionFrames() throws IOException {
    	// One frame per Actions object from the source, in order; countFrameEntries counts these
    	// same objects.
    	for (Actions actions : movieSource.getFrameActions()) {
    		Frame frame = swfWriter.appendFrame();
    		frame.setActions(actions);
    	}
    }
    
    private void loadSymbols() {
        // Runs after writeStart and before writeSettingsFrame, which needs the collected element
        // ids.
        assets = com.lorrodor.shasta.ui.ShortcutCollector.collect(settings);   
    }
    
    /**
     * Info box clip from the skin's left movie, skipped entirely when the page style is not
     * locked. The skin's own symbol is font-adjusted in place by processClip and only then copied,
     * so the copy carries the adjustments.
     */
    private void placeInfoBox() throws IOException {
    	PageSettings pageSettings = settings.getStyle();
    	boolean visible = pageSettings.getLocked();
		String message = pageSettings.getLabel();
		if (!visible) return;
		
		Movie source = layout.getLeftMovie();
		Point position = layout.getLeftPoint();
		
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[41]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
		
		XmlSettings colors = settings.getDrawings();
		Actions actions = lastCopy.getFrame(1).actions(8);
    	actions.setActionscriptVariable(strings[29], colors.getTitle());
    	actions.setActionscriptVariable(strings[40], colors.getSubtitle());
    	actions.setActionscriptVariable(strings[43], colors.getHeading());
    	actions.setActionscriptVariable(strings[42], colors.getSummary());
    	actions.setActionscriptVariable(strings[44], colors.getFooter());
    	actions.setActionscriptVariable(strings[39], message);
    	actions.setActionscriptVariable(strings[26], true);
    	actions.end();
    	actions.done();
    	
    	int oldDepth = swfWriter.getAvailableDepth();
    	Frame frame = swfWriter.appendFrame();
    	swfWriter.setAvailableDepth(INFO_DEPTH);
    	// Centered by subtracting the skin anchor from the stage center: stage 800×600 with anchor
    	// (200, 50) gives (200, 250). The same formula places the progress bar, version text,
    	// captions and header.
    	frame.placeMovieClip(lastCopy, new Transform(size.width / 2 - position.x,
    			size.height / 2 - position.y), null, strings[41], null);
    	swfWriter.setAvailableDepth(oldDepth);
    	frame.stop();
    }
    
    /**
     * Counts the entries written by the script frames.
     */
    private int countFrameEntries() {
    	// Starts at 8 and adds one for each enabled option: start effect, non-empty footer URL,
    	// audio with quality not OFF, header bar, locked info box, a resize mode. It then adds one
    	// per source action frame. These tests match the conditions checked in placeOverlay,
    	// placeLogo, placeSound, placeHotspots, placeInfoBox and placeProgressBar. E.g. start
    	// effect and header only, with 3 action frames: 8 + 2 + 3 = 13.
    	int count = 8;
		if (settings.getBounds().getStartEffect() != null) count++;
		if (getFooterUrl() != null && getFooterUrl().length() > 0) count++;
		if (settings.getStyle().getFormat() != null) {
			if (settings.getLayout() != AudioQuality.OFF) {
				count++;
			}
		}
		if (settings.getStyle().getShowHeader()) count++;
		if (settings.getStyle().getLocked()) count++;
		if (settings.getBounds().getMode() != ResizeMode.NONE) count++;
		count += movieSource.getFrameActions().size();
		
		return count;
    }
    
    /**
     * Places the progress bar movie clip.
     */
    private void placeProgressBar() throws IOException {
    	// This local shadows the settings field for the rest of the method.
    	TransitionSettings settings = this.settings.getBounds();
    	if (settings.getMode() == ResizeMode.NONE) return;
    	
    	Movie source = layout.getRightMovie();
		Point position = layout.getRightPoint();
		
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[82]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
		
		int maxValue;
		// Maximum by mode: ALL uses the visible page count and SLIDE the configured step.
		// PERCENTAGE takes that share of pages, rounded down, then clamps it to 1..clipCount: 7
		// pages at 30% gives 2, and 3 pages at 10% gives 0, raised to 1. With no visible pages,
		// the clamp to clipCount brings it back to 0.
		if (settings.getMode() == ResizeMode.ALL) {
			maxValue = clipCount;
		}
		else if (settings.getMode() == ResizeMode.SLIDE) {
			maxValue = settings.getSlideStep();
		}
		else if (settings.getMode() == ResizeMode.PERCENTAGE) {
			int percent = settings.getPercentage();
			maxValue = clipCount * percent / 100;
			if (maxValue < 1) maxValue = 1;
			if (maxValue > clipCount) maxValue = clipCount;
		}
		else {
			maxValue = 0;
		}
		
		Actions actions = lastCopy.getFrame(1).actions(8);
    	actions.setActionscriptVariable(strings[26], true);
    	actions.setActionscriptVariable(strings[86], maxValue);
    	actions.setObjectToVariable(strings[83], strings[85]);
    	actions.setActionscriptVariable(strings[84], variableCount);
    	actions.end();
    	actions.done();
    	
    	int oldDepth = swfWriter.getAvailableDepth();
    	Frame frame = swfWriter.appendFrame();
    	swfWriter.setAvailableDepth(PROGRESS_DEPTH);
    	frame.placeMovieClip(lastCopy, new Transform(size.width / 2 - position.x,
    			size.height / 2 - position.y), null, strings[82], null);
    	swfWriter.setAvailableDepth(oldDepth);
    	frame.stop();
    }
    
    /**
     * Places the version text clip.
     */
    private void placeVersionText() throws IOException {
    	// Version clip from the skin's up movie, filled with the application name and suffix plus
    	// header fields, at VERSION_DEPTH. Unlike the info box it is always placed, and the stop
    	// is inside the clip's first-frame actions rather than on the main timeline frame.
    	Movie source = layout.getUpMovie();
		Point position = layout.getUpPoint();
		
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[71]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
	
    	Actions actions = lastCopy.getFrame(1).actions(8);
    	Application app = Application.getInstance();
    	XmlItem header = settings.getHeader();
    	XmlSettings colors = settings.getDrawings();
    	actions.setActionscriptVariable(strings[73], app.getNameWithDescription() + " " + app.getSuffix());
    	actions.setActionscriptVariable(strings[26], true);
    	actions.setActionscriptVariable(strings[67], header.getTitle());
    	actions.setActionscriptVariable(strings[72], header.getSource());
    	actions.setActionscriptVariable(strings[70], header.getCode());
    	actions.setActionscriptVariable(strings[66], header.getFormat());
    	actions.setActionscriptVariable(strings[69], header.getText());
    	actions.setActionscriptVariable(strings[68], colors.getLabelText());
    	
    	actions.stop();
    	actions.end();
    	actions.done();
    	
    	int oldDepth = swfWriter.getAvailableDepth();
    	Frame frame = swfWriter.appendFrame();
    	swfWriter.setAvailableDepth(VERSION_DEPTH);
    	frame.placeMovieClip(lastCopy, new Transform(size.width / 2 - position.x,
    			size.height / 2 - position.y), null, strings[71], null);
    	swfWriter.setAvailableDepth(oldDepth);
    }

	private void placeCaptions() throws IOException {
    	// Captions clip from the skin's over movie, carrying ten values from the drawing settings
    	// and the page style label. It is always placed, at CAPTION_DEPTH, centered on the skin
    	// anchor, and stops on its own first frame.
    	Movie source = layout.getOverMovie();
		Point position = layout.getOverPoint();
		
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[21]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
    	
    	Actions actions = lastCopy.getFrame(1).actions(8);
    	XmlSettings colors = settings.getDrawings();
    	
    	actions.setActionscriptVariable(strings[26], true);
    	actions.setActionscriptVariable(strings[29], colors.getHint());
    	actions.setActionscriptVariable(strings[27], colors.getLabel());
    	actions.setActionscriptVariable(strings[28], colors.getPrompt());
    	actions.setActionscriptVariable(strings[20], colors.getMessage());
    	actions.setActionscriptVariable(strings[22], colors.getNotice());
    	actions.setActionscriptVariable(strings[18], colors.getWarning());
    	actions.setActionscriptVariable(strings[25], colors.getError());
    	actions.setActionscriptVariable(strings[19], colors.getStatus());
    	actions.setActionscriptVariable(strings[24], colors.getHelpText());
    	actions.setActionscriptVariable(strings[23], colors.getDetail());
    	
    	actions.setActionscriptVariable(strings[0], settings.getStyle().getLabel());
    	
    	actions.stop();
    	actions.end();
    	actions.done();

    	int oldDepth = swfWriter.getAvailableDepth();
    	Frame frame = swfWriter.appendFrame();
    	swfWriter.setAvailableDepth(CAPTION_DEPTH);
    	frame.placeMovieClip(lastCopy, new Transform(size.width / 2 - position.x,
    			size.height / 2 - position.y), null, strings[21], null);
    	swfWriter.setAvailableDepth(oldDepth);
    }
	
	/**
	 * Places the overlay movie if it exists.
	 * 
	 * @throws IOException if an error occurs during processing
	 */
	private void placeOverlay() throws IOException {
		// When a start effect is set, the whole overlay movie is copied into a clip and its first
		// frame gets a flag set to false. One frame is then appended holding the header clip's
		// first-frame actions, so those actions run after the overlay's own frames. It is centered
		// on its own size: stage 800×600 with overlay 400×300 gives (200, 150).
		SwfDocument overlay = settings.getBounds().getStartEffect();
		if (overlay == null) return;
		
		Movie overlayMovie = overlay.getMovie();
		int midX = overlayMovie.getWidth() / 2;
		int midY = overlayMovie.getHeight() / 2;

		MovieClip copied = FlashImageUtil.copyMovie(overlayMovie, true, false);
		Actions actions = copied.getFrame(1).actions(8);
		actions.setActionscriptVariable(strings[26], false);
		actions.end();
		actions.done();
		
		MovieClip baseClip = movieSource.getHeaderClip();
		Frame destFrame = copied.appendFrame();
		destFrame.setActions(baseClip.getFrame(1).getActions());
		
		int oldDepth = swfWriter.getAvailableDepth();
		Frame spot = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(OVERLAY_DEPTH);
	    spot.placeMovieClip(copied, new Transform(size.width / 2 - midX,
	    		size.height / 2 - midY), null, strings[38], null);
		swfWriter.setAvailableDepth(oldDepth);
		spot.stop();
	}
	
	/**
	 * Places the hotspots to deal with the interactivity.
	 * 
	 * @throws IOException if an error occurs during processing
	 */
	private void placeHotspots() throws IOException {
		// Only when the header bar is shown. The x offset is the press offset, plus the press
		// insets' left edge when the skin's press flag is on. This differs from the page offset,
		// which adds the press offset only when the flag is off.
		if (settings.getStyle().getShowHeader()) {
			Movie source = layout.getHitMovie();
			Insets spacing = layout.getPressInsets();
			boolean down = layout.isPressFlag();
			int footerLeft = layout.getPressOffset() + (down ? spacing.left : 0);
			
			// Justification is left by default, center when numbers show, and right only when both
			// numbers and grid show; grid alone stays left. placeBanner uses the same rule.
			String justify = ALIGN_LEFT;
			if (settings.getStyle().getShowNumber()) {
				justify = ALIGN_CENTER;
				if (settings.getStyle().getShowGrid()) {
					justify = ALIGN_RIGHT;
				}
			}
			boolean middle = settings.getStyle().getShowFooter();
			
			MovieClip original = (MovieClip)source.findExportedSymbol(strings[51]);
			processClip(original);
			MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
			
			XmlSettings colors = settings.getDrawings();

			Actions actions = lastCopy.getFrame(1).actions(8);
			actions.setActionscriptVariable(strings[4], justify);
			actions.setActionscriptVariable(strings[59], middle);
        	actions.setActionscriptVariable(strings[56], colors.getCaption());
        	actions.setActionscriptVariable(strings[49], colors.getTooltip());
        	
        	actions.setActionscriptVariable(strings[52], spacing.top);
        	actions.setActionscriptVariable(strings[55], spacing.bottom);
        	
        	// One object per selected page, reusing the same object name on each pass. It sets a
        	// null field, the label, the ordinal and the sample count (0 for pages without a
        	// Window2), then pushes the object into the array.
        	actions.createArray(strings[54]);
        	for (int i = 0; i < labelledFrames.size(); i++) {
        		int frame = labelledFrames.get(i).intValue();
            	actions.createObject(strings[53]);
            	actions.setActionscriptVariable(strings[53], strings[60], null);
            	actions.setActionscriptVariable(strings[53], strings[57], frameLabels.get(frame));
            	actions.setActionscriptVariable(strings[53], strings[50], frame);
            	
            	boolean first = frameSampleCounts.containsKey(frame);
            	int samples = 0;
            	if (first) samples = frameSampleCounts.get(frame);
            	actions.setActionscriptVariable(strings[53], strings[58], samples);
            	
            	actions.pushObjectToArray(strings[54], strings[53]);
        	}
        	actions.end();
        	actions.done();
			
			int oldDepth = swfWriter.getAvailableDepth();

        	Frame spot = swfWriter.appendFrame();
        	swfWriter.setAvailableDepth(HOTSPOT_DEPTH);
        	spot.placeMovieClip(lastCopy, new Transform(footerLeft, 0), null, strings[51], null);
        	swfWriter.setAvailableDepth(oldDepth);
		}
	}
	
	private void placeBanner() throws IOException {
		// Banner from the skin's press movie, always placed at BANNER_DEPTH with y 0. Its x is the
		// press offset when the header is shown and the press flag is off, else 0. The same x is
		// written into the clip so its script sees it.
		Movie source = layout.getPressMovie();
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[2]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
		
		int footerLeft = 0;
		boolean visible = settings.getStyle().getShowHeader();
		boolean down = layout.isPressFlag();
		if (visible && !down) footerLeft += layout.getPressOffset();
        
		String justify = ALIGN_LEFT;
		if (settings.getStyle().getShowNumber()) {
			justify = ALIGN_CENTER;
			if (settings.getStyle().getShowGrid()) {
				justify = ALIGN_RIGHT;
			}
		}
		
		Actions actions = lastCopy.getFrame(1).actions(8);
		actions.setActionscriptVariable(strings[4], justify);
		actions.setActionscriptVariable(strings[5], visible);
		actions.setActionscriptVariable(strings[3], footerLeft);
		actions.setActionscriptVariable(strings[1], settings.getId());
		actions.setActionscriptVariable(strings[0], settings.getStyle().getLabel());
		actions.end();
		actions.done();
		
		int oldDepth = swfWriter.getAvailableDepth();
    	Frame spot = swfWriter.appendFrame();
    	swfWriter.setAvailableDepth(BANNER_DEPTH);
    	spot.placeMovieClip(lastCopy, new Transform(footerLeft, 0), null, strings[2], null);
    	swfWriter.setAvailableDepth(oldDepth);
	}
	
	/**
	 * Writes the frames into the movie.
	 * 
	 * @throws Exception if an error occurs during processing
	 */
	private void writeFrames() throws Exception {
        // Writes one frame per visible page, each holding a freshly built ElementClip at the next
        // page depth, and streams it at once with writeFrame so its data can be dropped. Static
        // caches in ElementClip and SpriteExporter are cleared before and after the loop, so
        // nothing carries over between exports.
        int footerLeft = layout.getHitInsets().left;
		boolean footer = settings.getStyle().getShowHeader();
		boolean down = layout.isPressFlag();
		if (footer && !down) footerLeft += layout.getPressOffset();
        int footerTop = layout.getHitInsets().top;

        ElementClip.clearCache();
        ElementClip.clearQueue();
        ElementClip.clearStyles();
        SpriteExporter.clearCaches();

        int frameIndex = 0;
        int clipNumber = 1;
        ItemGroup pages = settings.getItems3();
		for (int i = 0; i < pages.getChildCount(); i++) {
			Page page = pages.childAt(i);
			
			boolean visible = page.isVisible();
			if (visible) {
				log.debug(strings[11] + clipNumber + strings[12]);
				ElementClip element = ElementClip.create(page, clipNumber, frameIndex, movieSource, assets, settings);
				element.prepare();
				
				// If loading an embedded movie failed, the progress task is paused and the method
				// returns at once. This skips later pages, the closing cache clears and the error
				// dump; build then carries on with the closing frames.
				if (MovieLoader.isLoadFailed()) {
					progress.pause();
					return;
				}
				
				// Each page gets its own depth, 10, 11, 12, …, taken from nextDepth.
				swfWriter.setAvailableDepth(nextDepth++);
				Frame frame = swfWriter.appendFrame();
				frame.placeMovieClip(element, new Transform(footerLeft, footerTop), null, strings[13] + clipNumber, null);
				swfWriter.writeFrame(writeHandle, frame);
				
				// frameIndex, passed to the next ElementClip, advances by the start offset
				// scanFrames recorded for this ordinal.
				frameIndex += frameStartIndex.get(clipNumber).intValue();
				clipNumber++;
				
				// Dropping the clip and clearing ElementClip's object list lets this page's memory
				// be reclaimed before the next page is built.
				element = null;
				ElementClip.getObjects().clear();
			}
			// Progress advances for every page, hidden ones included, matching the page count used
			// for the maximum in build.
			progress.incrementProgress();
			
			// stop writing pages once the task reports completion
			if (progress.isPaused()) {
				break;
			}
		}
		
		ElementClip.clearCache();
		ElementClip.clearQueue();
		ElementClip.clearStyles();
		SpriteExporter.clearCaches();
		
		if (errors.toString().length() != 0) {
			log.error(strings[10] + FileUtils.lineSeparator + errors.toString());
		}
	}
	
	/**
	 * Places the end overlay clip.
	 * 
	 * @throws IOException if an error occurs during processing
	 */
	private void placeBottomOverlay() throws IOException {
		// End-effect counterpart of placeOverlay. The copied overlay stops on its first frame, the
		// appended frame carries the footer clip's first-frame actions, and it goes to
		// DETAILS_DEPTH. It runs after all pages, so its frame follows them in the timeline.
		SwfDocument overlay = settings.getBounds().getEndEffect();
		if (overlay == null) return;
		
		Movie overlayMovie = overlay.getMovie();
		int midX = overlayMovie.getWidth() / 2;
		int midY = overlayMovie.getHeight() / 2;

		MovieClip copied = FlashImageUtil.copyMovie(overlayMovie, true, false);
		Actions actions = copied.getFrame(1).actions(8);
		actions.setActionscriptVariable(strings[26], false);
		actions.stop();
		actions.end();
		actions.done();
		
		MovieClip baseClip = movieSource.getFooterClip();
		Frame destFrame = copied.appendFrame();
		destFrame.setActions(baseClip.getFrame(1).getActions());
		
		int oldDepth = swfWriter.getAvailableDepth();
		Frame spot = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DETAILS_DEPTH);
	    spot.placeMovieClip(copied, new Transform(size.width / 2 - midX,
	    		size.height / 2 - midY), null, strings[37], null);
		swfWriter.setAvailableDepth(oldDepth);
		spot.stop();
	}
	
	/**
	 * Places the logo external clip.
	 * 
	 * @throws Exception if an error occurs
	 */
	private void placeLogo() throws Exception {
		// Logo clip at the stage center, at LOGO_DEPTH; build only calls this when getFooterUrl is
		// non-empty.
		Frame spot = swfWriter.appendFrame();
		int oldDepth = swfWriter.getAvailableDepth();
		swfWriter.setAvailableDepth(LOGO_DEPTH);
	    spot.placeMovieClip(movieSource.getLogoClip(), new Transform(size.getWidth() / 2, size.getHeight() / 2), null, strings[64], null);
		swfWriter.setAvailableDepth(oldDepth);
	}
	
	/**
	 * Places the watermark clip.
	 * 
	 * @throws Exception if an error occurs
	 */
	private void placeWatermark() throws Exception {
		// Watermark clip with no transform, at WATERMARK_DEPTH; always placed.
		Frame spot = swfWriter.appendFrame();
		int oldDepth = swfWriter.getAvailableDepth();
		swfWriter.setAvailableDepth(WATERMARK_DEPTH);
	    spot.placeMovieClip(movieSource.getWatermarkClip(), null, null, strings[45], null);
		swfWriter.setAvailableDepth(oldDepth);
	}
	
	/**
	 * Places the header clip.
	 * 
	 * @throws Exception if an error occurs
	 */
	private void placeHeader() throws Exception {
		// Header clip from the skin's down movie, filled with three text values and two flags,
		// stopped on its first frame and centered on the skin anchor at HEADER_DEPTH. It is the
		// first skin clip placed, right after the settings frame.
		Movie source = layout.getDownMovie();
		Point position = layout.getDownPoint();
		
		MovieClip original = (MovieClip)source.findExportedSymbol(strings[61]);
		processClip(original);
		MovieClip lastCopy = FlashImageUtil.copyClip(original, true, true);
		
		Actions actions = lastCopy.getFrame(1).actions(8);
		XmlSettings colors = settings.getDrawings();
		
        actions.setActionscriptVariable(strings[26], true);
        actions.setActionscriptVariable(strings[29], colors.getPromptText());
        actions.setActionscriptVariable(strings[62], colors.getHintText());
        actions.setActionscriptVariable(strings[24], colors.getHelpText());
        actions.setActionscriptVariable(strings[63], false);

        actions.stop();
        actions.end();
        actions.done();

		int oldDepth = swfWriter.getAvailableDepth();
		Frame spot = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(HEADER_DEPTH);
        spot.placeMovieClip(lastCopy, new Transform(size.width / 2 - position.x,
        		size.height / 2 - position.y), null, strings[61], null);
		swfWriter.setAvailableDepth(oldDepth);
	}
	
	/**
	 * Writes the sound information.
	 * 
	 * @throws Exception if an error occurs
	 */
	private void placeSound() throws Exception {
		// Adds at most one frame. That frame holds the audio clip when audio is configured and
		// quality is not OFF, and also every clip in extraClips. If there is no audio but extra
		// clips exist, a frame is appended just for them; with neither, nothing is added.
		boolean delivered = false;
		Frame frame = null;
		
		if (settings.getStyle().getFormat() != null && settings.getLayout() != AudioQuality.OFF) {
			InputStream audioStream = QSoundUtilities.getMp3InputStream(settings.getStyle().getFormat().getFile(),
					settings.getLayout().getFormat(), SoundSettings.isNormalRun());
			ArrayList<byte[]> blocks = new ArrayList<byte[]>();
			// MP3Helper splits the stream into blocks at the document frame rate, filling the
			// list, and returns the stream header.
			SoundStreamHead head = MP3Helper.streamingBlocks(audioStream, settings.getBounds().getFrameRate(), blocks);
			
			MovieClip clip = new MovieClip();
			Frame soundFrame = clip.appendFrame();
			soundFrame.setSoundHeader(head);
			// The header goes on the clip's first frame, and each block gets a frame. A new frame
			// is appended only when another block follows, so 3 blocks give exactly 3 frames with
			// no empty frame at the end.
			Iterator<byte[]> iter = blocks.iterator();
			while (iter.hasNext()) {
				byte[] bytes = iter.next();
				soundFrame.setSoundData(bytes);
				if (iter.hasNext()) {
				    soundFrame = clip.appendFrame();
				}
			}
			
			frame = swfWriter.appendFrame();
			frame.placeMovieClip(clip, null, null, strings[48], null);
			
			delivered = true;
		}
		
		if (!getExtraClips().isEmpty()) {
			if (!delivered) {
				frame = swfWriter.appendFrame();
			}
			for (int i = 0; i < extraClips.size(); i++) {
				MovieClip sound = extraClips.get(i);
				// Each extra clip is named with string-table entry 47 plus its index: 0, 1, 2, …
				frame.placeMovieClip(sound, null, null, strings[47] + i, null);
			}
		}
	}
	
	/**
	 * Writes the additional files to the target directory.
	 * 
	 * @throws Exception if an error occurs
	 */
	private void writeOutputFiles() throws Exception {
		// Writes one file per project item into outputDir, named by running the item name through
		// TemplateFiller. Text files are template-filled and written through a writer using the
		// charset in table entry 46, then closed in the loop. Other items save their own bytes.
		Project pages = settings.getProject();
		FileOutputStream os = null;
		OutputStreamWriter tw = null;
		TemplateFiller loader = TemplateFiller.getInstance();
		
		try {
			Iterator iter = pages.getItems().iterator();
	        while (iter.hasNext()) {
	        	com.lorrodor.shasta.document.DocumentItem document = (com.lorrodor.shasta.document.DocumentItem)iter.next();
	        	String key = document.getName();
	        	String name = loader.fillTemplateForSetting(settings, key, license);
	        	File file = new File(outputDir, name);
	        	os = new FileOutputStream(file);

	        	if (document instanceof TextFile) {
	        		TextFile textFile = (TextFile)document;
	        		String text = textFile.getText();
	        		String filtered = loader.fillTemplateForSetting(settings, text, license);
	        		tw = new OutputStreamWriter(os, strings[46]);
	        		tw.write(filtered);
	        		tw.flush();
	        		tw.close();
	        		continue;
	        	}
	        	
	        	document.saveStream(null, os);
	        }
		}
		finally {
			StreamUtils.flushAndCloseQuietly(os);
			StreamUtils.closeQuietly(tw);
		}
	}
	
	private void writeExternalFiles() throws Exception {
		// Exports the renderer's own files first. Then, for every page, it writes each SwfItem
		// with looping enabled into outputDir under its movie name; these are the items
		// countSoundFrames gives 0 frames.
		BaseNode setting = settings.getRenderer();
		setting.exportTo(outputDir, 0);
		
		ItemGroup pages = settings.getItems3();
		for (int i = 0; i < pages.getChildCount(); i++) {
			List swfItems = pages.getChildAt(i).findChildren(SwfItem.class);
			for (int j = 0; j < swfItems.size(); j++) {
				SwfItem item = (SwfItem)swfItems.get(j);
				if (item.isLoopEnabled()) {
					FileOutputStream os = null;
					
					try {
						com.lorrodor.shasta.archive2.SwfDocument swf = item.getMovie();
						File file = new File(outputDir, swf.getName());
						os = new FileOutputStream(file);
	
						swf.saveStream(null, os);
					}
					finally {
						StreamUtils.flushAndCloseQuietly(os);
					}
				}
			}
		}
	}
	
	private void createArchives() throws Exception {
		// Optional packaging steps chosen by four flags. The zip is built first, in a temp file
		// outside outputDir, then moved in. It therefore holds finalFile and the companion files
		// but neither itself nor the copies made by ResourceCopier below.
		FlagSet flags = settings.getMargins();
		if (flags.isDeleted()) {
			File temp = File.createTempFile(strings[15], strings[17]);
			FileUtils.zipDirectory(temp, outputDir);
			FileUtils.moveFile(temp, new File(outputDir, settings.getUniqueFileName() + strings[16]));
		}
		
		if (flags.isSelected()) {
			ResourceCopier.writeWithHeader(finalFile, outputDir, settings.getUniqueFileName());
		}
		if (flags.isExpanded()) {
			ResourceCopier.writePackedCopy(finalFile, outputDir, settings.getUniqueFileName());
		}
		if (flags.isLocked()) {
			ResourceCopier.writeWithTrailer(finalFile, outputDir, settings.getUniqueFileName());
		}
	}
	
	/**
	 * Four cases in order. A license that is an AbstractConfigEntry gives a table prefix plus its
	 * name; otherwise an activated application gives the empty string. Otherwise no license gives
	 * a table prefix plus finalFile's canonical path, or the absolute path if canonicalization
	 * throws. Any other license gives a fixed table string. Callers treat an empty result as no
	 * logo.
	 */
	private String getFooterUrl() {
		if (license instanceof AbstractConfigEntry) {
			return strings[76] + ((AbstractConfigEntry)license).getName();
		}
		else if (ActivationManager.getInstance().isActivated()) {
			return "";
		}
		else if (license == null) {
			String path;
			try {
				path = strings[77] + finalFile.getCanonicalPath();
			}
			catch (IOException x) {
				path = strings[77] + finalFile.getAbsolutePath();
			}
			return path;
		}
		return strings[75];
	}
	
	/**
	 * Counts the visible pages.
	 * 
	 * @return int the number of visible pages
	 */
	private int countVisibleFrames() {
		// Counts pages whose isVisible() is true; scanFrames keeps the same count in clipCount.
		int count = 0;
		ItemGroup pages = settings.getItems3();
		for (int i = 0; i < pages.getChildCount(); i++) {
			Page page = pages.childAt(i);
			boolean visible = page.isVisible();
			if (visible) count++;
		}
		return count;
	}
	
	/**
	 * Scans the frames to determine the length and timeline.
	 */
	private void scanFrames() {
		// Resets all per-page tables, then numbers the visible pages 1, 2, … with j, recording
		// each one's start offset, label, Window2 rows and selection. Each page advances the
		// running offset by its span minus one: spans 10 and 6 give starts 0 and 9 and a total of
		// 14.
		totalFrameCount = 0;
		clipCount = 0;
		interactiveCount = 0;
		totalSamples = 0;
		frameStartIndex = new Hashtable<Integer, Integer>();
		frameSampleCounts = new Hashtable<Integer, Integer>();
		labelledFrames = new ArrayList<Integer>();
		frameLabels = new Hashtable<Integer, String>();
		
    	int currentFrame = 0;
        ItemGroup pages = settings.getItems3();
		for (int i = 0, j = 1; i < pages.getChildCount(); i++) {
			Page page = pages.childAt(i);
			boolean visible = page.isVisible();
			if (visible) {
				int frameSpan = countFrameSpan(page);
				Window2 window = (Window2)page.findChild(Window2.class);

				frameStartIndex.put(j, Integer.valueOf(currentFrame));
				frameLabels.put(j, page.getDefaultName());
				if (window != null) {
					frameSampleCounts.put(j, window.getRows());
					totalSamples += window.getRows();
				}
				if (page.getSelected()) {
					labelledFrames.add(j);
				}
				
				currentFrame += frameSpan - 1;
				interactiveCount += hasInteractiveContent(page) ? 1 : 0;
				clipCount++;
				j++;
			}
		}
		totalFrameCount = currentFrame;
	}
	
	/**
	 * Counts the frame span for a page.
	 * 
	 * @param page the page
	 * @return int the frame span
	 */
	private int countFrameSpan(Page page) {
		// Duration in frames, rounded up, plus 2: at 10 fps (100 ms per frame) a 2050 ms page
		// gives ceil(20.5) + 2 = 23.
		int span = (int)Math.ceil((double)page.getSpan() / msPerFrame) + 2;
		
		Window2 window = (Window2)page.findChild(Window2.class);
		// Pages without a Window2 stretch to their longest embedded SWF: a child needing 30 frames
		// raises a span of 23 to 30, and shorter ones leave it unchanged.
		if (window == null) {
			Iterator iter = page.getChildren().iterator();
			while (iter.hasNext()) {
				Node child = (Node)iter.next();
				if (child instanceof SwfItem) {
					int sound = countSoundFrames((SwfItem)child);
					if (sound > span) {
						span = sound;
					}
				}
			}
		}
		
		log.debug(strings[161] + page.getNodeId() + strings[160] + span);
		return span;
	}
	
	/**
	 * Counts the number of frames required to cover the length of the item.
	 * 
	 * @param item the item to check
	 * @return int the number of frames
	 */
	private int countSoundFrames(SwfItem item) {
		// Looping items and items with a non-zero mode need no frames here. Otherwise, auto-start
		// items count frames until their duration is covered, and others count 1. The embedded
		// movie's frames and one more are then added: 250 ms at 100 ms per frame with a 20-frame
		// movie gives 3 + 20 + 1 = 24.
		int count = 0;
		if (item.getMode() != 0 || item.isLoopEnabled()) return count;

		int ms = item.getSpan();
		double elapsed = 0;
		if (item.isAutoStart()) {
			while (elapsed < ms) {
				count++;
				elapsed += msPerFrame;
			}
		}
		else {
			count = 1;
		}
		count += item.getMovie().getMovie().getFrameCount();
		count++;
		
		return count;
	}
	
	/**
	 * True as soon as the page has a child of any of six node types; scanFrames counts such pages.
	 */
	private boolean hasInteractiveContent(Page page) {
		if (page.findChild(ShapeNode.class) != null) return true;
		if (page.findChild(ErrorDialogTask.class) != null) return true;
		if (page.findChild(GridTable.class) != null) return true;
		if (page.findChild(SubmitControl.class) != null) return true;
		if (page.findChild(TextNode.class) != null) return true;
		if (page.findChild(Section2.class) != null) return true;
		return false;
	}
	
	/**
	 * Appends one line to the static buffer that build creates; before any build has run, the
	 * buffer is still null and this call fails.
	 */
	public static void logError(String error) {
		errors.append(error + FileUtils.lineSeparator);
	}
	
    //-------------------------------------------------------------------------
    //  Accessors
    //-------------------------------------------------------------------------
	
	public Document2 getSettings() {
		return settings;
	}
	
	public ScriptBuilder getSymbols() {
		return assets;
	}
	
	public ArrayList<MovieClip> getExtraClips() {
		return extraClips;
	}
	
	public MovieHolder getMovieSource() {
		return movieSource;
	}
	
	/**
	 * Post-increment: returns the current counter and then advances it, so after the reset in
	 * writeSettingsFrame the ids are 0, 1, 2, …
	 */
	public int allocateId() {
		return idCounter++;
	}
	
    //-------------------------------------------------------------------------
    //  Exported Symbol Methods
    //-------------------------------------------------------------------------

	private void collectExports(Vector<String> required, Movie mainMovie) {
		// Looks up each required name in the main movie. Only names that resolve are recorded, and
		// a resolved symbol that is a Font is also added to fonts.
		for (String name : required) {
			Symbol exported = mainMovie.findExportedSymbol(name);
			if (exported != null) {
				exportedSymbols.put(name, exported);
				log.debug(strings[30] + name);
			}
			if ((Object)exported instanceof Font) {
				fonts.add((Font)(Object)exported);
			}
		}
	}
	
	private void collectMovieExports(Movie movie) {
		// Records every export of the movie by export name, replacing any existing entry of the
		// same name, and collects the Font symbols among them.
		ExportedSymbol[] exports = movie.getExportedSymbols();
		for (int i = 0; i < exports.length; i++) {
			exportedSymbols.put(exports[i].getExportName(), exports[i].getSymbol());
			log.debug(strings[30] + exports[i].getExportName());
			if ((Object)exports[i].getSymbol() instanceof Font) {
				fonts.add((Font)(Object)exports[i].getSymbol());
			}
		}
	}
	
	private void exportSymbols() {
		// Copies the table into parallel name and symbol arrays in Hashtable enumeration order,
		// which is not insertion order, and hands them to the writer in one call. With nothing
		// collected, the call is skipped. It runs from loadExports, before writeStart.
		String[] names = new String[exportedSymbols.size()];
		Symbol[] symbols = new Symbol[exportedSymbols.size()];
		int ix = 0;
		Enumeration<String> keys = exportedSymbols.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			Symbol symbol = exportedSymbols.get(key);
			log.debug(strings[14] + key);
			names[ix] = key;
			symbols[ix] = symbol;
			ix++;
		}
		if (names.length != 0) {
			swfWriter.exportSymbols(names, symbols);
		}
	}
	
	private void processClip(MovieClip clip) {
		// Walks frames 1..frameCount (1-based) of a clip and every placement in each. Text fields
		// get the font fallback and, with an overlay font override, the placement shift. Nested
		// movie clips are visited recursively unless the placement is an alteration. Changes are
		// made in place on the skin's symbols.
		for (int i = 1; i <= clip.getFrameCount(); i++) {
			Frame frame = clip.getFrame(i);
			Placement[] placements = frame.getPlacements();
			for (int j = 0; j < placements.length; j++) {
				Placement placement = placements[j];
				Symbol ss = placement.getInstance().getSymbol();
				boolean nd = ss instanceof EditField;
				if (nd) {
					applyFontFallback((EditField)ss);
					if (hasFontOverride) adjustPlacement(frame, placement);
				}
				else if (ss instanceof MovieClip) {
					MovieClip child = (MovieClip)ss;
					if (!placement.isAlteration()) {
						processClip(child);
					}
				}
			}
		}
	}
	
	private void applyFontFallback(EditField field) {
		// Outside CJK mode, the field's font is replaced by the first collected export that equals
		// it, so the field points at that instance; with no match, the font is left alone. In CJK
		// mode the font is untouched, and the properties are rewritten with the fourth flag forced
		// to true and the other seven copied from the field.
		Font font = field.getFont();
		if (!cjkMode) {
			for (Font compare : fonts) {
				if (font.equals(compare)) {
					field.setFont(compare);
					break;
				}
			}
		}
		else {
			field.setProperties(field.isSelectable(), 
					field.hasBorder(), field.isHtml(), 
					true, field.hasWordWrap(), 
					field.isMultiline(), field.isPassword(), 
					field.isEditable());
		}
	}
	
	private void adjustPlacement(Frame frame, Placement placement) {
		// Only in CJK mode: moves the placed text field up by 2 units, so a y translation of 40
		// becomes 38.
		if (cjkMode) {
			log.debug(strings[74] + placement.getInstance().getSymbol());
			Transform tx = placement.getTransform();
			tx.setTranslateY(tx.getTranslateY() - 2);
		}
	}
	
	//-------------------------------------------------------------------------
    //  String Decoding
    //-------------------------------------------------------------------------
    private static char[] toXorChars(final String target) {
		// A one-character string has its character XORed with 'h' first; longer and empty strings
		// pass through unchanged.
		char[] target2 = target.toCharArray();
		if (target2.length == 1)
			target2[0] = (char) (target2[0] ^ 'h');
		return target2;
	}

	private static String xorCharsToString(final char[] target) {
		char[] t = target;
		// XORs each character in place with a five-character key chosen by position (i % 5 picks
		// 'M', 'v', ':', '%', 'h'), then interns the result so equal results share one String
		// instance.
		for (int i = 0; i < t.length; i++) {
			int key = -1;
			switch (i % 5) {
			case 0:
				key = 'M';
				break;
			case 1:
				key = 'v';
				break;
			case 2:
				key = ':';
				break;
			case 3:
				key = '%';
				break;
			default:
				key = 'h';
			}
			t[i] = (char) (t[i] ^ key);
		}
		return new String(t).intern();
	}
	/**
	 * 162 entries, indexed by position throughout the class and filled once by the static
	 * initializer below.
	 */
	private static final String[] strings;
	static {
			// the alignment and title constants are decoded first, then the string table in order
			String[] w = new String[162];
			// A small state machine in which i is the next step and v the next table slot.
			// Starting at step 161, it assigns ALIGN_CENTER, title, ALIGN_RIGHT and ALIGN_LEFT
			// without touching v. Step -1 then falls to default, which fills slot 0, and steps 0
			// to 159 fill slots 1 to 160. Step 160 fills slot 161 and sets v to -1, which ends the
			// loop after exactly 162 slots.
			int v = 0;
			String c = "";
			int i = 161;
			while (true) {
				String d = xorCharsToString(toXorChars(c));
				switch (i) {
				default:
					w[v] = d;
					c = "";
					i = 0;
					v = 1;
					break;
				case 0:
					w[v] = d;
					c = "";
					i = 1;
					v = 2;
					break;
				case 1:
					w[v] = d;
					c = "";
					i = 2;
					v = 3;
					break;
				case 2:
					w[v] = d;
					c = "";
					i = 3;
					v = 4;
					break;
				case 3:
					w[v] = d;
					c = "";
					i = 4;
					v = 5;
					break;
				case 4:
					w[v] = d;
					c = "";
					i = 5;
					v = 6;
					break;
				case 5:
					w[v] = d;
					c = "";
					i = 6;
					v = 7;
					break;
				case 6:
					w[v] = d;
					c = "";
					i = 7;
					v = 8;
					break;
				case 7:
					w[v] = d;
					c = "";
					i = 8;
					v = 9;
					break;
				case 8:
					w[v] = d;
					c = "";
					i = 9;
					v = 10;
					break;
				case 9:
					w[v] = d;
					c = "";
					i = 10;
					v = 11;
					break;
				case 10:
					w[v] = d;
					c = "";
					i = 11;
					v = 12;
					break;
				case 11:
					w[v] = d;
					c = "";
					i = 12;
					v = 13;
					break;
				case 12:
					w[v] = d;
					c = "";
					i = 13;
					v = 14;
					break;
				case 13:
					w[v] = d;
					c = "";
					i = 14;
					v = 15;
					break;
				case 14:
					w[v] = d;
					c = "";
					i = 15;
					v = 16;
					break;
				case 15:
					w[v] = d;
					c = "";
					i = 16;
					v = 17;
					break;
				case 16:
					w[v] = d;
					c = "";
					i = 17;
					v = 18;
					break;
				case 17:
					w[v] = d;
					c = "";
					i = 18;
					v = 19;
					break;
				case 18:
					w[v] = d;
					c = "";
					i = 19;
					v = 20;
					break;
				case 19:
					w[v] = d;
					c = "";
					i = 20;
					v = 21;
					break;
				case 20:
					w[v] = d;
					c = "";
					i = 21;
					v = 22;
					break;
				case 21:
					w[v] = d;
					c = "";
					i = 22;
					v = 23;
					break;
				case 22:
					w[v] = d;
					c = "";
					i = 23;
					v = 24;
					break;
				case 23:
					w[v] = d;
					c = "";
					i = 24;
					v = 25;
					break;
				case 24:
					w[v] = d;
					c = "";
					i = 25;
					v = 26;
					break;
				case 25:
					w[v] = d;
					c = "";
					i = 26;
					v = 27;
					break;
				case 26:
					w[v] = d;
					c = "";
					i = 27;
					v = 28;
					break;
				case 27:
					w[v] = d;
					c = "";
					i = 28;
					v = 29;
					break;
				case 28:
					w[v] = d;
					c = "";
					i = 29;
					v = 30;
					break;
				case 29:
					w[v] = d;
					c = "";
					i = 30;
					v = 31;
					break;
				case 30:
					w[v] = d;
					c = "";
					i = 31;
					v = 32;
					break;
				case 31:
					w[v] = d;
					c = "";
					i = 32;
					v = 33;
					break;
				case 32:
					w[v] = d;
					c = "";
					i = 33;
					v = 34;
					break;
				case 33:
					w[v] = d;
					c = "";
					i = 34;
					v = 35;
					break;
				case 34:
					w[v] = d;
					c = "";
					i = 35;
					v = 36;
					break;
				case 35:
					w[v] = d;
					c = "";
					i = 36;
					v = 37;
					break;
				case 36:
					w[v] = d;
					c = "";
					i = 37;
					v = 38;
					break;
				case 37:
					w[v] = d;
					c = "";
					i = 38;
					v = 39;
					break;
				case 38:
					w[v] = d;
					c = "";
					i = 39;
					v = 40;
					break;
				case 39:
					w[v] = d;
					c = "";
					i = 40;
					v = 41;
					break;
				case 40:
					w[v] = d;
					c = "";
					i = 41;
					v = 42;
					break;
				case 41:
					w[v] = d;
					c = "";
					i = 42;
					v = 43;
					break;
				case 42:
					w[v] = d;
					c = "";
					i = 43;
					v = 44;
					break;
				case 43:
					w[v] = d;
					c = "";
					i = 44;
					v = 45;
					break;
				case 44:
					w[v] = d;
					c = "";
					i = 45;
					v = 46;
					break;
				case 45:
					w[v] = d;
					c = "";
					i = 46;
					v = 47;
					break;
				case 46:
					w[v] = d;
					c = "";
					i = 47;
					v = 48;
					break;
				case 47:
					w[v] = d;
					c = "";
					i = 48;
					v = 49;
					break;
				case 48:
					w[v] = d;
					c = "";
					i = 49;
					v = 50;
					break;
				case 49:
					w[v] = d;
					c = "";
					i = 50;
					v = 51;
					break;
				case 50:
					w[v] = d;
					c = "";
					i = 51;
					v = 52;
					break;
				case 51:
					w[v] = d;
					c = "";
					i = 52;
					v = 53;
					break;
				case 52:
					w[v] = d;
					c = "";
					i = 53;
					v = 54;
					break;
				case 53:
					w[v] = d;
					c = "";
					i = 54;
					v = 55;
					break;
				case 54:
					w[v] = d;
					c = "";
					i = 55;
					v = 56;
					break;
				case 55:
					w[v] = d;
					c = "";
					i = 56;
					v = 57;
					break;
				case 56:
					w[v] = d;
					c = "";
					i = 57;
					v = 58;
					break;
				case 57:
					w[v] = d;
					c = "";
					i = 58;
					v = 59;
					break;
				case 58:
					w[v] = d;
					c = "";
					i = 59;
					v = 60;
					break;
				case 59:
					w[v] = d;
					c = "";
					i = 60;
					v = 61;
					break;
				case 60:
					w[v] = d;
					c = "";
					i = 61;
					v = 62;
					break;
				case 61:
					w[v] = d;
					c = "";
					i = 62;
					v = 63;
					break;
				case 62:
					w[v] = d;
					c = "";
					i = 63;
					v = 64;
					break;
				case 63:
					w[v] = d;
					c = "";
					i = 64;
					v = 65;
					break;
				case 64:
					w[v] = d;
					c = "";
					i = 65;
					v = 66;
					break;
				case 65:
					w[v] = d;
					c = "";
					i = 66;
					v = 67;
					break;
				case 66:
					w[v] = d;
					c = "";
					i = 67;
					v = 68;
					break;
				case 67:
					w[v] = d;
					c = "";
					i = 68;
					v = 69;
					break;
				case 68:
					w[v] = d;
					c = "";
					i = 69;
					v = 70;
					break;
				case 69:
					w[v] = d;
					c = "";
					i = 70;
					v = 71;
					break;
				case 70:
					w[v] = d;
					c = "";
					i = 71;
					v = 72;
					break;
				case 71:
					w[v] = d;
					c = "";
					i = 72;
					v = 73;
					break;
				case 72:
					w[v] = d;
					c = "";
					i = 73;
					v = 74;
					break;
				case 73:
					w[v] = d;
					c = "";
					i = 74;
					v = 75;
					break;
				case 74:
					w[v] = d;
					c = "";
					i = 75;
					v = 76;
					break;
				case 75:
					w[v] = d;
					c = "";
					i = 76;
					v = 77;
					break;
				case 76:
					w[v] = d;
					c = "";
					i = 77;
					v = 78;
					break;
				case 77:
					w[v] = d;
					c = "";
					i = 78;
					v = 79;
					break;
				case 78:
					w[v] = d;
					c = "";
					i = 79;
					v = 80;
					break;
				case 79:
					w[v] = d;
					c = "";
					i = 80;
					v = 81;
					break;
				case 80:
					w[v] = d;
					c = "";
					i = 81;
					v = 82;
					break;
				case 81:
					w[v] = d;
					c = "";
					i = 82;
					v = 83;
					break;
				case 82:
					w[v] = d;
					c = "";
					i = 83;
					v = 84;
					break;
				case 83:
					w[v] = d;
					c = "";
					i = 84;
					v = 85;
					break;
				case 84:
					w[v] = d;
					c = "";
					i = 85;
					v = 86;
					break;
				case 85:
					w[v] = d;
					c = "";
					i = 86;
					v = 87;
					break;
				case 86:
					w[v] = d;
					c = "";
					i = 87;
					v = 88;
					break;
				case 87:
					w[v] = d;
					c = "";
					i = 88;
					v = 89;
					break;
				case 88:
					w[v] = d;
					c = "";
					i = 89;
					v = 90;
					break;
				case 89:
					w[v] = d;
					c = "";
					i = 90;
					v = 91;
					break;
				case 90:
					w[v] = d;
					c = "";
					i = 91;
					v = 92;
					break;
				case 91:
					w[v] = d;
					c = "";
					i = 92;
					v = 93;
					break;
				case 92:
					w[v] = d;
					c = "";
					i = 93;
					v = 94;
					break;
				case 93:
					w[v] = d;
					c = "";
					i = 94;
					v = 95;
					break;
				case 94:
					w[v] = d;
					c = "";
					i = 95;
					v = 96;
					break;
				case 95:
					w[v] = d;
					c = "";
					i = 96;
					v = 97;
					break;
				case 96:
					w[v] = d;
					c = "";
					i = 97;
					v = 98;
					break;
				case 97:
					w[v] = d;
					c = "";
					i = 98;
					v = 99;
					break;
				case 98:
					w[v] = d;
					c = "";
					i = 99;
					v = 100;
					break;
				case 99:
					w[v] = d;
					c = "";
					i = 100;
					v = 101;
					break;
				case 100:
					w[v] = d;
					c = "";
					i = 101;
					v = 102;
					break;
				case 101:
					w[v] = d;
					c = "";
					i = 102;
					v = 103;
					break;
				case 102:
					w[v] = d;
					c = "";
					i = 103;
					v = 104;
					break;
				case 103:
					w[v] = d;
					c = "";
					i = 104;
					v = 105;
					break;
				case 104:
					w[v] = d;
					c = "";
					i = 105;
					v = 106;
					break;
				case 105:
					w[v] = d;
					c = "";
					i = 106;
					v = 107;
					break;
				case 106:
					w[v] = d;
					c = "";
					i = 107;
					v = 108;
					break;
				case 107:
					w[v] = d;
					c = "";
					i = 108;
					v = 109;
					break;
				case 108:
					w[v] = d;
					c = "";
					i = 109;
					v = 110;
					break;
				case 109:
					w[v] = d;
					c = "";
					i = 110;
					v = 111;
					break;
				case 110:
					w[v] = d;
					c = "";
					i = 111;
					v = 112;
					break;
				case 111:
					w[v] = d;
					c = "";
					i = 112;
					v = 113;
					break;
				case 112:
					w[v] = d;
					c = "";
					i = 113;
					v = 114;
					break;
				case 113:
					w[v] = d;
					c = "";
					i = 114;
					v = 115;
					break;
				case 114:
					w[v] = d;
					c = "";
					i = 115;
					v = 116;
					break;
				case 115:
					w[v] = d;
					c = "";
					i = 116;
					v = 117;
					break;
				case 116:
					w[v] = d;
					c = "";
					i = 117;
					v = 118;
					break;
				case 117:
					w[v] = d;
					c = "";
					i = 118;
					v = 119;
					break;
				case 118:
					w[v] = d;
					c = "";
					i = 119;
					v = 120;
					break;
				case 119:
					w[v] = d;
					c = "";
					i = 120;
					v = 121;
					break;
				case 120:
					w[v] = d;
					c = "";
					i = 121;
					v = 122;
					break;
				case 121:
					w[v] = d;
					c = "";
					i = 122;
					v = 123;
					break;
				case 122:
					w[v] = d;
					c = "";
					i = 123;
					v = 124;
					break;
				case 123:
					w[v] = d;
					c = "";
					i = 124;
					v = 125;
					break;
				case 124:
					w[v] = d;
					c = "";
					i = 125;
					v = 126;
					break;
				case 125:
					w[v] = d;
					c = "";
					i = 126;
					v = 127;
					break;
				case 126:
					w[v] = d;
					c = "";
					i = 127;
					v = 128;
					break;
				case 127:
					w[v] = d;
					c = "";
					i = 128;
					v = 129;
					break;
				case 128:
					w[v] = d;
					c = "";
					i = 129;
					v = 130;
					break;
				case 129:
					w[v] = d;
					c = "";
					i = 130;
					v = 131;
					break;
				case 130:
					w[v] = d;
					c = "";
					i = 131;
					v = 132;
					break;
				case 131:
					w[v] = d;
					c = "";
					i = 132;
					v = 133;
					break;
				case 132:
					w[v] = d;
					c = "";
					i = 133;
					v = 134;
					break;
				case 133:
					w[v] = d;
					c = "";
					i = 134;
					v = 135;
					break;
				case 134:
					w[v] = d;
					c = "";
					i = 135;
					v = 136;
					break;
				case 135:
					w[v] = d;
					c = "";
					i = 136;
					v = 137;
					break;
				case 136:
					w[v] = d;
					c = "";
					i = 137;
					v = 138;
					break;
				case 137:
					w[v] = d;
					c = "";
					i = 138;
					v = 139;
					break;
				case 138:
					w[v] = d;
					c = "";
					i = 139;
					v = 140;
					break;
				case 139:
					w[v] = d;
					c = "";
					i = 140;
					v = 141;
					break;
				case 140:
					w[v] = d;
					c = "";
					i = 141;
					v = 142;
					break;
				case 141:
					w[v] = d;
					c = "";
					i = 142;
					v = 143;
					break;
				case 142:
					w[v] = d;
					c = "";
					i = 143;
					v = 144;
					break;
				case 143:
					w[v] = d;
					c = "";
					i = 144;
					v = 145;
					break;
				case 144:
					w[v] = d;
					c = "";
					i = 145;
					v = 146;
					break;
				case 145:
					w[v] = d;
					c = "";
					i = 146;
					v = 147;
					break;
				case 146:
					w[v] = d;
					c = "";
					i = 147;
					v = 148;
					break;
				case 147:
					w[v] = d;
					c = "";
					i = 148;
					v = 149;
					break;
				case 148:
					w[v] = d;
					c = "";
					i = 149;
					v = 150;
					break;
				case 149:
					w[v] = d;
					c = "";
					i = 150;
					v = 151;
					break;
				case 150:
					w[v] = d;
					c = "";
					i = 151;
					v = 152;
					break;
				case 151:
					w[v] = d;
					c = "";
					i = 152;
					v = 153;
					break;
				case 152:
					w[v] = d;
					c = "";
					i = 153;
					v = 154;
					break;
				case 153:
					w[v] = d;
					c = "";
					i = 154;
					v = 155;
					break;
				case 154:
					w[v] = d;
					c = "";
					i = 155;
					v = 156;
					break;
				case 155:
					w[v] = d;
					c = "";
					i = 156;
					v = 157;
					break;
				case 156:
					w[v] = d;
					c = "";
					i = 157;
					v = 158;
					break;
				case 157:
					w[v] = d;
					c = "";
					i = 158;
					v = 159;
					break;
				case 158:
					w[v] = d;
					c = "";
					i = 159;
					v = 160;
					break;
				case 159:
					w[v] = d;
					c = "";
					i = 160;
					v = 161;
					break;
				case 160:
					w[v] = d;
					c = "";
					i = 161;
					v = -1;
					break;
				case 161:
					ALIGN_CENTER = (d);
					c = "";
					i = 162;
					break;
				case 162:
					title = (d);
					c = "";
					i = 163;
					break;
				case 163:
					ALIGN_RIGHT = (d);
					c = "";
					i = 164;
					break;
				case 164:
					ALIGN_LEFT = (d);
					c = "";
					i = -1;
					break;
				}
				if (v < 0)
					break;
			}
			// Published only after every slot is filled. The logger and background color are set
			// after that, so both stay null until this point of class initialization.
			strings = w;
			log = LoggerFactory.getLogger(xorCharsToString(toXorChars("")));
			backgroundColor = new Color(255, 255, 255);
		}
}
