package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.util.FileIO;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.ExportedSymbol;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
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
import com.cyravik.flash.structs.ScriptLimits;
import com.lorrodor.shasta.settings.ShortcutCollector;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.export.clips.SpriteSheetClip;
import com.lorrodor.shasta.swf.rewrite.SwfConverter;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.ChartStyle;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.TimerSettings;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.db.Wrapper;
import com.lorrodor.shasta.view.EffectPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.NodeFlags;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.HeadedPageView;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.catalog.Catalog;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.TextFileType;
import com.lorrodor.shasta.archive2.SwfDocument;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.actions3.FrameActionHandler;
import com.lorrodor.shasta.swf.MovieWriter;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.skin.SkinLayout;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.ByteArrayInputStream;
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
 * This is the builder used to create SWF movies from pages
 * with images and any other SWF resources embedded in those images.
 */
public final class SwfMovieBuilder implements Tuning, ActionVisitor {


	// decoded string table
	private static final String[] strings;
	private static Logger log;
	private static Color background = new Color(255, 255, 255);

	// subject codes passed to the movie
	private static final int CODE_NONE = 0;
	private static final int CODE_ONE = 1;
	private static final int CODE_TWO = 2;


	// level values passed to the movie
	private static final int LEVEL_ZERO = 0;
	private static final int LEVEL_ONE = 1;
	private static final int LEVEL_TWO = 2;
	private static final int LEVEL_THREE = 3;


	// depths of the interface clips
	private static final int DEPTH_CURSOR = 65524;
	private static final int DEPTH_LEFT = 65523;
	private static final int DEPTH_LOGO = 65522;
	private static final int DEPTH_SECOND_LOGO = 65521;
	private static final int DEPTH_FOOTER = 65520;
	private static final int DEPTH_HEADER = 65519;
	private static final int DEPTH_TITLE = 65518;
	private static final int DEPTH_BANNER = 65517;
	private static final int CODE_VALUE =  49132;
	private static final int DEPTH_MENU = 65515;
	private static final int DEPTH_BUTTONS = 65514;


	// depth of the right side panel
	private static final int DEPTH_RIGHT = 65512;


	// default capacity used as a base collection value
	private static final int DEFAULT_CAPACITY = 10;
	// default size passed to the movie
	private static final int DEFAULT_SIZE = 40;
	 // button labels
	private static final String FULL_TEXT;
	private static final String PARTIAL_TEXT;
	private static final String DEFAULT_TEXT;
	 // blank marker passed to the movie
	private static final String BLANK_VALUE;
	private static TextBuilder errorBuffer;

	// flags for states of operation
	private static boolean loading;
	private static boolean halted;
	private static boolean cancelled;
	

	// persistent list of processing warnings
	private static LinkedList<String> warnings = new LinkedList<String>();


	// associated job
	private Job job;
	// associated resource information
	private MovieContext context;
	// associated source page
	private BasePage page;
	// associated data entry
	private BaseEntry entry;
	// associated export item
	private BaseItem item;
	// version passed to the export item
	private int version;


	// output directory of generated file
	private File outputDir;
	// final output file
	private File finalFile;
	// temporary output file
	private File tempFile;
	// target frame rate
	private int frameRate;
	// selected page layout
	private SkinLayout layout;
	// target stage size
	private Dimension stageSize;


	// object associated with movie writing
	private MovieWriter swfWriter;
	// current depth counter
	private int depthCounter = DEFAULT_CAPACITY;
	// associated table of resources
	private ScriptBuilder symbolTable;

	
	// number of frames with a live effect
	private int soundFrameCount;
	// total number of frames including subframes
	private int totalFrames;
	// number of displayable top level frames
	private int frameCount;
	// total sound count of all frames
	private int soundBlockCount;
	// number of items placed on each frame
	private int placedObjectCount;
	// length of frame
	private double frameDuration;
	// index of the first subframe of each top level page
	private Hashtable<Integer, Integer> frameStartIndex;	
	// table from index in main movie to sound count
	private Hashtable<Integer, Integer> frameSoundCounts;
	// labels for each main frame
	private Hashtable<Integer, String> frameLabels;
	// indexes of frames shown as buttons
	private ArrayList<Integer> buttonFrames;
	
	
	// list of clips to be added as resources
	private ArrayList<MovieClip> sceneClips;
	// next clip id
	private int nextClipIndex;


	// write context used to save a file
	private SWFTagTypes writeContext;
	// locally cached collection of exported symbols
	private Hashtable<String, Symbol> exportedSymbols;
	// locally cached collection of known fonts
	private ArrayList<Font> fonts;	
	// flag to indicate if simple fonts should be used in output
	private boolean useSimplifiedFonts;
	// flag to indicate if the source SWF contained any embedded fonts
	private boolean hasEmbeddedFonts;


	static {
		String[] values = new String[174];
		FULL_TEXT = decodeString(encodeChars(""));
		BLANK_VALUE = decodeString(encodeChars(""));
		DEFAULT_TEXT = decodeString(encodeChars(""));
		PARTIAL_TEXT = decodeString(encodeChars(""));
		values[0] = decodeString(encodeChars(""));
		values[1] = decodeString(encodeChars(""));
		values[2] = decodeString(encodeChars(""));
		values[3] = decodeString(encodeChars(""));
		values[4] = decodeString(encodeChars(""));
		values[5] = decodeString(encodeChars(""));
		values[6] = decodeString(encodeChars(""));
		values[7] = decodeString(encodeChars(""));
		values[8] = decodeString(encodeChars(""));
		values[9] = decodeString(encodeChars(""));
		values[10] = decodeString(encodeChars(""));
		values[11] = decodeString(encodeChars(""));
		values[12] = decodeString(encodeChars(""));
		values[13] = decodeString(encodeChars(""));
		values[14] = decodeString(encodeChars(""));
		values[15] = decodeString(encodeChars(""));
		values[16] = decodeString(encodeChars(""));
		values[17] = decodeString(encodeChars(""));
		values[18] = decodeString(encodeChars(""));
		values[19] = decodeString(encodeChars(""));
		values[20] = decodeString(encodeChars(""));
		values[21] = decodeString(encodeChars(""));
		values[22] = decodeString(encodeChars(""));
		values[23] = decodeString(encodeChars(""));
		values[24] = decodeString(encodeChars(""));
		values[25] = decodeString(encodeChars(""));
		values[26] = decodeString(encodeChars(""));
		values[27] = decodeString(encodeChars(""));
		values[28] = decodeString(encodeChars(""));
		values[29] = decodeString(encodeChars(""));
		values[30] = decodeString(encodeChars(""));
		values[31] = decodeString(encodeChars(""));
		values[32] = decodeString(encodeChars(""));
		values[33] = decodeString(encodeChars(""));
		values[34] = decodeString(encodeChars(""));
		values[35] = decodeString(encodeChars(""));
		values[36] = decodeString(encodeChars(""));
		values[37] = decodeString(encodeChars(""));
		values[38] = decodeString(encodeChars(""));
		values[39] = decodeString(encodeChars(""));
		values[40] = decodeString(encodeChars(""));
		values[41] = decodeString(encodeChars(""));
		values[42] = decodeString(encodeChars(""));
		values[43] = decodeString(encodeChars(""));
		values[44] = decodeString(encodeChars(""));
		values[45] = decodeString(encodeChars(""));
		values[46] = decodeString(encodeChars(""));
		values[47] = decodeString(encodeChars(""));
		values[48] = decodeString(encodeChars(""));
		values[49] = decodeString(encodeChars(""));
		values[50] = decodeString(encodeChars(""));
		values[51] = decodeString(encodeChars(""));
		values[52] = decodeString(encodeChars(""));
		values[53] = decodeString(encodeChars(""));
		values[54] = decodeString(encodeChars(""));
		values[55] = decodeString(encodeChars(""));
		values[56] = decodeString(encodeChars(""));
		values[57] = decodeString(encodeChars(""));
		values[58] = decodeString(encodeChars(""));
		values[59] = decodeString(encodeChars(""));
		values[60] = decodeString(encodeChars(""));
		values[61] = decodeString(encodeChars(""));
		values[62] = decodeString(encodeChars(""));
		values[63] = decodeString(encodeChars(""));
		values[64] = decodeString(encodeChars(""));
		values[65] = decodeString(encodeChars(""));
		values[66] = decodeString(encodeChars(""));
		values[67] = decodeString(encodeChars(""));
		values[68] = decodeString(encodeChars(""));
		values[69] = decodeString(encodeChars(""));
		values[70] = decodeString(encodeChars(""));
		values[71] = decodeString(encodeChars(""));
		values[72] = decodeString(encodeChars(""));
		values[73] = decodeString(encodeChars(""));
		values[74] = decodeString(encodeChars(""));
		values[75] = decodeString(encodeChars(""));
		values[76] = decodeString(encodeChars(""));
		values[77] = decodeString(encodeChars(""));
		values[78] = decodeString(encodeChars(""));
		values[79] = decodeString(encodeChars(""));
		values[80] = decodeString(encodeChars(""));
		values[81] = decodeString(encodeChars(""));
		values[82] = decodeString(encodeChars(""));
		values[83] = decodeString(encodeChars(""));
		values[84] = decodeString(encodeChars(""));
		values[85] = decodeString(encodeChars(""));
		values[86] = decodeString(encodeChars(""));
		values[87] = decodeString(encodeChars(""));
		values[88] = decodeString(encodeChars(""));
		values[89] = decodeString(encodeChars(""));
		values[90] = decodeString(encodeChars(""));
		values[91] = decodeString(encodeChars(""));
		values[92] = decodeString(encodeChars(""));
		values[93] = decodeString(encodeChars(""));
		values[94] = decodeString(encodeChars(""));
		values[95] = decodeString(encodeChars(""));
		values[96] = decodeString(encodeChars(""));
		values[97] = decodeString(encodeChars(""));
		values[98] = decodeString(encodeChars(""));
		values[99] = decodeString(encodeChars(""));
		values[100] = decodeString(encodeChars(""));
		values[101] = decodeString(encodeChars(""));
		values[102] = decodeString(encodeChars(""));
		values[103] = decodeString(encodeChars(""));
		values[104] = decodeString(encodeChars(""));
		values[105] = decodeString(encodeChars(""));
		values[106] = decodeString(encodeChars(""));
		values[107] = decodeString(encodeChars(""));
		values[108] = decodeString(encodeChars(""));
		values[109] = decodeString(encodeChars(""));
		values[110] = decodeString(encodeChars(""));
		values[111] = decodeString(encodeChars(""));
		values[112] = decodeString(encodeChars(""));
		values[113] = decodeString(encodeChars(""));
		values[114] = decodeString(encodeChars(""));
		values[115] = decodeString(encodeChars(""));
		values[116] = decodeString(encodeChars(""));
		values[117] = decodeString(encodeChars(""));
		values[118] = decodeString(encodeChars(""));
		values[119] = decodeString(encodeChars(""));
		values[120] = decodeString(encodeChars(""));
		values[121] = decodeString(encodeChars(""));
		values[122] = decodeString(encodeChars(""));
		values[123] = decodeString(encodeChars(""));
		values[124] = decodeString(encodeChars(""));
		values[125] = decodeString(encodeChars(""));
		values[126] = decodeString(encodeChars(""));
		values[127] = decodeString(encodeChars(""));
		values[128] = decodeString(encodeChars(""));
		values[129] = decodeString(encodeChars(""));
		values[130] = decodeString(encodeChars(""));
		values[131] = decodeString(encodeChars(""));
		values[132] = decodeString(encodeChars(""));
		values[133] = decodeString(encodeChars(""));
		values[134] = decodeString(encodeChars(""));
		values[135] = decodeString(encodeChars(""));
		values[136] = decodeString(encodeChars(""));
		values[137] = decodeString(encodeChars(""));
		values[138] = decodeString(encodeChars(""));
		values[139] = decodeString(encodeChars(""));
		values[140] = decodeString(encodeChars(""));
		values[141] = decodeString(encodeChars(""));
		values[142] = decodeString(encodeChars(""));
		values[143] = decodeString(encodeChars(""));
		values[144] = decodeString(encodeChars(""));
		values[145] = decodeString(encodeChars(""));
		values[146] = decodeString(encodeChars(""));
		values[147] = decodeString(encodeChars(""));
		values[148] = decodeString(encodeChars(""));
		values[149] = decodeString(encodeChars(""));
		values[150] = decodeString(encodeChars(""));
		values[151] = decodeString(encodeChars(""));
		values[152] = decodeString(encodeChars(""));
		values[153] = decodeString(encodeChars(""));
		values[154] = decodeString(encodeChars(""));
		values[155] = decodeString(encodeChars(""));
		values[156] = decodeString(encodeChars(""));
		values[157] = decodeString(encodeChars(""));
		values[158] = decodeString(encodeChars(""));
		values[159] = decodeString(encodeChars(""));
		values[160] = decodeString(encodeChars(""));
		values[161] = decodeString(encodeChars(""));
		values[162] = decodeString(encodeChars(""));
		values[163] = decodeString(encodeChars(""));
		values[164] = decodeString(encodeChars(""));
		values[165] = decodeString(encodeChars(""));
		values[166] = decodeString(encodeChars(""));
		values[167] = decodeString(encodeChars(""));
		values[168] = decodeString(encodeChars(""));
		values[169] = decodeString(encodeChars(""));
		values[170] = decodeString(encodeChars(""));
		values[171] = decodeString(encodeChars(""));
		values[172] = decodeString(encodeChars(""));
		values[173] = decodeString(encodeChars(""));
		strings = values;
		log = LoggerFactory.getLogger(decodeString(encodeChars("")));
	}


	/**
	 * This creates a new builder instance.
	 * 
	 * @param job job associated with build
	 * @param context context associated with current build
	 * @param page original page to be processed
	 * @param entry associated data entry
	 * @param item associated export item
	 * @param version version passed to the export item
	 * @param directory output directory
	 */
	public SwfMovieBuilder(Job job, MovieContext context,
		BasePage page, BaseEntry entry, BaseItem item,
			int version, File directory) {
		this.job = job;
		this.context = context;
		this.page = page;
		this.entry = entry;
		this.item = item;
		this.outputDir = directory;
		this.finalFile = new File(outputDir, page.getFullFileName());
		this.tempFile = new File(outputDir, 
			page.getFullFileName() + strings[49]);
		
		// init resource information
		this.exportedSymbols = new Hashtable<String, Symbol>();
		this.fonts = new ArrayList<Font>();
		this.version = version;
	}
	

	/**
	 * This builds the current SWF movie.
	 * 
	 * @exception Exception if the movie cannot be built
	 */
	public void build() throws Exception {
		long startTime = System.currentTimeMillis();
		int count = page.getElements().getChildCount();
		job.setEnabled(true);
		job.setIndeterminate(false);
		job.setMax(count + 4);

		// prepare destination directory
		try {
			FileUtils.deleteContents(outputDir);
		} catch (Exception e){
			log.info(strings[170]);
		} finally {
			outputDir.mkdirs();
		}
		log.info(strings[172] + outputDir);
		errorBuffer = new TextBuilder(new StringBuffer());

		// check that the locale is supported
		Locale locale = page.getSpacing().getLocale();
		if (!LoaderManager.getInstance().hasLocale(locale)) {
			Locale simple =
				LocaleManager.getInstance().getFallbackLocale(locale);
			if (!LoaderManager.getInstance().hasLocale(
					simple)) {
				LocaleManager.getInstance().useDefaultLocale();
			}
		}

		// initialize metadata and fields
		this.layout = page.getMargins().getSkinLayout();
		this.stageSize = page.getPreferredSize();
		this.frameRate = page.getDimensions().getFrameRate();
		this.frameDuration = 1000.0 / frameRate;
		this.soundFrameCount = 0;
		this.placedObjectCount = countFrameItems();
		FileAttributes attributes = new FileAttributes(false,
			!page.getDimensions().isLocalPlayback());

		this.swfWriter = new MovieWriter(
			stageSize.width, stageSize.height, 
			frameRate, 8, background);
		swfWriter.setCompressed(false);
		swfWriter.setFileAttributes(attributes);

		// optional script limits from a system property
		String value = System.getProperty(strings[173]);
		if (value != null) {
			log.debug(strings[168] + value);
			ScriptLimits limits =
				new ScriptLimits(256, Integer.valueOf(value));
			swfWriter.setScriptLimits(limits);
		}
		try {
			
			// build content into the page in the following order
			
			// initialize loading flags		
			SwfMovieBuilder.cancelled = false;
			SwfMovieBuilder.halted = false;
			SwfMovieBuilder.loading = false;
			SwfMovieBuilder.warnings.clear();

			// load the exported objects from the resources
			loadExports();

			// write main content to the file and collect symbols
			this.writeContext = swfWriter.writeStart(
				tempFile.getPath());
			initSymbols();
			job.incrementCount();

			// init frame information
			addStartActions();
			addMainActions();	

			// build the user interface objects
			placeCursorClip();
			addFrames();
			placeHeaderClip();
			placeFooterClip();
			placeTitleClip();
			placeBannerClip();
			placeLogoClip();		

			// place left and right side clips as necessary
			if (getTitleText() != null && getTitleText().length() > 0) {
				placeLeftClip();
			}
			placeRightClip();

			// add sound and scenes
			addSoundAndScenes();

			// add the other controls
			placeButtonsClip();
			placeMenuClip();

			// write the first batch of frames
			swfWriter.writeAllFrames(writeContext);

			// add content frames and the second logo clip
			addContentFrames();
			placeSecondLogoClip();

			// finish off the movie
			swfWriter.appendFrame();
			swfWriter.appendFrame().stop();
			swfWriter.appendFrame().stop();
			swfWriter.writeRemainingFrames(writeContext);
			swfWriter.writeEnd(writeContext);
		} finally {
			swfWriter = null;
		}

		// test for possible cancellation
		if (isCancelled()) {
			log.info(strings[169]);
			return;
		}
		job.incrementCount();

		// copy the output or rename the temporary file
		if (page.getDimensions().isCopyOutput()) {
			replaceOutput();
		} else {
			tempFile.renameTo(finalFile);
		}		

		// write text content files
		writeTextFiles();

		// write resource content files
		copyResourceFiles();

		// post process the output
		postProcessOutput();	
		job.incrementCount();

		// report timing information
		long endTime = System.currentTimeMillis();
		log.info(strings[171] + 
			(((double)endTime - startTime) / 1000) + strings[167]);

		// reinitialize the collection of warnings
		warnings.clear();
		System.gc();
		job.cancel();
	}


	/**
	 * This copies the temporary file to the final file
	 * and deletes the temporary file.
	 * 
	 * @throws IOException if the file cannot be copied.
	 */
	private void replaceOutput()
		throws IOException {
		log.debug(strings[68]);
		new SwfCopier(tempFile, finalFile).copy();
		log.debug(strings[67] +
			tempFile.length() + "" + finalFile.length());
		tempFile.delete();
	}


	/**
	 * This adds initial actions at the start of the
	 * main frame.
	 */
	private void addStartActions()
		throws IOException {
		Frame frame = swfWriter.appendFrame();
		Actions actions = frame.actions(8);

		// set variable for inheriting authenticated security
		if (page.getDimensions().isSecurityInherited()) {
			actions.setActionscriptVariable(
				strings[123], strings[154], false);
		}

		// check for embedded fonts
		if (page.getFontSettings().getEnabled()) {
			actions.push(strings[153]);
			actions.push(true);
			actions.getURL(0, 0);
			actions.push(strings[155]);
			actions.push(true);
			actions.getURL(0, 3);
		}
		actions.end();
		actions.done();
	}
	
	
	/**
	 * This handles setting main actions into first frame.
	 */
	private void addMainActions()
		throws IOException {

		// get meta data attributes
		Frame frame = swfWriter.appendFrame();
		Actions actions = frame.actions(8);
		TimerSettings settings = page.getLayout();
		ImageSettings attributes = page.getDimensions();
		ChartStyle tuning = page.getSpacing();

		// compute layout information
		boolean centered = page.getLayout().isNavigationEnabled();
		boolean alignment = layout.isNavigationInside();
		int x = layout.getContentInsets().left;
		if (centered && !alignment) {
			x += layout.getNavigationWidth();
		}
		int y = layout.getContentInsets().top;

		// recompute non user settings
		computeFrameIndexes();

		// set runtime variables
		actions.setActionscriptVariable(strings[80], false);
		actions.setActionscriptVariable(strings[73], true);
		actions.setActionscriptVariable(strings[141],
			attributes.getLogo() != null);
		actions.setActionscriptVariable(strings[142],
			attributes.getSecondLogo() != null);

		// these aren't user settings
		actions.setActionscriptVariable(strings[126], true);
		actions.setActionscriptVariable(strings[108],
			attributes.isAutoStart());
		actions.setActionscriptVariable(strings[133],
			soundFrameCount);
		actions.setActionscriptVariable(strings[69],
			stageSize.width);
		actions.setActionscriptVariable(strings[100],
			stageSize.height);
		actions.setActionscriptVariable(strings[122], 
			BaseApplication.getInstance().getBuild());
		actions.setActionscriptVariable(strings[96],
			HyperlinkHandler.getInstance().buildUrl(strings[136]));
		actions.setActionscriptVariable(strings[81], BLANK_VALUE);
		actions.setActionscriptVariable(strings[94], DEFAULT_SIZE);
		actions.setActionscriptVariable(strings[112], page.getFileName());
		actions.setActionscriptVariable(strings[84], false);
		actions.setActionscriptVariable(strings[82], false);
		actions.setActionscriptVariable(strings[143], getTitleText());
		actions.setActionscriptVariable(strings[79], tuning.getBlankText());
		actions.setActionscriptVariable(strings[118], placedObjectCount);
		actions.setActionscriptVariable(strings[110], CODE_VALUE);
		actions.setActionscriptVariable(strings[144],
			symbolTable.getLabels().size() != 0);
		actions.setActionscriptVariable(strings[123], strings[98], 
			!page.getDimensions().isSecurityInherited());

		int rate = (int) (1 / (page.getBorders().getInterval() / 60000d));
		actions.setActionscriptVariable(strings[111], rate);
		actions.setActionscriptVariable(strings[127], attributes.getPlayMode());

		// attach the correct subject matter
		int subject = 0;
		int category = 0;
		int level = 0;
		int max = soundBlockCount;
		if (item instanceof com.lorrodor.shasta.export2.TextItem) {
			subject = CODE_TWO;
		} else if (item instanceof com.lorrodor.shasta.export2.CdataItem) {
			subject = CODE_TWO;
		} else if (item instanceof com.lorrodor.shasta.export2.Installer ||
				item instanceof com.lorrodor.shasta.export2.FileItem) {
			subject = CODE_ONE;
			if (item instanceof com.lorrodor.shasta.export2.Installer) {
				category = CODE_ONE;
			} else if (item instanceof com.lorrodor.shasta.export2.ProjectExporter) {
				category = CODE_TWO;
			} else if (item instanceof com.lorrodor.shasta.export2.XmlExporter) {
				category = CODE_TWO + 1;
			}
		}
		
		// recompute seconds value and do other settings
		boolean alpha = settings.isHeaderEnabled();
		int length = settings.getSoundPercentage();
		actions.setActionscriptVariable(strings[95], alpha);
		actions.setActionscriptVariable(strings[76], settings.getDelay() / 1000);	
		log.debug(strings[107] + settings.getDelay());
		actions.setActionscriptVariable(strings[131], true);
		actions.setActionscriptVariable(strings[93], LEVEL_ZERO);
		actions.setActionscriptVariable(strings[77], LEVEL_ONE);
		actions.setActionscriptVariable(strings[109], LEVEL_TWO);
		actions.setActionscriptVariable(strings[85], CODE_NONE);
		actions.setActionscriptVariable(strings[105], CODE_ONE);
		actions.setActionscriptVariable(strings[132], CODE_TWO);
		actions.setActionscriptVariable(strings[124], CODE_TWO + 1);
		actions.setActionscriptVariable(strings[101], subject);
		actions.setActionscriptVariable(strings[115], category);
		actions.setActionscriptVariable(strings[129], 
			settings.getRepeatMode());
		actions.setActionscriptVariable(strings[72], item.toXmlString());
		int value = (int) Math.ceil(max * (length / 100.0));
		actions.setActionscriptVariable(strings[83], value);
		actions.setActionscriptVariable(strings[91], max);
		actions.setActionscriptVariable(strings[138], frameCount);
		actions.setActionscriptVariable(strings[99], CODE_TWO);
		actions.setActionscriptVariable(strings[113], totalFrames);
		actions.setActionscriptVariable(strings[130], CODE_ONE);
		actions.setActionscriptVariable(strings[90], CODE_ONE);

		// index information for each frames
		actions.createArray(strings[89]);
		for (int i = 1; i <= frameStartIndex.size(); i++) {
			Integer indexObject = frameStartIndex.get(i);
			actions.pushToArray(strings[89],
				indexObject.intValue());
		}
		swfWriter.setAvailableDepth(65500);
		frame.placeMovieClip(context.getStatusClip(),
			new Transform(10.0, 10.0), null,
				strings[139], null);
			
		// label information
		actions.setActionscriptVariable(strings[88],
			page.getElements().getChildCount());
		actions.setActionscriptVariable(strings[70],
			max);
		actions.setActionscriptVariable(strings[106],
			value);
		actions.setActionscriptVariable(strings[120],
			length);
		actions.setActionscriptVariable(strings[97],
			stageSize.width);
		actions.setActionscriptVariable(strings[114],
			stageSize.height);
		actions.setActionscriptVariable(strings[119],
			page.getTitleLabel());
		actions.setActionscriptVariable(strings[86],
			page.getSubtitleLabel());
		actions.setActionscriptVariable(strings[125], x);
		actions.setActionscriptVariable(strings[74], y);

		// new settings information
		actions.setActionscriptVariable(strings[117], 
			page.getFileName());
		actions.setActionscriptVariable(strings[87], page.getNavigationType());
		actions.setActionscriptVariable(strings[121], page.getNavigationColor());
		actions.setActionscriptVariable(strings[140],
			page.getPageSettings().getTitle());
		actions.setActionscriptVariable(strings[135],
			page.getPageSettings().getSubject());
		actions.setActionscriptVariable(strings[92],
			page.getPageSettings().getKeywords());
		actions.setActionscriptVariable(strings[116],
			page.getPageSettings().getAuthor());
		actions.setActionscriptVariable(strings[128],
			page.getPageSettings().getCompany());
		actions.setActionscriptVariable(strings[75],
			page.getPageSettings().getComments());
		actions.setActionscriptVariable(strings[134],
			page.getSpacing().getLocale().toString());
		actions.setActionscriptVariable(strings[71],
			page.getSpacing().getLocale().getDisplayName());
		actions.setActionscriptVariable(strings[78], 
			page.getLayout().getDelay());
	
		// frame and build information
		actions.setActionscriptVariable(strings[103], BaseApplication.getInstance().getVersion());
		actions.setActionscriptVariable(strings[137], soundFrameCount);
		sceneClips = new ArrayList<MovieClip>();
		nextClipIndex = 0;
		actions.createArray(strings[104]);

		// handle frame information
		FrameActionHandler manager =
			new FrameActionHandler(this);
		try {
			manager.applyFrameAction(actions, 11);
		} catch (Exception e){
			logError(strings[102]); 
		}
		actions.end();
		actions.done();
	}


	/**
	 * This loads the exports used by the container clips
	 * and decides how fonts are handled.
	 */
	private void loadExports()
		throws IOException {
		Vector<String> vector = new Vector<String>(DEFAULT_CAPACITY);
		
		// include the core interface
		vector.add(strings[13]);
		loadExportedSymbols(vector, context.getInterfaceMovie());

		// reset font flags
		useSimplifiedFonts = false;
		hasEmbeddedFonts = false;
		
		// test if locale cannot be represented simply
		Locale locale = page.getSpacing().getLocale();
		if (locale.equals(Locale.SIMPLIFIED_CHINESE) ||
			locale.equals(Locale.TRADITIONAL_CHINESE) ||
			locale.equals(Locale.KOREAN) ||
			locale.equals(Locale.JAPANESE) ||
			locale.equals(new Locale(strings[14]))) {
			useSimplifiedFonts = true;
			log.debug(strings[12]);
		}

		// test for the use of embedded fonts
		log.debug(strings[10] +
			page.getMargins().isFontEmbedding());
		if (!useSimplifiedFonts) {
			useSimplifiedFonts = !page.getMargins().isFontEmbedding();
		}

		// handle test for embedded source
		if (layout.getFontMovie() != null) {
			log.debug(strings[15]);
			if (!useSimplifiedFonts) {
				loadAllExports(layout.getFontMovie());
			}
			hasEmbeddedFonts = true;
		}
		log.debug(strings[9] + 
			useSimplifiedFonts);
		log.debug(strings[11] +
			hasEmbeddedFonts);

		// output all symbols to the file
		exportSymbols();
	}


	/**
	 * This adds a frame for each list of actions.
	 */
	private void addFrames()
		throws IOException {
		Iterator iterator, sublist;
		ArrayList list;
		Frame frame;
		
		for (iterator = context.getFrameActions().iterator();
				iterator.hasNext(); ) {
			frame = swfWriter.appendFrame();
			list = (ArrayList) iterator.next();
		
			// add all actions to the frame
			for (sublist = list.iterator();
					sublist.hasNext(); ) {
				frame.setActions((Actions) sublist.next());
			}
		}
	}


	/**
	 * This records initial values for the symbol table.
	 */
	private void initSymbols() {
		symbolTable = ShortcutCollector.collect(page);
	}

	
	/**
	 * This adds the header border clip.
	 */
	private void placeHeaderClip() throws IOException {
		
		// get data attributes
		TimerSettings settings = page.getLayout();
		boolean alpha = settings.isHeaderEnabled();
		String text = settings.getHeaderText();
		if (!alpha) return;
		
		// find source clip and create local header
		Movie movie = layout.getHeaderMovie();
		Point point = layout.getHeaderOrigin();
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[24]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);
		ChartStyle spacing = page.getSpacing();
		
		// setup actions on the header
		Actions actions = clip.getFrame(1).
			actions(8);
		actions.setActionscriptVariable(strings[5],
			spacing.getPrimaryText());
		actions.setActionscriptVariable(strings[25],
			spacing.getSecondaryText());
		actions.setActionscriptVariable(strings[23],
			spacing.getTertiaryText());
		actions.setActionscriptVariable(strings[26],
			spacing.getPrefixText());
		actions.setActionscriptVariable(strings[22],
			spacing.getLabelText());
		actions.setActionscriptVariable(strings[21], text);
		actions.setActionscriptVariable(strings[4], true);
		actions.end();
		actions.done();

		// place header at the backmost top layer
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_HEADER);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - point.x,
				(stageSize.height / 2) -  point.y),
					null, strings[24], null);
		swfWriter.setAvailableDepth(previous);
		frame.stop();
	}
	
	
	/**
	 * This returns the number of items that are present
	 * in each frame.
	 * 
	 * @return count of items placed on each frame.
	 */
	private int countFrameItems() {
		int count = 8;
		if (page.getDimensions().getLogo() != null) count++;
		if (getTitleText() != null &&
				getTitleText().length() > 0) count++;
		if (page.getLayout().getSoundFile() != null &&
			page.getOrientation() != AudioQuality.OFF)
			count++;
		if (page.getLayout().isNavigationEnabled()) count++;
		if (page.getLayout().isHeaderEnabled()) count++;
		if (page.getDimensions().getResizeMode() != 
			ResizeMode.NONE) count++;
		count += context.getFrameActions().size();
		return count;
	}


	/**
	 * This adds the footer clip.
	 */
	private void placeFooterClip() throws IOException {
		
		// test for no resize mode and return
		ImageSettings attributes = page.getDimensions();
		if (attributes.getResizeMode() ==
				ResizeMode.NONE)
			return;
		
		// find source clip and create local copy
		Movie movie = layout.getFooterMovie();
		Point point = layout.getFooterOrigin();
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[149]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);

		// compute the right base frame scale
		int length = 0;
		if (attributes.getResizeMode() == ResizeMode.ALL) {
			length = frameCount;
		}
		if (attributes.getResizeMode() == ResizeMode.SLIDE) {
			length = attributes.getResizeSlide();
		}
		if (attributes.getResizeMode() == ResizeMode.PERCENTAGE) {
			length = frameCount * (attributes.getResizePercentage()) / 100;
			if (length < 1) {
				length = 1;
			} else if (length > frameCount) {
				length = frameCount;
			}
		}

		// set properties on the clip
		Actions actions = clip.getFrame(1).
			actions(8);
		actions.setActionscriptVariable(strings[4], true);
		actions.setActionscriptVariable(strings[150], length);
		actions.setObjectToVariable(strings[148], strings[151]);
		actions.setActionscriptVariable(strings[147],
			placedObjectCount);
		actions.end();
		actions.done();

		// place footer at its layer
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_FOOTER);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - point.x,
				(stageSize.height / 2) -  point.y),
					null, strings[149], null);
		swfWriter.setAvailableDepth(previous);
		frame.stop();
	}


	/**
	 * This adds the title clip.
	 */
	private void placeTitleClip() throws IOException {

		// find source clip and create local copy
		Movie movie = layout.getTitleMovie();
		Point point = layout.getTitleOrigin();
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[161]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);
		Actions actions = clip.getFrame(1).
			actions(8);

		// get single instances
		BaseApplication app = BaseApplication.getInstance();
		com.lorrodor.shasta.view.PageDetails settings =
			page.getPageSettings();
		ChartStyle spacing = page.getSpacing();

		// compute appropriate values
		actions.setActionscriptVariable(strings[160],
			app.getFullDescription() + " " +
				app.getBuild());
		actions.setActionscriptVariable(strings[4], true);
		actions.setActionscriptVariable(strings[164],
			settings.getTitle());
		actions.setActionscriptVariable(strings[165],
			settings.getSubject());
		actions.setActionscriptVariable(strings[166],
			settings.getAuthor());
		actions.setActionscriptVariable(strings[159],
			settings.getComments());
		actions.setActionscriptVariable(strings[163],
			settings.getKeywords());
		actions.setActionscriptVariable(strings[162],
			spacing.getEmptyText());
		actions.stop();
		actions.end();
		actions.done();

		// place title at its layer
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_TITLE);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - point.x,
				(stageSize.height / 2) -  point.y),
					null, strings[161], null);
		swfWriter.setAvailableDepth(previous);
	}


	/**
	 * This adds the visible titling banner above the
	 * main content.
	 */
	private void placeBannerClip() throws IOException {
		
		// find clip and create local copy
		Movie movie = layout.getBannerMovie();
		Point point = layout.getBannerOrigin();
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[33]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);
		
		// set semantic cell contents
		Actions actions = clip.getFrame(1).
			actions(8);
		ChartStyle spacing = page.getSpacing();
		actions.setActionscriptVariable(strings[4], true);
		actions.setActionscriptVariable(strings[5], spacing.getHeaderText());
		actions.setActionscriptVariable(strings[28], spacing.getFooterText());
		actions.setActionscriptVariable(strings[31], spacing.getFootnoteText());
		actions.setActionscriptVariable(strings[36], spacing.getTooltipText());
		actions.setActionscriptVariable(strings[34], spacing.getHintText());
		actions.setActionscriptVariable(strings[30], spacing.getMessageText());
		actions.setActionscriptVariable(strings[32], spacing.getHeadingText());
		actions.setActionscriptVariable(strings[29], spacing.getNoticeText());
		actions.setActionscriptVariable(strings[8], spacing.getCommentText());
		actions.setActionscriptVariable(strings[35], spacing.getRemarkText());
		actions.setActionscriptVariable(strings[27], page.getLayout().getMenuStyle());
		actions.stop();
		actions.end();
		actions.done();

		// place clip at its layer
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_BANNER);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - point.x,
				(stageSize.height / 2) -  point.y),
					null, strings[33], null);
		swfWriter.setAvailableDepth(previous);
	}
	
	
	/**
	 * This adds any logo clip as necessary.
	 */
	private void placeLogoClip() throws IOException {
		
		// get logo as a document
		SwfDocument logo = page.getDimensions().getLogo();
		if (logo == null) return;
		
		// create logo store in a clip
		Movie movie = SwfConverter.rewriteMovie(
			new ByteArrayInputStream(logo.getData()));
		int x = movie.getWidth() / 2;
		int y = movie.getHeight() / 2;
		MovieClip clip =
			FlashImages.copyMovieClip(movie, true, false);
		Actions actions = clip.getFrame(1).
			actions(8);
		actions.setActionscriptVariable(strings[4], false);
		actions.end();
		actions.done();

		// copy predefined actions
		MovieClip actionsClip = context.getLogoActionsClip();
		Frame oldFrame = actionsClip.getFrame(1);
		Frame newFrame = clip.appendFrame();
		FlashImages.copyActions(oldFrame, newFrame);
		
		// place in the stage
		int last = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_LOGO);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - x,
				(stageSize.height / 2) - y),
					null, strings[37], null);
		swfWriter.setAvailableDepth(last);
		frame.stop();
	}

	
	/**
	 * This adds the navigating buttons for the main content.
	 */
	private void placeButtonsClip() throws IOException {

		// test if navigation is shown
		boolean wider = page.getLayout().isNavigationEnabled();
		if (!wider) return;

		// find clip and assign settings
		Movie movie = layout.getButtonsMovie();
		Insets margins = layout.getButtonsInsets();
		boolean navigating = layout.isNavigationInside();
		int left = layout.getNavigationWidth();
		if (navigating) left += margins.left;
		String buttonText = DEFAULT_TEXT;
		if (page.getLayout().hasButtonLabels()) {
			buttonText = PARTIAL_TEXT;
			if (page.getLayout().hasFullLabels()) {
				buttonText = FULL_TEXT;
			}
		}
		boolean groupedText =
			page.getLayout().isLabelGrouped();

		// find source clip and create local copy
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[55]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);
		ChartStyle spacing = page.getSpacing();
		Actions actions = clip.getFrame(1).
			actions(8);

		// transfer base settings
		actions.setActionscriptVariable(strings[43], buttonText);
		actions.setActionscriptVariable(strings[56],
			groupedText);
		actions.setActionscriptVariable(strings[50], spacing.getSuffixText());
		actions.setActionscriptVariable(strings[58], spacing.getCaptionText());
		actions.setActionscriptVariable(strings[52], margins.top);
		actions.setActionscriptVariable(strings[61], margins.bottom);
		actions.setActionscriptVariable(strings[51], margins.left);
		actions.setActionscriptVariable(strings[60], margins.right);
		
		// objects and parameters used to define button data
		actions.createArray(strings[53]);
		for (int i = 0; i < buttonFrames.size(); i++) {
			Integer indexObject = buttonFrames.get(i);
			int index = indexObject.intValue();
			actions.createObject(strings[59]);
			actions.setActionscriptVariable(
				strings[59], strings[54], null);
			actions.setActionscriptVariable(
				strings[59], strings[63],
					frameLabels.get(indexObject));
				actions.setActionscriptVariable(strings[59],
					strings[62], index);
			int sounds = 0;
			if (frameSoundCounts.
					containsKey(indexObject)) {
				Integer value =
					frameSoundCounts.get(indexObject);
				sounds = value.intValue();
			}
			actions.setActionscriptVariable(strings[59],
				strings[57], sounds);
			actions.pushObjectToArray(
				strings[53], strings[59]);					
		}
		actions.end();
		actions.done();

		// place buttons at the highest level
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_BUTTONS);
		frame.placeMovieClip(clip,
			new Transform(left, 0),
				null, strings[55], null);
		swfWriter.setAvailableDepth(previous);
	}
	
	
	/**
	 * This adds the navigating menus for the main content.
	 */
	private void placeMenuClip() throws IOException {
		
		// find clip and create local copy
		Movie movie = layout.getMenuMovie();
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[44]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);

		// compute the left offset
		int left = 0;	
		boolean wider = page.getLayout().isNavigationEnabled();
		boolean navigating = layout.isNavigationInside();
		if (wider && !navigating) {
			left = layout.getNavigationWidth();
		}

		// settings for the menu
		boolean group = false;
		boolean next = false;
		boolean prev = false;
		TimerSettings settings = page.getLayout();
		String menuText = DEFAULT_TEXT;
		if (settings.hasButtonLabels()) {
			menuText = PARTIAL_TEXT;
			if (settings.hasFullLabels()) {
				menuText = FULL_TEXT;
				group = settings.isGroupShown();
				next = settings.isNextShown();
				prev = settings.isPrevShown();
			}
		}
		
		// assign the actions and copy to layer
		Actions actions = clip.getFrame(1).
			actions(8);
		actions.setActionscriptVariable(strings[43], menuText);
		actions.setActionscriptVariable(strings[45], wider);
		actions.setActionscriptVariable(strings[41], left);
		actions.setActionscriptVariable(strings[47],
			page.getNavigationType());
		actions.setActionscriptVariable(strings[27],
			page.getLayout().getMenuStyle());
		actions.setActionscriptVariable(strings[46], next);
		actions.setActionscriptVariable(strings[40], group);
		actions.setActionscriptVariable(strings[42], prev);	
		actions.end();
		actions.done();

		// place menu at the highest level
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_MENU);
		frame.placeMovieClip(clip,
			new Transform(left, 0),
				null, strings[44], null);
		swfWriter.setAvailableDepth(previous);
	}

	
	/**
	 * This adds content frames by page to the resources.
	 */
	private void addContentFrames() throws Exception {
		int x = layout.getContentInsets().left;
		boolean centered = page.getLayout().isNavigationEnabled();
		boolean alignment = layout.isNavigationInside();
		if (centered && !alignment) {
			x += layout.getNavigationWidth();
		}
		int y = layout.getContentInsets().top;

		// prepare static resource variables
		MovieSymbolClip.clearGlobalCache();
		MovieSymbolClip.clearPendingSymbols();
		MovieSymbolClip.clearSymbolCache();
		SpriteSheetClip.reset();

		// handle each top level frame
		int order = 1;
		int depth = 0;
		GroupItem page = this.page.getElements();
		for (int i = 0; i < page.getChildCount(); i++) {
			PageView sub = page.getChildAt2(i);
			
			// only process displayable frames
			if (!sub.isDisplayable()) {
				job.incrementCount();
				if (job.isSucceeded()) break;
				continue;
			}
			log.debug(strings[17] + order + strings[18]);

			// build the clip for this frame
			MovieSymbolClip building = MovieSymbolClip.create(
				sub, order, depth, context, symbolTable, this.page);
			building.build();

			// test if movie was cancelled
			if (isCancelled()) {
				job.succeed();
				return;
			}
			
			// place the frame clip
			swfWriter.setAvailableDepth(depthCounter++);
			Frame clipFrame = swfWriter.appendFrame();
			clipFrame.placeMovieClip(
				building,
				new Transform(x, y),
				null, strings[16] + order, null);
			swfWriter.writeFrame(writeContext, clipFrame);
			depth += frameStartIndex.get(order).intValue();
			order++;
			
			// reset the global symbol list
			MovieSymbolClip.getGlobalList().clear();
			building = null;
			job.incrementCount();
			if (job.isSucceeded()) break;
		}

		// clear the static resource variables
		MovieSymbolClip.clearGlobalCache();
		MovieSymbolClip.clearPendingSymbols();
		MovieSymbolClip.clearSymbolCache();
		SpriteSheetClip.reset();
		boolean errors = errorBuffer.toString().length() != 0;
		if (errors) {
			log.error(strings[19] + 
				FileIO.LINE_SEPARATOR + errorBuffer.toString());
		}
	}


	/**
	 * This adds the second logo clip as necessary.
	 */
	private void placeSecondLogoClip() throws IOException {
		
		// get logo as a document
		SwfDocument logo = page.getDimensions().getSecondLogo();
		if (logo == null) return;
		
		// create logo store in a clip
		Movie movie = SwfConverter.rewriteMovie(
			new ByteArrayInputStream(logo.getData()));
		int x = movie.getWidth() / 2;
		int y = movie.getHeight() / 2;
		MovieClip clip =
			FlashImages.copyMovieClip(movie, true, false);
		Actions actions = clip.getFrame(1).
			actions(8);
		actions.setActionscriptVariable(strings[4], false);
		actions.stop();
		actions.end();
		actions.done();

		// copy predefined actions
		MovieClip actionsClip = context.getSecondLogoActionsClip();
		Frame oldFrame = actionsClip.getFrame(1);
		Frame newFrame = clip.appendFrame();
		FlashImages.copyActions(oldFrame, newFrame);
	
		// place in the stage
		int last = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_SECOND_LOGO);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - x,
				(stageSize.height / 2) - y),
					null, strings[146], null);
		swfWriter.setAvailableDepth(last);
		frame.stop();
	}


	/**
	 * This adds the tile on the left side.
	 */
	private void placeLeftClip() throws Exception {

		// create frame for the left side
		Frame frame = swfWriter.appendFrame();
		
		// place left side panel on the side
		int previous = swfWriter.getAvailableDepth();
		Dimension size = stageSize;
		swfWriter.setAvailableDepth(DEPTH_LEFT);
		frame.placeMovieClip(context.getLeftClip(),
			new Transform(
				size.getWidth() / 2,
				size.getHeight() / 2),
					null, strings[64], null);

		// restore the depth
		swfWriter.setAvailableDepth(previous);
	}


	/**
	 * This adds the right side panel.
	 */
	private void placeRightClip() throws Exception {

		// create frame for the right side
		Frame frame = swfWriter.appendFrame();
		
		// place right side panel on start
		int previous = swfWriter.getAvailableDepth();
		swfWriter.setAvailableDepth(DEPTH_RIGHT);
		frame.placeMovieClip(context.getRightClip(),
			null, null, strings[145], null);

		// restore the depth
		swfWriter.setAvailableDepth(previous);
	}


	/**
	 * This adds the cursor over the main content.
	 */
	private void placeCursorClip() throws Exception {
		
		// find clip and assign settings
		Movie movie = layout.getCursorMovie();
		Point point = layout.getCursorOrigin();

		// find source clip and create local copy
		MovieClip source = (MovieClip) movie.findExportedSymbol(
			strings[6]);
		prepareClip(source);
		MovieClip clip =
			FlashImages.copyClip(source, true, true);
		Actions actions = clip.getFrame(1).
			actions(8);
		ChartStyle spacing = page.getSpacing();
		actions.setActionscriptVariable(strings[4], true);
		actions.setActionscriptVariable(strings[5], spacing.getNullText());
		actions.setActionscriptVariable(strings[3], spacing.getUnsetText());
		actions.setActionscriptVariable(strings[8], spacing.getCommentText());
		actions.setActionscriptVariable(strings[7], false);
		actions.stop();
		actions.end();
		actions.done();
	
		// place cursor on the layer at top
		int previous = swfWriter.getAvailableDepth();
		Frame frame = swfWriter.appendFrame();
		swfWriter.setAvailableDepth(DEPTH_CURSOR);
		frame.placeMovieClip(clip,
			new Transform(
				(stageSize.width / 2) - point.x,
				(stageSize.height / 2) -  point.y),
					null, strings[6], null);
		swfWriter.setAvailableDepth(previous);
	}
	
	
	/**
	 * This adds the streaming MP3 sound and the scene clips
	 * into the movie.
	 */
	private void addSoundAndScenes() throws Exception {

		// add sound and sprites
		boolean success = false;
		Frame frame = null;
		if (page.getLayout().getSoundFile() != null &&
				page.getOrientation() != AudioQuality.OFF) {
		
			// access streaming sound resource
			InputStream input = QSoundUtilities.getMp3InputStream(
				page.getLayout().getSoundFile().getSource(),
					page.getOrientation().getFormat(),
						SoundSettings.isNormalRun());

			// make the streaming sound head
			ArrayList<byte[]> internal = new ArrayList<byte[]>();
			SoundStreamHead head = MP3Helper.streamingBlocks(
				input, page.getDimensions().getFrameRate(), internal);

			// write the streaming sound into the movie
			MovieClip soundClip = new MovieClip();
			Frame soundFrame = soundClip.appendFrame();
			soundFrame.setSoundHeader(head);
			for (Iterator i = internal.iterator(); i.hasNext(); ) {
				byte[] data = (byte[]) i.next();
				soundFrame.setSoundData(data);
				if (i.hasNext()) {
					soundFrame = soundClip.appendFrame();
				}
			}
			frame = swfWriter.appendFrame();
			frame.placeMovieClip(soundClip,
				null, null, strings[65], null);
			success = true;
		}

		// add any collected sprite images for scenes
		if (!getSceneClips().isEmpty()) {
			if (!success) frame = swfWriter.appendFrame();
			for (int i = 0; i < sceneClips.size(); i++) {
				frame.placeMovieClip(
					(MovieClip) sceneClips.get(i),
						null, null, strings[66] + i, null);
			}
		}
	}


	/**
	 * This writes the catalog items of the page into the
	 * output directory, resolving text items against the page.
	 * 
	 * @throws Exception If any other error occurs.
	 */
	private void writeTextFiles() throws Exception {
		Catalog catalog = page.getTemplate();
		FileOutputStream stream = null;
		Writer writer = null;
		ListRendererToken renderer = ListRendererToken.getInstance();

		try {
			
			// iterate over all the catalog items
			for (Iterator i = catalog.getItems().
					iterator(); i.hasNext(); ) {
				Node tree = (Node) i.next();

				// write file to page
				String name = tree.getKey();
				String resolved = renderer.render(page, name, entry, item);
				File file = new File(outputDir, resolved);
				stream = new FileOutputStream(file);
		
				// copy a text file
				if (tree instanceof TextFileType) {
					String raw = ((TextFileType) tree).getText();

					// replace variables as necessary
					String text = renderer.render(
						page, raw, entry, item);

					// copy text output to the stream
					writer = new OutputStreamWriter(stream, strings[48]);
					writer.write(text);
					writer.flush();
					writer.close();

				// otherwise copy node contents
				} else {
					tree.saveToStream(null, stream);
				}
			}
		} finally {
			StreamUtils.flushAndCloseQuietly(stream);
			StreamUtils.closeQuietly(writer);
		}
	}


	/**
	 * This writes the linked SWF resources of all pages
	 * into the output directory.
	 * 
	 * @throws Exception If any other error occurs.
	 */
	private void copyResourceFiles() throws Exception {

		// handle user specific relative file items
		item.saveToFile(outputDir, version);

		// add all image resources
		GroupItem page = this.page.getElements();
		for (int i = 0; i < page.getChildCount(); i++) {
			
			// handle all resources captured in page
			List list = page.getItemAt(i).findAll(SwfItem.class);
			for (int j = 0; j < list.size(); j++) {
				SwfItem image =
					(SwfItem) list.get(j);
				if (!image.isLinked()) continue;
			
			// write resource file to output
			FileOutputStream stream = null;
			try {
				SwfDocument template =
					image.getMovie();
				File file = new File(outputDir,
					template.getResourceName());
				stream = new FileOutputStream(file);
				template.saveToStream(null, stream);
			} finally {
				StreamUtils.flushAndCloseQuietly(stream);
			}
			} // list
		} // pages
	}


	/**
	 * This post processes the output based upon the
	 * font settings.
	 * 
	 * @throws Exception If any other error occurs.
	 */
	private void postProcessOutput() throws Exception {
		NodeFlags settings = page.getFontSettings();

		// check for exporter locking
		boolean possible = settings.getLocked();
		if (item instanceof com.lorrodor.shasta.export2.FileItem) {
			possible = ((com.lorrodor.shasta.export2.FileItem) item).isEnabled();
		}

		// zip the output directory
		if (possible) {
			File zipFile = File.createTempFile(
				strings[158], strings[157]);
			FileUtils.zipDirectory(zipFile, this.outputDir);
			File encryptedFile =
				new File(outputDir, page.getFileName() + strings[156]);
			FileUtils.moveFile(zipFile, encryptedFile);
		}

		if (settings.getSelected()) {
			ResourceBundler.packWithMagic(
				finalFile, outputDir, page.getFileName());
		}

		if (settings.getHovered()) {
			ResourceBundler.packWithTrailer(finalFile, outputDir, page.getFileName());
		}
	
		if (settings.getVisible()) {
			ResourceBundler.concatFiles(finalFile, outputDir, page.getFileName());
		}
	}
	

	/**
	 * This returns the titling text used on this page.
	 * 
	 * @return title text used on this page
	 */
	private String getTitleText() {
		String value = null;
		if (entry instanceof com.lorrodor.shasta.dialog2.BaseItem) {
			value = strings[0] + ((com.lorrodor.shasta.dialog2.BaseItem) entry).
				getLabel();

		// do not write any text
		} else if (ActivationManager.getInstance().isActivated()) {
			value = "";

		// return exported text from page
		} else if (entry == null) {
			if (QSystemUtilities.isMac()) {
				value = strings[1] +
					finalFile.getAbsolutePath();
			} else {
				try {
					value = strings[1] +
						finalFile.getCanonicalPath();
				} catch (IOException e){value = strings[1] +
					finalFile.getAbsolutePath(); }
			}

		// return standard text
		} else {
			value = strings[2];
		}
		return value;
	}


	/**
	 * This returns the number of displayable top level frames
	 * in the page.
	 * 
	 * @return number of displayable frames in page
	 */
	private int countVisibleFrames() {
		int counter = 0;
		GroupItem items = page.getElements();
		for (int i = 0; i < items.getChildCount(); i++) {
			PageView view = items.getChildAt2(i);
			if (view.isDisplayable()) counter++;
		}
		return counter;
	}


	/**
	 * This records standardized information about the
	 * frames of the page in accessible indexes.
	 */
	private void computeFrameIndexes() {
		totalFrames = 0;
		frameCount = 0;
		soundFrameCount = 0;
		soundBlockCount = 0;
		frameStartIndex = new Hashtable<Integer, Integer>();
		frameSoundCounts = new Hashtable<Integer, Integer>();
		buttonFrames = new ArrayList<Integer>();
		frameLabels = new Hashtable<Integer, String>();
		int current = 0;
		int x = 1;

		// compute timing information
		GroupItem items = page.getElements();
		for (int i = 0; i < items.getChildCount(); i++) {
			PageView sub = items.getChildAt2(i);
			if (!sub.isDisplayable()) continue;
			int delta = computeFrameLength(sub);
			PageLayout settings =
				(PageLayout) sub.findChild(PageLayout.class);
			frameStartIndex.put(x, current);
			frameLabels.put(x, sub.getTitle());

			// handle sound counts if they exist
			if (settings != null) {
				frameSoundCounts.put(x,
					settings.getSoundCount());
				soundBlockCount += settings.getSoundCount();
			}
			if (sub.isButton()) {
				buttonFrames.add(x);
			}

			// increment frame information
			current += delta - 1;
			soundFrameCount += hasEffects(sub) ? 1 : 0;
			frameCount++;
			x++;
		}
		totalFrames = current;
	}


	/**
	 * This returns the number of frames used by a top
	 * level page.
	 * 
	 * @param view view representing top page
	 * @return number of frames for animation
	 */
	private int computeFrameLength
			(PageView view) {
		double duration =
			view.getDuration();

		// compute frame duration based upon time
		int delta = ((int) Math.ceil(duration / frameDuration)) + 2;
		if ((PageLayout) view.findChild(PageLayout.class) == null) {

		// find sound items and compute vector
		for (Iterator i =
				view.getChildren().iterator();
					i.hasNext(); ) {
			ViewNode object = (ViewNode) i.next();
			if (!(object instanceof SwfItem)) continue;
			int sound = computeSoundFrames((SwfItem) object);

			// return the max of the two
			if (sound > delta) delta = sound;
		}
		}
		log.debug(
			strings[39] +
				view.getName() + strings[38] + delta);
		return delta;
	}


	/**
	 * This computes the frames reserved for the sound resource.
	 * 
	 * @param sound item representing sound resource
	 * @return number of frames used by sound
	 */
	private int computeSoundFrames(SwfItem sound) {
		int count = 0;
		if (sound.getMode() == 0 &&
				!sound.isLinked()) {

		// vector based on time of sound
		int duration = sound.getSoundLength();
		double current = 0;
		
		if (sound.isTimed()) {
			while (current < duration) {
				count++;
				current += frameDuration;
			}
		} else {
			count = 1;
		}
		
		// add the frames of the sound movie
		count += sound.getMovie().toMovie().
			getFrameCount();
		count++;
		}
		return count;
	}


	/**
	 * This tests whether a page has a live effect that
	 * shows in the top main view.
	 * 
	 * @param view page to be tested
	 * @return <code>true</code> if live effect
	 */
	private boolean hasEffects(PageView view) {
		return (view.findChild(SingleChildPanel.class) != null ||
			view.findChild(RowGroup.class) != null ||
			view.findChild(TableDiagram.class) != null ||
			view.findChild(HeadedPageView.class) != null ||
			view.findChild(Wrapper.class) != null ||
 			view.findChild(EffectPanel.class) != null);
	}


	/**
	 * This logs an generated error.
	 * 
	 * @param message message to be logged
	 */
	public static void logError(String message) {
		errorBuffer.append(message + FileIO.LINE_SEPARATOR);
	}


	/**
	 * This gets the related source page for this object.
	 * 
	 * @return page associated with this object
	 */
	public BasePage getSettings() {
		return page;
	}
	

	/**
	 * This returns the table of internal resources used
	 * during the mapping of local resources.
	 * 
	 * @return table of resources used by page
	 */
	public ScriptBuilder getSymbolTable() {
		return symbolTable;
	}


	/**
	 * This returns the collection of movie clips that are
	 * collected during the building of sprites.
	 */
	public ArrayList<MovieClip> getSceneClips() {
		return sceneClips;
	}


	/**
	 * This gets the MovieContext related to this object.
	 * 
	 * @return MovieContext associated with this building.
	 */
	public MovieContext getResources() {
		return context;
	}


	/**
	 * This returns the a new ID which can be used by
	 * a new clip.
	 * 
	 * @return unique ID to be used by clip or frame
	 */
	public int nextClipId() {
		return nextClipIndex++;
	}


	/**
	 * This loads the exported symbols for reference.
	 * 
	 * @param symbols vector with class names
	 * @param movie movie to be used as source
	 */
	private void loadExportedSymbols(
		Vector<String> symbols, Movie movie) {

		// iterate over movie collecting symbols
		for (String name : symbols) {

			// get symbol and add reference
			Symbol symbol = movie.findExportedSymbol(name);
			if (symbol != null) {
				exportedSymbols.put(name, symbol);
				log.debug(strings[20] + name);
			}

			// update list of known fonts
			if ((Object) symbol instanceof Font) {
				fonts.add((Font) (Object) symbol);
			}
		}
	}


	/**
	 * This loads the all symbols for reference.
	 * 
	 * @param movie movie to be used as source
	 */
	private void loadAllExports(Movie movie) {

		// iterate over movie collecting symbols
		ExportedSymbol[] symbols =
			movie.getExportedSymbols();
		for (int i = 0; i < symbols.length; i++) {

			// get symbol and add reference
			exportedSymbols.put(symbols[i].getExportName(),
				symbols[i].getSymbol());
			log.debug(strings[20] + 
				symbols[i].getExportName());
			if ((Object) symbols[i].getSymbol() instanceof Font) {
				fonts.add((Font) (Object) symbols[i].getSymbol());
			}
		}
	}


	/**
	 * This exports the exported symbols to the SWF
	 * file with the current settings.
	 */
	private void exportSymbols() {

		// create names and symbols
		String[] names = new String[exportedSymbols.size()];
		Symbol[] symbols = new Symbol[exportedSymbols.size()];
	
		// iterate over list building parallel arrays
		int index = 0;
		for (Enumeration i = exportedSymbols.keys();
				i.hasMoreElements(); ) {
			String name = (String) i.nextElement();
			Symbol symbol = exportedSymbols.get(name);
			log.debug(strings[152] + name);
			names[index] = name;
			symbols[index] = symbol;
			index++;
		}

		// export to writer if any
		if (names.length != 0) {
			swfWriter.exportSymbols(names, symbols);
		}
	}


	/**
	 * This prepares the text fields of a clip and of its
	 * nested clips.
	 * 
	 * @param clip clip to be checked
	 */
	private void prepareClip(MovieClip clip) {

		// iterate all frames
		for (int i = 1; i <= clip.getFrameCount(); i++) {
			Frame frame = clip.getFrame(i);

			// iterate over all placements on frame
			Placement[] placements = frame.getPlacements();
			for (int j = 0; j < placements.length; j++) {
				Placement placement = placements[j];
				Symbol symbol = placement.getInstance().getSymbol();

				// test for field object as filter
				if (symbol instanceof EditField) {
					EditField field = (EditField) symbol;

					// handle possible font resource
					if (hasEmbeddedFonts) {
						adjustFieldPlacement(field, frame, placement);
					}
					fixFieldFont(field);

				// handle any nested movie clip
				} else if (symbol instanceof MovieClip) {
					MovieClip nested = (MovieClip) symbol;
					if (!placement.isAlteration()) {
						prepareClip(nested);
					}
				}
			}
		}
	}


	/**
	 * This matches a font with local resources.
	 * 
	 * @param field field to be fixed
	 */
	private void fixFieldFont(EditField field) {
		Font font = field.getFont();

		// test for simplified font support
		if (!useSimplifiedFonts) {
			Iterator iterator = fonts.iterator();
		
			// iterate through all loaded fonts
			while (iterator.hasNext()) {
				Font more = (Font) iterator.next();
				if (font.equals(more)) {
				
					// use the loaded font definition
					field.setFont(new Font(more.getDefinition()));
					break;
				}	
			}
		} else {
		
			// change font definition
			FontDefinition definition =
				font.getDefinition();
			FontDefinition revised = new FontDefinition(
				definition.getName(),
				definition.getAscent(),
				definition.getDescent(),
				definition.getLeading(),
				definition.isUnicode(),
				definition.isShiftJIS(),
				definition.isAnsi(),
				definition.isItalic(),
				definition.isBold(),
				definition.hasMetrics(),
				definition.uses16BitCodes(),
				definition.uses32BitOffsets());
			field.setFont(new Font(revised));
			field.setProperties(field.isSelectable(),
				field.hasBorder(), field.isHtml(),
					true, field.hasWordWrap(),
						field.isMultiline(),
			field.isPassword(), field.isEditable());
		}	
	}

	
	/**
	 * This handles transform translation details in case
	 * of a change in the text vertical location.
	 * 
	 * @param field field to be handled
	 * @param frame frame to be sized
	 * @param placement placement to be adjusted
	 */
	private void adjustFieldPlacement(
		EditField field, Frame frame, Placement placement) {
		if (field.usesSystemFont()) return;

		// handle text size change
		if (useSimplifiedFonts) {
			Transform transform =
				placement.getTransform();
			transform.setTranslateY(
				transform.getTranslateY() - 2);
		}
	}


	/**
	 * This tests whether processing is underway.
	 * 
	 * @return <code>true</code> if any resources are loading
	 */
	public static boolean isLoading() {
		return loading;
	}


	/**
	 * This sets the value for loading resources.
	 * 
	 * @param value <code>true</code> if any are loading
	 */
	public static void setLoading(boolean value) {
		loading = value;
	}


	/**
	 * This tests whether processing is halted.
	 * 
	 * @return <code>true</code> if loading is halted
	 */
	public static boolean isHalted() {
		return halted;
	}


	/**
	 * This sets the value for loading halted.
	 * 
	 * @param value <code>true</code> if loading is halted
	 */
	public static void setHalted(boolean value) {
		halted = value;
	}


	/**
	 * This tests whether processing is cancelled.
	 * 
	 * @return <code>true</code> if loading is cancelled
	 */
	public static boolean isCancelled() {
		return cancelled;
	}


	/**
	 * This sets the value for cancelled loading.
	 * 
	 * @param value <code>true</code> if loading is cancelled
	 */
	public static void setCancelled(boolean value) {
		cancelled = value;
	}


	/**
	 * This records a warning or error that has occurred.
	 * 
	 * @param warning warning to be recorded
	 */
	public static void addWarning(String warning) {
		warnings.add(warning);
	}


	/**
	 * This tests if a warning is contained.
	 * 
	 * @param warning warning to be tested
	 * @return <code>true</code> if warning is present
	 */
	public static boolean hasWarning(String warning) {
		return warnings.contains(warning);
	}


	/**
	 * This converts a string to characters, changing the
	 * character of a single character string.
	 * 
	 * @param original string to be converted
	 * @return character array of the string
	 */
	private static char[] encodeChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '\'');
		}
		return chars;
	}


	/**
	 * This decodes string from character array using
	 * a repeating five character key.
	 * 
	 * @param array character array to be decoded
	 * @return decoded string
	 */
	private static String decodeString(char[] array) {
		for (int i = 0, j = array.length; i < j; i++) {
			char next = (char) (array[i] ^
				(i % 5 == 0 ? ':' :
					(i % 5 == 1 ? 'm' : 
						(i % 5 == 2 ? '}' :
							(i % 5 == 3 ? 'M' : '\'')))));

			// store the decoded character
			array[i] = next;
		}
		return new String(array).intern();
	}


}
