/*
 * Assembles one SWF movie from the document parameters, the skin's clips and the page tree, then
 * writes the movie and its companion files into the output folder. build drives everything in a
 * fixed order. It clears the folder, configures a frame-tracking movie writer and collects
 * exported symbols and the font policy. It then appends a run of setup frames, each placing a skin
 * clip at a reserved depth with ActionScript variables, streams one frame per visible page, and
 * finally compresses or renames the temporary SWF before writing templates, resources and
 * archives. collectPages, run from setupVariables, fills the page counters, pageInfos and
 * visiblePages that the later placement methods read, so setupVariables must come before them. The
 * error buffer, the three flags and the seen-name list are static and shared with other classes
 * through the public static methods, and build resets them for each run.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.flash.Tuning;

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
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.cyravik.flash.structs.FileAttributes;
import com.cyravik.flash.structs.ScriptLimits;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.document.TextDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.actions4.SoundActions;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.swf.filter.SwfFilterWriter;
import com.lorrodor.shasta.flash.image.FrameTrackingMovie;
import com.lorrodor.shasta.rewriter.MovieRewriter;
import com.lorrodor.shasta.export.symbol.PackedPlacer;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.DataNode;
import com.lorrodor.shasta.export.FileNode;
import com.lorrodor.shasta.export.ProjectExporter;
import com.lorrodor.shasta.export.ProjectExporter2;
import com.lorrodor.shasta.export.ProjectTemplate;
import com.lorrodor.shasta.export.TextBlock;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.settings.Mp3Converter;
import com.lorrodor.shasta.skin.Alignment;
import com.lorrodor.shasta.skin.Skin;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.theme.Theme;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.ui.ShortcutCollector;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.ZipUtils;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Document3;
import com.lorrodor.shasta.view.FlagSet;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.InputFieldItem;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.KeyValueGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageGroup;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PreviewMode;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.SectionBlock;
import com.lorrodor.shasta.view.SoundSettings;
import com.lorrodor.shasta.view.SpecialTool;
import com.lorrodor.shasta.view.SwfWidget;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.view.XmlSettings;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds the output SWF with the embedded content, the skin clips,
 * scripts and text, and writes the accompanying files.
 */
public final class MovieBuilder2 implements Tuning, ActionVisitor {

    /**
     * Assigned at the end of the static block; its name is produced by the same s conversion used
     * for the constants.
     */
    private static Logger log;

    /**
     * Progress sink. build sets its maximum, it is incremented at fixed points and once per page
     * child, and build cancels it at the end.
     */
    private ProgressTask progress;
    private Document2 params;
    private AbstractItem source;
    private BaseNode sourceDoc;

    /**
     * Passed unchanged to sourceDoc.exportTo in writeResources.
     */
    private int mode;
    private File outputDir;  //where to place all finished files
    private File finalFile; //where to place the final SWF file
    private File tempFile; //where to place the temporary SWF file

    private MovieHolder content; //the actual SWFs file to be embedded.

    /**
     * Null before build writes and again after the SWF is finished, so only methods called inside
     * build's write block may use it.
     */
    private FrameTrackingMovie writer; //the object used for writing movies out.

    /**
     * Tag writer returned by writeStart; writeFrames, writeFrame, writeRemainingFrames and
     * writeEnd all need this same instance.
     */
    private SWFTagTypes tagTypes;
    /**
     * Skin taken from the decorations in build. It supplies the clip movies, anchor points,
     * insets, alignment and delay used by every placement method.
     */
    private Skin layout;
    private Dimension stageSize;
    private int frameRate;
    /**
     * Replaced with a new empty list in setupVariables; placeSoundAndMovies later places whatever
     * it holds, each clip under a numbered name.
     */
    private ArrayList<MovieClip> movieClips;
    /**
     * Number of visible pages that hasAnimation accepts, counted by collectPages.
     */
    private int visibleCount;
    /**
     * Sum over visible pages of their frame count minus one, set by collectPages.
     */
    private int frameTotal;
    /**
     * Number of visible pages, set by collectPages.
     */
    private int pageCount;
    /**
     * Sum of the page indexes of the visible pages' PageLayout children, set by collectPages.
     */
    private int frameSum;
    /**
     * Keyed by the 1-based position among visible pages, so the keys run from 1 to pageCount
     * without gaps; setupVariables and placePages look entries up by that number.
     */
    private Hashtable<Integer, BundleEntryInfo> pageInfos;
    /**
     * Milliseconds per frame derived in build; at 12 frames per second it is 83.33.
     */
    private double msPerFrame;
    /**
     * Frame count predicted by countFrames for the frames before the pages, handed to the player
     * and to the slide counter clip as a variable.
     */
    private int tagCount;
    /**
     * 1-based visible-page numbers of the selected pages, in page order; each one is also a key of
     * pageInfos.
     */
    private ArrayList<Integer> visiblePages;

    /**
     * Stage background colour given to the movie writer.
     */
    private static Color background = new Color(255, 255, 255);
    /**
     * Fully transparent colour for both the fill and the line of the slide-area rectangle.
     */
    private static AlphaColor transparent = new AlphaColor(0, 0, 0, 0);

    /**
     * Set by initLibrary. setupVariables reads it, so initLibrary must run first.
     */
    private ScriptBuilder library;
    /**
     * Reset to zero in setupVariables and advanced by nextIndex.
     */
    private int counter;
    /**
     * Next depth for a page clip. placePages takes one per page, so pages get depths 10, 11, 12
     * and so on.
     */
    private int depthStep = 10;
    /**
     * Maps export name to symbol; a later put with the same name replaces the earlier symbol.
     */
    private Hashtable<String, Symbol> exports;
    /**
     * Fonts found in the skin's extra movie, searched in insertion order by applyFont.
     */
    private ArrayList<Font> fonts;
    /**
     * When true, applyFont rebuilds every edit-field font from its own definition instead of
     * matching it against collected fonts.
     */
    private boolean useSimplifiedFont;
    /**
     * True when the skin has an extra movie; it makes prepareClip call shiftFieldPosition.
     */
    private boolean hasFontFile;

    /**
     * Written to the player as a variable in setupVariables.
     */
    private static final int pageSize = 40;
    private static final String blankValue;
    private static final int alignNone = 0;
    private static final int alignLeft = 1;
    private static final int alignRight = 2;
    /**
     * Kind codes written to the player as variables and used for the content kind and the template
     * kind.
     */
    private static final int kindZero = 0;
    private static final int kindOne = 1;
    private static final int kindTwo = 2;
    private static final int kindThree = 3;
    /**
     * Reserved depths. Each placement method switches the writer's available depth to one of these
     * for a single placement and then restores the previous value.
     */
    private static final int depthMeasure = 65524;
    private static final int depthOverlay = 65523;
    private static final int depthTop = 65522;
    private static final int depthBackground = 65521;
    private static final int depthHeader = 65520;
    private static final int depthUser = 65519;
    private static final int depthNav = 65518;
    private static final int depthFooter = 65517;
    private static final int depthMenu = 49132;
    private static final int depthText = 65515;
    private static final int depthSound = 65514;
    private static final int depthLogo = 65512;
    private static final int depthBorder = 65511;
    private static final String backgroundName;
    private static final int lineHeight = 10;
    /**
     * Character limit for the inline script variable and for each serialized chunk in
     * embedScriptText.
     */
    private static final int maxTextLength = 62000;
    private static final String stateBoth;
    private static final String stateA;
    private static final String stateNone;
    private static final String titleVar;
    private static final String urlVar;
    private static final String versionVar;
    private static final String longTextVar;
    private static final String pagePrefix;
    private static final String pageCountVar;
    private static final String pageAttr;

    /**
     * Recreated at the start of every build and logged in one block at the end. appendError needs
     * it, so it only works once a build has started.
     */
    private static TextBuilder errors;

    /**
     * Static flags shared with other classes, and build clears all three before writing. Once
     * flagC is set, placePages and build stop early.
     */
    private static boolean flagA;
    private static boolean flagB;
    private static boolean flagC;
    /**
     * Cleared at the start and end of build; addSeenName and containsSeenName extend and query it
     * in between.
     */
    private static LinkedList<String> seenNames = new LinkedList<String>();

    /**
     * Lookup table of 189 entries filled by the static block; the code refers to its entries only
     * by index.
     */
    private static final String[] strings;

    static {
        // Each named constant and each table entry is produced by running a literal through both s
        // overloads. The String overload yields characters, and the char[] overload turns them
        // back into an interned String.
        String[] values = new String[189];
        stateA = s(s(""));
        pagePrefix = s(s(""));
        pageAttr = s(s(""));
        stateNone = s(s(""));
        backgroundName = s(s(""));
        pageCountVar = s(s(""));
        blankValue = s(s(""));
        versionVar = s(s(""));
        stateBoth = s(s(""));
        titleVar = s(s(""));
        longTextVar = s(s(""));
        urlVar = s(s(""));
        values[0] = s(s(""));
        values[1] = s(s(""));
        values[2] = s(s(""));
        values[3] = s(s(""));
        values[4] = s(s(""));
        values[5] = s(s(""));
        values[6] = s(s(""));
        values[7] = s(s(""));
        values[8] = s(s(""));
        values[9] = s(s(""));
        values[10] = s(s(""));
        values[11] = s(s(""));
        values[12] = s(s(""));
        values[13] = s(s(""));
        values[14] = s(s(""));
        values[15] = s(s(""));
        values[16] = s(s(""));
        values[17] = s(s(""));
        values[18] = s(s(""));
        values[19] = s(s(""));
        values[20] = s(s(""));
        values[21] = s(s(""));
        values[22] = s(s(""));
        values[23] = s(s(""));
        values[24] = s(s(""));
        values[25] = s(s(""));
        values[26] = s(s(""));
        values[27] = s(s(""));
        values[28] = s(s(""));
        values[29] = s(s(""));
        values[30] = s(s(""));
        values[31] = s(s(""));
        values[32] = s(s(""));
        values[33] = s(s(""));
        values[34] = s(s(""));
        values[35] = s(s(""));
        values[36] = s(s(""));
        values[37] = s(s(""));
        values[38] = s(s(""));
        values[39] = s(s(""));
        values[40] = s(s(""));
        values[41] = s(s(""));
        values[42] = s(s(""));
        values[43] = s(s(""));
        values[44] = s(s(""));
        values[45] = s(s(""));
        values[46] = s(s(""));
        values[47] = s(s(""));
        values[48] = s(s(""));
        values[49] = s(s(""));
        values[50] = s(s(""));
        values[51] = s(s(""));
        values[52] = s(s(""));
        values[53] = s(s(""));
        values[54] = s(s(""));
        values[55] = s(s(""));
        values[56] = s(s(""));
        values[57] = s(s(""));
        values[58] = s(s(""));
        values[59] = s(s(""));
        values[60] = s(s(""));
        values[61] = s(s(""));
        values[62] = s(s(""));
        values[63] = s(s(""));
        values[64] = s(s(""));
        values[65] = s(s(""));
        values[66] = s(s(""));
        values[67] = s(s(""));
        values[68] = s(s(""));
        values[69] = s(s(""));
        values[70] = s(s(""));
        values[71] = s(s(""));
        values[72] = s(s(""));
        values[73] = s(s(""));
        values[74] = s(s(""));
        values[75] = s(s(""));
        values[76] = s(s(""));
        values[77] = s(s(""));
        values[78] = s(s(""));
        values[79] = s(s(""));
        values[80] = s(s(""));
        values[81] = s(s(""));
        values[82] = s(s(""));
        values[83] = s(s(""));
        values[84] = s(s(""));
        values[85] = s(s(""));
        values[86] = s(s(""));
        values[87] = s(s(""));
        values[88] = s(s(""));
        values[89] = s(s(""));
        values[90] = s(s(""));
        values[91] = s(s(""));
        values[92] = s(s(""));
        values[93] = s(s(""));
        values[94] = s(s(""));
        values[95] = s(s(""));
        values[96] = s(s(""));
        values[97] = s(s(""));
        values[98] = s(s(""));
        values[99] = s(s(""));
        values[100] = s(s(""));
        values[101] = s(s(""));
        values[102] = s(s(""));
        values[103] = s(s(""));
        values[104] = s(s(""));
        values[105] = s(s(""));
        values[106] = s(s(""));
        values[107] = s(s(""));
        values[108] = s(s(""));
        values[109] = s(s(""));
        values[110] = s(s(""));
        values[111] = s(s(""));
        values[112] = s(s(""));
        values[113] = s(s(""));
        values[114] = s(s(""));
        values[115] = s(s(""));
        values[116] = s(s(""));
        values[117] = s(s(""));
        values[118] = s(s(""));
        values[119] = s(s(""));
        values[120] = s(s(""));
        values[121] = s(s(""));
        values[122] = s(s(""));
        values[123] = s(s(""));
        values[124] = s(s(""));
        values[125] = s(s(""));
        values[126] = s(s(""));
        values[127] = s(s(""));
        values[128] = s(s(""));
        values[129] = s(s(""));
        values[130] = s(s(""));
        values[131] = s(s(""));
        values[132] = s(s(""));
        values[133] = s(s(""));
        values[134] = s(s(""));
        values[135] = s(s(""));
        values[136] = s(s(""));
        values[137] = s(s(""));
        values[138] = s(s(""));
        values[139] = s(s(""));
        values[140] = s(s(""));
        values[141] = s(s(""));
        values[142] = s(s(""));
        values[143] = s(s(""));
        values[144] = s(s(""));
        values[145] = s(s(""));
        values[146] = s(s(""));
        values[147] = s(s(""));
        values[148] = s(s(""));
        values[149] = s(s(""));
        values[150] = s(s(""));
        values[151] = s(s(""));
        values[152] = s(s(""));
        values[153] = s(s(""));
        values[154] = s(s(""));
        values[155] = s(s(""));
        values[156] = s(s(""));
        values[157] = s(s(""));
        values[158] = s(s(""));
        values[159] = s(s(""));
        values[160] = s(s(""));
        values[161] = s(s(""));
        values[162] = s(s(""));
        values[163] = s(s(""));
        values[164] = s(s(""));
        values[165] = s(s(""));
        values[166] = s(s(""));
        values[167] = s(s(""));
        values[168] = s(s(""));
        values[169] = s(s(""));
        values[170] = s(s(""));
        values[171] = s(s(""));
        values[172] = s(s(""));
        values[173] = s(s(""));
        values[174] = s(s(""));
        values[175] = s(s(""));
        values[176] = s(s(""));
        values[177] = s(s(""));
        values[178] = s(s(""));
        values[179] = s(s(""));
        values[180] = s(s(""));
        values[181] = s(s(""));
        values[182] = s(s(""));
        values[183] = s(s(""));
        values[184] = s(s(""));
        values[185] = s(s(""));
        values[186] = s(s(""));
        values[187] = s(s(""));
        values[188] = s(s(""));
        // The table is published only after every entry has been set.
        strings = values;
        log = LoggerFactory.getLogger(s(s("")));
    }


    /**
     * Stores the inputs and derives the final and temporary output files inside outputDir from the
     * data file name; the temporary name adds a suffix from the table. Layout, stage size and
     * frame rate are read later, in build, not here.
     */
    public MovieBuilder2( ProgressTask progress, MovieHolder content,  Document2 params,
                          AbstractItem source, BaseNode sourceDoc, int mode, File outputDir ) {
        this.progress = progress;
        this.content = content;
        this.params = params;
        this.source = source;
        this.sourceDoc = sourceDoc;
        this.outputDir = outputDir;

        finalFile = new File(this.outputDir, params.getDataFileName()); //final output file
        tempFile = new File(this.outputDir, params.getDataFileName()+strings[115] ); //temporary file for SWF output
        exports = new Hashtable<String, Symbol>();
        fonts = new ArrayList<Font>();
        this.mode = mode;
    }


    /**
     * Writes every frame into tempFile, then moves or compresses it to finalFile and writes the
     * companion files. An exception from the write block propagates after the writer is cleared. A
     * set flagC ends the run after the SWF is written but before it is moved.
     */
    public void build() throws Exception {
        // The stop flag is read once on entry; the main path below is the one taken when it is
        // zero.
        int flag = LoggerFactory.stopFlag;
        long startTime = System.currentTimeMillis();
        int totalSlides = params.getItems3().getChildCount();
        progress.setEnabled(true);
        progress.setIndeterminate(false);
        // The maximum leaves room for one increment per page child from placePages plus the fixed
        // increments after library setup, after writing and after packaging.
        progress.setMaximum(totalSlides + 4);

        //prepare output folder for new files.
        try {
            // A failed delete is only logged. The finally block recreates the folder either way,
            // so the run continues with whatever is left inside.
            FileUtils.deleteContents( outputDir );
        }
        catch ( Exception ex ) {
            log.info( strings[21] );
        }
        finally {
            outputDir.mkdirs();
        }

        log.info(strings[15]+outputDir);
        // A fresh buffer per run, so errors from an earlier build are not reported again.
        errors = new TextBuilder(new StringBuffer());
        Locale uiLocale = params.getDrawings().getLocale();
        // When neither the document's locale nor the locale it resolves to is supported, the
        // locale manager is reset.
        if ( !OperationManager.getInstance().isLocaleSupported(uiLocale)) {
            Locale otherLocale = LocaleManager.getInstance().resolveLocale(uiLocale);
            if ( !OperationManager.getInstance().isLocaleSupported(otherLocale) ) {
                LocaleManager.getInstance().reset();
            }
        }
        layout = params.getDecorations().getSkin();
        stageSize = params.getSize();
        frameRate = params.getBounds().getFrameRate();
        // A frame rate of zero gives an infinite value here rather than an exception, because the
        // dividend is a double.
        msPerFrame = 1000.0 / frameRate;
        visibleCount = 0;
        // Computed before any frame is written so that setupVariables can publish it. Through
        // getRootPath it relies on finalFile, which the constructor sets.
        tagCount = countFrames();

        // create new SWF and set its background
        FileAttributes fileAttrs = new FileAttributes(false,
                !params.getBounds().isNetworkAllowed());
        writer = new FrameTrackingMovie( stageSize.width, stageSize.height, 
                frameRate, 8, background );
        // The movie is always written uncompressed; compression, when requested, is a separate
        // pass in compressOutput.
        writer.setCompressed(false);
        writer.setFileAttributes(fileAttrs);

        // An optional system property overrides the script limits. A non-numeric value makes
        // Integer.valueOf throw, which ends the build before the file is opened.
        String scriptLimit = System.getProperty(strings[18]);
        if (scriptLimit != null) {
            log.debug(strings[16]+scriptLimit);
            ScriptLimits limits = new ScriptLimits(256,Integer.valueOf(scriptLimit));
            writer.setScriptLimits(limits);
        }

        // The finally block drops the writer whether or not writing succeeds; an exception still
        // propagates to the caller.
        try {
            // Static state left by a previous run is cleared here.
            setFlagC(false);
            setFlagB(false);
            setFlagA(false);
            seenNames.clear();
            // Must run before any skin clip is prepared, because it sets the font flags that
            // prepareClip reads. It also exports the collected symbols through the writer created
            // above.
            initLocale();
           
            // Opens the temporary file; the returned tag writer is kept for every later write.
            tagTypes = writer.writeStart(tempFile.getPath());
            initLibrary();
            progress.incrementCount();

            // Each call below appends its own frame, some only under conditions; countFrames
            // counts those conditions to predict the frame total.
            placeBorderFrame();
            // Must stay before placeSlideCounter, placeMenuClip and placePages, which read the
            // counters and page tables that collectPages fills here.
            setupVariables();
            placeBannerClip();
            addActionFrames();
            placeUserClip();
            placeSlideCounter();
            placeStatusClip();
            placeNavClip();

            placeHeaderMovie();
            if ( getRootPath() != null && getRootPath().length() > 0 ) {
                placeLogo();
            }
            placeWatermark();
            placeSoundAndMovies();
            placeMenuClip();
            placeTextClip();
            // Writes all setup frames gathered so far, so that each page frame can be written on
            // its own in placePages.
            writer.writeFrames(tagTypes);

            //place each slide animation as sequential dynamic layers.
            placePages();
            placeFooterMovie();
            writer.appendFrame(); //blank/end frame
            
            // Two more frames that stop the main timeline, flushed together with any pending
            // frames by writeRemainingFrames.
            writer.appendFrame().stop();
            writer.appendFrame().stop();
            writer.writeRemainingFrames(tagTypes);
            writer.writeEnd(tagTypes);
        }
        finally {
            writer = null;
        }

        // When flagC is set while pages are rendered, the run ends here. The temporary file is
        // complete but is never moved or compressed, and no companion files are written.
        if (isFlagC()) {
            log.info( strings[19] );
            return;
        }
        progress.incrementCount();

        // With compression on, compressOutput writes finalFile itself and deletes the temporary
        // file.
        if (params.getBounds().isCompressed()) {
            compressOutput();
            if (flag != 0) {
                BaseAction.toggled = !BaseAction.toggled;
                tempFile.renameTo(finalFile);
            }
        }
        else {
            tempFile.renameTo(finalFile);
        }

        // Order matters: packageArchive zips the output folder, so the other files must already
        // exist when it runs.
        writeOutputFiles();
        writeResources();
        packageArchive();
        progress.incrementCount();

        long endTime = System.currentTimeMillis();
        log.info( strings[14] + (((double) endTime - startTime) / 1000.0) + strings[17] );
        seenNames.clear();

        System.gc();
        // All errors collected through appendError during the run are logged in a single entry.
        if (errors.toString().length()!=0) {
            log.error(strings[20]+ FileUtils.lineSeparator +errors.toString());
        }
        progress.cancel();
    }


    /**
     * Compress the SWF file with an output filter.
     */
    private void compressOutput() throws IOException {
        log.debug(strings[175]);
        // Reads tempFile and writes the rewritten stream to finalFile. tempFile is deleted only
        // after the rewrite returns, so a failure leaves it in place.
        SwfFilterWriter compressor = new SwfFilterWriter(tempFile,finalFile);
        compressor.rewrite();
        // Logs both file sizes after rewriting.
        log.debug(strings[174]+tempFile.length()+""+finalFile.length());
        tempFile.delete();
    }


    /**
     * Add the first frame with a transparent rectangle covering the stage.
     */
    private void placeBorderFrame() throws IOException {
        // This is the first frame of the movie, so its actions run before those of any other setup
        // frame.
        Frame frame = writer.appendFrame();
        Actions actions = frame.actions(8);

        // In debug mode a variable is set with the three-argument form.
        if (params.getBounds().isDebugMode()) {
            actions.setActionscriptVariable(strings[91], strings[155], false);
        }

        // With propagated margins, two getURL calls are emitted, each preceded by pushing a string
        // and true.
        if (params.getMargins().isPropagated()) {
            actions.push(strings[154]);
            actions.push(true);
            actions.getURL(0,0);
            actions.push(strings[156]);
            actions.push(true);
            actions.getURL(0,3);
        }
        // end and then done are called, in this order, on every action block in this class.
        actions.end();
        actions.done();

        // transparent rectangle covering the whole stage
        Shape shape = new Shape();
        shape.defineFillStyle(new AlphaColor(0, 0, 0, 0));
        shape.defineLineStyle(0, new AlphaColor(0, 0, 0, 0));
        // Index 1 for the fill and the line refers to the single styles defined just above.
        shape.setLeftFillStyle(1);
        shape.setLineStyle(1);
        // The path traces the stage rectangle from the origin, for example 0,0 to 800,0 to 800,600
        // to 0,600 for an 800 by 600 stage.
        shape.move(0, 0);
        shape.line( stageSize.width, 0);
        shape.line( stageSize.width, stageSize.height);
        shape.line(0, stageSize.height);
        shape.line(0, 0);
        frame.placeSymbol(shape, 0, 0);
    }


    /**
     * Write the frame that initializes the ActionScript variables used by the player.
     */
    private void setupVariables() throws IOException {
        int flag = LoggerFactory.stopFlag;
        Frame frame = writer.appendFrame();
        Actions actions = frame.actions(8);
        SoundSettings sound = params.getStyle();
        TransitionSettings ui = params.getBounds();
        XmlSettings data = params.getDrawings();
        // The left offset gains the skin delay only when the header is enabled and the alignment
        // is either LEFT, or NONE with the skin disabled. For padding 10, delay 150 and LEFT the
        // result is 160. placeBackgroundShape and placePages repeat this calculation and must stay
        // in step with it.
        boolean canShiftLayout = params.getStyle().isHeaderEnabled();
        boolean enabledLayout = layout.isEnabled();
        int insetLeft = layout.getPaddingInsets().left;
        Alignment align = layout.getAlignment();
        if (canShiftLayout) {
            if (align == Alignment.NONE) {
                if (!enabledLayout) {
                    insetLeft += layout.getDelay();
                }
            }
            if (align == Alignment.LEFT) {
                insetLeft += layout.getDelay();
            }
        }
        int insetTop = layout.getPaddingInsets().top;

        // Must run before the variables below that read visibleCount, pageCount, frameSum and
        // pageInfos.
        collectPages();
        actions.setActionscriptVariable(strings[66], false);
        actions.setActionscriptVariable(strings[68], (ui.getStartEffect() != null));
        actions.setActionscriptVariable(strings[46], (ui.getEndEffect() != null));
        actions.setActionscriptVariable(strings[72], true);
        actions.setActionscriptVariable(strings[82], ui.getLoop());
        actions.setActionscriptVariable(strings[44], visibleCount);
        actions.setActionscriptVariable(strings[101], stageSize.width);
        actions.setActionscriptVariable(strings[52], stageSize.height);
        actions.setActionscriptVariable(strings[65], BaseApplication.getInstance().getVersion());
        actions.setActionscriptVariable(strings[93], LinkHandler.getInstance().buildUrl(strings[59]));
        actions.setActionscriptVariable(strings[69], blankValue);
        actions.setActionscriptVariable(strings[85], pageSize);
        actions.setActionscriptVariable(strings[57], params.getUniqueFileName());
        actions.setActionscriptVariable(strings[32], false);
        actions.setActionscriptVariable(strings[37], false);
        actions.setActionscriptVariable(strings[27], getRootPath());
        actions.setActionscriptVariable(strings[63], data.getNoticeText());
        actions.setActionscriptVariable(strings[84], tagCount);
        actions.setActionscriptVariable(strings[83], depthMenu);
        actions.setActionscriptVariable(titleVar, ui.getFrameRate());
        actions.setActionscriptVariable(urlVar, sound.getTitle());
        actions.setActionscriptVariable(versionVar, sound.getVersion());
        // True when the script library found at least one element id.
        actions.setActionscriptVariable(strings[75], library.getElementIds().size() != 0);
        actions.setActionscriptVariable(strings[91], strings[34], !ui.isDebugMode());

        // The interval is converted to passes per minute and truncated: 1500 ms gives 40, anything
        // above 60000 ms gives 0, and 0 ms gives an infinite quotient that the int cast turns into
        // Integer.MAX_VALUE.
        double interval = params.getSections().getIntervalMs();
        int passesPerMinute = (int) ( 1.0 / (interval/60000.0) );
        actions.setActionscriptVariable(strings[42], passesPerMinute);
        actions.setActionscriptVariable(strings[38], ui.getLayoutFlag());

        int contentKind;
        int kindTemplate = kindZero;
        int exportType = kindZero;
        int drawingType = kindZero;
        // Snapshot of frameSum taken after collectPages and reused for several variables below.
        final int exportedFrameSum = frameSum;

        // The checks run in this order and the first match wins. TextBlock or DataNode gives kind
        // two. ProjectTemplate or FileNode gives kind one, with template kind one for
        // ProjectTemplate, two for ProjectExporter and three for ProjectExporter2. Anything else
        // gives kind zero. A source that passes the ProjectTemplate test keeps template kind one
        // even if it would also pass a later test.
        decide: {
            if ( sourceDoc instanceof TextBlock ) {
                contentKind = kindTwo;
                if (flag == 0) { break decide; }
            }
            if ( sourceDoc instanceof DataNode ) {
                contentKind = kindTwo;
                if (flag == 0) { break decide; }
            }
            if ( sourceDoc instanceof ProjectTemplate || sourceDoc instanceof FileNode ) {
                contentKind = kindOne;
                if ( sourceDoc instanceof ProjectTemplate) {
                    kindTemplate = kindOne;
                    if (flag == 0) { break decide; }
                }
                if ( sourceDoc instanceof ProjectExporter) {
                    kindTemplate = kindTwo;
                    if (flag == 0) { break decide; }
                }
                if ( sourceDoc instanceof ProjectExporter2) {
                    kindTemplate = kindThree;
                    if (flag != 0) {
                        contentKind = kindZero;
                    }
                }
            }
            else {
                contentKind = kindZero;
            }
        }

        boolean playing = sound.isEnabled();
        int volume = sound.getVolumePercent();
        actions.setActionscriptVariable(strings[70], playing);
        // Integer division, so 2500 ms is sent as 2.
        actions.setActionscriptVariable(strings[86], sound.getDurationMs()/1000);
        log.debug(strings[43]+sound.getDurationMs());
        actions.setActionscriptVariable(strings[61], true);
        // The kind codes themselves are published, so player scripts can compare them with the
        // content and template kinds set below.
        actions.setActionscriptVariable(strings[88], kindZero);
        actions.setActionscriptVariable(strings[47], kindOne);
        actions.setActionscriptVariable(strings[73], kindTwo);
        actions.setActionscriptVariable(strings[98], kindZero);
        actions.setActionscriptVariable(strings[36], kindOne);
        actions.setActionscriptVariable(strings[94], kindTwo);
        actions.setActionscriptVariable(strings[90], kindThree);
        actions.setActionscriptVariable(strings[25], contentKind);
        actions.setActionscriptVariable(strings[80], kindTemplate);
        actions.setActionscriptVariable(strings[45], sound.getMode());
        // getXml must not return null, because its length is read directly.
        String script = sourceDoc.getXml();
        // A script of maxTextLength characters or more is not stored inline but split into clips
        // by embedScriptText; exactly 62000 characters already takes the split path.
        actions.setActionscriptVariable(longTextVar, (script.length() >= maxTextLength));
        if (script.length() < maxTextLength) {
            actions.setActionscriptVariable(strings[49], script);
            if (flag != 0) {
                embedScriptText(script, frame, actions);
            }
        }
        else {
            embedScriptText(script, frame, actions);
        }

        // Rounded up: a frame sum of 45 at volume 50 gives 22.5 and then 23.
        int endFrame = (int)Math.ceil(exportedFrameSum *(volume/100.0));
        actions.setActionscriptVariable(strings[50], endFrame);
        actions.setActionscriptVariable(strings[67], exportedFrameSum);
        actions.setActionscriptVariable(strings[55], 100);
        actions.setActionscriptVariable(strings[97], 100);
        actions.setActionscriptVariable(strings[81], sound.getQuality());
        actions.setActionscriptVariable(strings[35], pageCount);
        actions.setActionscriptVariable(strings[100], 2);
        actions.setActionscriptVariable(strings[30], frameTotal);
        actions.setActionscriptVariable(strings[26], 1);
        actions.setActionscriptVariable(strings[89], 1);

        // Page sizes are pushed in visible-page order, which relies on the pageInfos keys running
        // from 1 without gaps.
        actions.createArray(strings[40]);
        fill: {
            for (int i=1; i<=pageInfos.size(); i++) {
                BundleEntryInfo info = pageInfos.get(i);
                actions.pushToArray(strings[40], info.getSize());
                if (flag != 0) { break fill; }
            }
            actions.setActionscriptVariable(strings[87], params.getItems3().getChildCount());
            actions.setActionscriptVariable(strings[33], exportedFrameSum);
            actions.setActionscriptVariable(strings[51], endFrame);
            actions.setActionscriptVariable(strings[96], volume);
            actions.setActionscriptVariable(strings[54], stageSize.width);
            actions.setActionscriptVariable(strings[79], stageSize.height);
            actions.setActionscriptVariable(strings[48], params.getWidth());
            actions.setActionscriptVariable(strings[60], params.getHeight());
            actions.setActionscriptVariable(strings[28], insetLeft);
            actions.setActionscriptVariable(strings[71], insetTop);
            actions.setActionscriptVariable(strings[95], params.getUniqueFileName());
            actions.setActionscriptVariable(strings[92], params.getPadding());
            actions.setActionscriptVariable(strings[74], params.getOpacity());

            actions.setActionscriptVariable(strings[41], params.getHeader().getTitle());
            actions.setActionscriptVariable(strings[58], params.getHeader().getSource());
            actions.setActionscriptVariable(strings[76], params.getHeader().getText());
            actions.setActionscriptVariable(strings[56], params.getHeader().getCode());
            actions.setActionscriptVariable(strings[31], params.getHeader().getPath());
            actions.setActionscriptVariable(strings[29], params.getHeader().getFormat());
            actions.setActionscriptVariable(strings[62], params.getDrawings().getLocale().toString());
            actions.setActionscriptVariable(strings[53], params.getDrawings().getLocale().getDisplayName());
            actions.setActionscriptVariable(strings[39], sound.getDurationMs());
            actions.setActionscriptVariable(strings[78], BaseApplication.getInstance().getFullTitle());
            actions.setActionscriptVariable(strings[64], visibleCount);

            // A fresh list and counter for this run, set before the sound handler runs and before
            // placeSoundAndMovies places the list's clips.
            movieClips = new ArrayList<MovieClip>();
            counter = 0;
            actions.createArray(strings[99]);
        }
        // The handler receives this builder. Any exception from it is recorded with appendError,
        // and the frame is still completed.
        SoundActions soundHandler = new SoundActions(this);
        try {
            soundHandler.handle(actions, 11);
        }
        catch (Exception ex) {
            appendError(strings[77]);
        }

        actions.end();
        actions.done();
    }


    /**
     * Split the XML into documents of limited size and place each of them
     * as a variable in its own MovieClip.
     */
    private void embedScriptText(String value, Frame frame, Actions actions) throws IOException {
        int flag = LoggerFactory.stopFlag;
        Document script;
        SAXBuilder parser = new SAXBuilder();

        try {
            // On a parse error the method returns without placing any chunk and without setting
            // the chunk-count variable.
            script = parser.build(new StringReader(value));
        }
        catch (JDOMException ex) {
            log.debug(strings[1]);
            return;
        }
        ArrayList<Document> documents = new ArrayList<Document>();

        Element root = script.getRootElement();
        List list = root.getChildren();
        // The raw format keeps the text unchanged and the declaration is left out, so chunk
        // lengths count only element content.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(strings[0]).setOmitDeclaration(true));
        // Each chunk gets its own copy of the root's name and attributes, so every chunk parses as
        // a standalone document.
        Element current = copyElementShell(root);
        Document document = new Document(current);
        Iterator iter = list.iterator();

        //create a limit on the size of each XML file associated with a MC.
        int size;
        // Children are added one at a time, and the whole chunk is serialized again after each
        // addition to measure it. When the length passes maxTextLength, the last child is moved
        // into a new chunk. A single child longer than the limit therefore ends up alone in an
        // oversized chunk, and if that is the first child, an empty chunk is stored before it.
        split: {
            while (iter.hasNext()) {
                // Cloning leaves the parsed document unchanged, since a JDOM element can have only
                // one parent.
                Element element = (Element) ((Element) iter.next()).clone();
                current.addContent(element);

                StringWriter stringWriter = new StringWriter();
                outputter.output(current, stringWriter);
                size = stringWriter.toString().length();
                if (flag != 0) { break split; }
                if ( size > maxTextLength ) {
                    current.removeContent(element);
                    documents.add(document);
                    current = copyElementShell(root);
                    document = new Document(current);
                    current.addContent(element);
                }
            }
            // The open chunk is stored after the loop, so a root without children still yields one
            // empty chunk.
            documents.add(document);
            // size is reused as the starting number for the chunk clip names, so the names start
            // at suffix 0.
            size = 0;
        }

        // A local counter that hides the field of the same name; the field is not advanced here.
        int counter = size;
        int number = 1;
        iter = documents.iterator();
        while (iter.hasNext()) {
            Document doc = (Document) iter.next();
            // Each chunk root is tagged with its position and the total chunk count before it is
            // serialized.
            doc.getRootElement().setAttribute(pageAttr, number+""+documents.size());
            number++;
            StringWriter stringWriter = new StringWriter();
            outputter.output(doc,stringWriter);

            // Each chunk travels in its own one-frame clip that holds the serialized XML in a
            // variable. The clip is placed in the setup frame under the page prefix plus its
            // number.
            MovieClip clip = new MovieClip();
            Actions slideActions = clip.appendFrame().actions(8);
            slideActions.setActionscriptVariable(strings[2], stringWriter.toString());
            slideActions.end();
            slideActions.done();
            String pageName = pagePrefix+(counter++);
            frame.placeMovieClip(clip, null, null, pageName, null);
            if (flag != 0) { return; }
        }

        int total = documents.size();
        // The player reads the number of chunks from this variable.
        actions.setActionscriptVariable(pageCountVar, total);
    }


    /**
     * Create an empty copy of the element with its name and attributes.
     */
    private Element copyElementShell( Element source ) {
        // Copies only the name and each attribute's name and value; children, text and namespaces
        // are not carried over.
        int flag = LoggerFactory.stopFlag;
        // Constructing the element from its name alone leaves the copy without a namespace.
        Element clone = new Element(source.getName());

        List attributesList = source.getAttributes();
        Iterator iterator = attributesList.iterator();
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            // The two-string setAttribute creates attributes without a namespace.
            clone.setAttribute(
                attribute.getName(), attribute.getValue());
            if (flag != 0) { break; }
        }

        return (clone);
    }


    /**
     * Collect the exported symbols and decide how fonts are handled for the locale.
     */
    private void initLocale() throws IOException {
        // Only those exports of the content movie whose names begin with the table prefix are
        // taken.
        collectPrefixedSymbols( content.getMovie() );

        //initialize all the flags
        useSimplifiedFont = false;
        hasFontFile = false;

        Locale fileLocale = params.getDrawings().getLocale();
        // Locale.equals compares language, country and variant. zh_CN and zh_TW therefore match
        // the Chinese constants, while ja_JP or ko_KR would not match the language-only Japanese
        // and Korean constants.
        if ( fileLocale.equals( Locale.SIMPLIFIED_CHINESE ) ||
             fileLocale.equals( Locale.TRADITIONAL_CHINESE ) ||
             fileLocale.equals( Locale.KOREAN ) ||
             fileLocale.equals( Locale.JAPANESE ) ||
             fileLocale.equals( new Locale(strings[180]) ) ) {
            useSimplifiedFont = true;
            log.debug( strings[178] );
        }
        log.debug(strings[182] + params.getDecorations().isLegacy());
        
        // Outside those locales, simplified fonts are used unless the decorations are legacy, so
        // only a legacy run with a non-matching locale keeps matching against collected fonts.
        if ( !useSimplifiedFont ) {
           useSimplifiedFont = !params.getDecorations().isLegacy();
        }
        
        //analyze font usage
        if ( layout.getExtraMovie() != null ) {
            log.debug(strings[177]);
            if ( !useSimplifiedFont ) {
                collectAllSymbols( layout.getExtraMovie() );
            }
            hasFontFile = true;
        }

        log.debug(strings[181] + useSimplifiedFont );
        log.debug(strings[179] + hasFontFile );
        // Writes all collected exports through the movie writer, which build has already created.
        exportSymbols();
    }


    /**
     * Add a frame for each frame's actions from the content.
     */
    private void addActionFrames() throws IOException {
        int flag = LoggerFactory.stopFlag;

        // Appends one new frame per content action list, in the order the content returns them;
        // the action objects are attached as they are, not rebuilt.
        for (Actions actions : content.getFrameActions()) {
            Frame frame = writer.appendFrame();
            frame.setActions(actions);
            if (flag != 0) { return; }
        }
    }


    /**
     * Build the script library for the current document.
     */
    private void initLibrary() {
        // Must run before setupVariables, which reads the element ids of the result.
        library = ShortcutCollector.collect(params);
    }


    /**
     * Add the clip from the skin's up movie when the sound is enabled.
     */
    private void placeUserClip() throws IOException {
        SoundSettings sound = params.getStyle();
        boolean playing = sound.isEnabled();
        String soundName = sound.getSourceName();

        // Without enabled sound no frame is added; countFrames counts this frame under the same
        // condition.
        if ( !playing ) {
            return;
        }
        Movie movie = layout.getUpMovie();
        Point location = layout.getUpPoint();
        // The named symbol must exist in the skin's up movie and be a MovieClip, otherwise the
        // cast fails.
        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[111]);
        // Fonts are adjusted on the skin's own clip before it is copied.
        prepareClip( source );
        MovieClip target = ShapeFactory.copyClip( source, true, true );
        XmlSettings data = params.getDrawings();

        // The variables go into the first frame of the copy, not into the skin's clip.
        Actions actions = target.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[3], data.getTitle());
        actions.setActionscriptVariable(strings[113], data.getSubtitle());
        actions.setActionscriptVariable(strings[114], data.getHeading());
        actions.setActionscriptVariable(strings[110], data.getSummary());
        actions.setActionscriptVariable(strings[109], data.getFooter());
        actions.setActionscriptVariable(strings[112], soundName);
        actions.setActionscriptVariable(strings[4], true);
        actions.end();
        actions.done();

        // The available depth is switched to the reserved depth for this one placement and
        // restored afterwards, so later automatic depths continue from where they were.
        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthUser);
        // Centres the clip's anchor point: an 800 by 600 stage with an anchor at 100,50 gives a
        // translation of 300,250.
        frame.placeMovieClip( target, new Transform(
            (stageSize.width/2)-location.x,
            (stageSize.height/2)-location.y ),
        null, strings[111], null);
        writer.setAvailableDepth(saveDepth);
        // Stops the main timeline on this frame.
        frame.stop();
    }


    /**
     * Count the frames that are added before the slides.
     */
    private int countFrames() {
        // Starts from eight, then adds one for each optional setup frame and one per content
        // action list. With a start effect, the header enabled and three content action lists, the
        // result is 8 + 2 + 3 = 13.
        int frames = 8;
        if ( params.getBounds().getStartEffect() != null ) {
            frames++;
        }
        if ( getRootPath() != null && getRootPath().length() > 0 ) {
            frames++;
        }
        // The same condition placeSoundAndMovies uses for its audio frame.
        if ( ( params.getStyle().getSoundItem() != null ) &&
             ( params.getLayout() != AudioQuality.OFF ) ) {
            frames++;
        }
        if ( params.getStyle().isHeaderEnabled() ) {
            frames++;
        }
        if ( params.getStyle().isEnabled() ) {
            frames++;
        }
        if ( params.getBounds().getMode() != ResizeMode.NONE ) {
            frames++;
        }
        return frames + content.getFrameActions().size();
    }


    /**
     * Add the clip from the skin's over movie, set up with the slide count.
     */
    private void placeSlideCounter() throws IOException {
        int flag = LoggerFactory.stopFlag;
        TransitionSettings ui = params.getBounds();
        // With no resize mode there is no counter clip and no frame.
        if ( ui.getMode() == ResizeMode.NONE ) {
            return;
        }
        Movie movie = layout.getOverMovie();
        Point location = layout.getOverPoint();
        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[187]);
        prepareClip( source );
        MovieClip target = ShapeFactory.copyClip( source, true, true );
        int slideCount = 0;
        // ALL uses every visible page and SLIDE uses the configured step. PERCENTAGE takes a
        // truncated share of the pages, clamped to at least 1 and at most pageCount: 30 percent of
        // 7 pages gives 2, and 5 percent of 7 gives 0 and then 1.
        if ( ui.getMode() == ResizeMode.ALL ) {
            slideCount = pageCount;
        }
        if ( ui.getMode() == ResizeMode.SLIDE ) {
            slideCount = ui.getSlideStep();
        }
        percent: if ( ui.getMode() == ResizeMode.PERCENTAGE ) {
            slideCount = pageCount * ui.getPercentage() / 100;
            // On the main path the lower clamp leaves the block at once, so with zero pages the
            // count is 1 even though that exceeds pageCount.
            if ( slideCount < 1 ) {
                slideCount = 1;
                if (flag == 0) { break percent; }
            }
            if ( slideCount > pageCount ) {
                slideCount = pageCount;
            }
        }

        Actions actions = target.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[4], true);
        actions.setActionscriptVariable(strings[184], slideCount);
        actions.setObjectToVariable(strings[186], strings[188]);
        // The predicted number of setup frames is passed to the clip as well.
        actions.setActionscriptVariable(strings[185], tagCount);
        actions.end();
        actions.done();

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthHeader);
        frame.placeMovieClip( target, new Transform(
            (stageSize.width/2)-location.x,
            (stageSize.height/2)-location.y ),
        null, strings[187], null);
        writer.setAvailableDepth(saveDepth);
        frame.stop();
    }


    /**
     * Add the clip from the skin's down movie with the application and header values.
     */
    private void placeStatusClip() throws IOException {
        Movie movie = layout.getDownMovie();
        Point location = layout.getDownPoint();
        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[169]);
        prepareClip( source );
        MovieClip target = ShapeFactory.copyClip( source, true, true );

        Actions actions = target.getFrame(1).actions(8);
        BaseApplication base = BaseApplication.getInstance();
        XmlItem head = params.getHeader();
        XmlSettings data = params.getDrawings();

        // The application description and the version are joined with a space.
        actions.setActionscriptVariable(strings[168], base.getFullDescription()+ " " +base.getVersion());
        actions.setActionscriptVariable(strings[4], true);
        actions.setActionscriptVariable(strings[173], head.getTitle());
        actions.setActionscriptVariable(strings[172], head.getSource());
        actions.setActionscriptVariable(strings[171], head.getCode());
        actions.setActionscriptVariable(strings[167], head.getFormat());
        actions.setActionscriptVariable(strings[166], head.getText());
        actions.setActionscriptVariable(strings[170], data.getLabelText());
        // Only the clip's own timeline stops at its first frame; unlike placeUserClip, the main
        // timeline is not stopped here.
        actions.stop();
        actions.end();
        actions.done();

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthNav);
        frame.placeMovieClip( target, new Transform(
            (stageSize.width/2)-location.x,
            (stageSize.height/2)-location.y ),
        null, strings[169], null);
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Add the clip from the skin's focus movie with the text values.
     */
    private void placeNavClip() throws IOException {
        Movie movie = layout.getFocusMovie();
        Point location = layout.getFocusPoint();
        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[121]);
        prepareClip( source );
        MovieClip target = ShapeFactory.copyClip( source, true, true );

        Actions actions = target.getFrame(1).actions(8);
        XmlSettings data = params.getDrawings();

        actions.setActionscriptVariable(strings[4], true);
        actions.setActionscriptVariable(strings[3], data.getHint());
        actions.setActionscriptVariable(strings[118], data.getLabel());
        actions.setActionscriptVariable(strings[119], data.getPrompt());
        actions.setActionscriptVariable(strings[123], data.getMessage());
        actions.setActionscriptVariable(strings[124], data.getNotice());
        actions.setActionscriptVariable(strings[126], data.getWarning());
        actions.setActionscriptVariable(strings[117], data.getError());
        actions.setActionscriptVariable(strings[125], data.getStatus());
        actions.setActionscriptVariable(strings[7], data.getHelpText());
        actions.setActionscriptVariable(strings[120], data.getDetail());
        actions.setActionscriptVariable(strings[122], params.getStyle().getLabel());
        // As in placeStatusClip, only the clip's timeline is stopped, and the clip goes to its own
        // reserved depth below.
        actions.stop();
        actions.end();
        actions.done();

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthFooter);
        frame.placeMovieClip( target, new Transform(
            (stageSize.width/2)-location.x,
            (stageSize.height/2)-location.y ),
        null, strings[121], null);
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Add the user's own header movie, centred on the stage.
     */
    private void placeHeaderMovie() throws IOException {
        SwfDocument doc = params.getBounds().getStartEffect();
        // No start effect means no header frame, matching countFrames.
        if ( doc == null ) {
            return;
        }
        // The user's SWF is rebuilt from its bytes on every build.
        Movie movie = MovieRewriter.rewriteMovie( new ByteArrayInputStream(doc.getBytes()) );
        // The half sizes centre the movie: a 400 by 300 movie on an 800 by 600 stage is placed at
        // 200,150.
        int halfWidth = movie.getWidth() / 2;
        int halfHeight = movie.getHeight() / 2;

        MovieClip source = ShapeFactory.copyMovie( movie, true, false );
        Actions actions = source.getFrame(1).actions(8);
        // The header movie's first frame gets the same variable that the skin clips set, but with
        // false.
        actions.setActionscriptVariable(strings[4], false);
        actions.end();
        actions.done();

        //copy the header clip actions into an appended frame
        MovieClip header = content.getHeaderClip();
        // The actions of the content header clip's first frame run after the user's frames,
        // because they are placed in a frame appended to the copy.
        Frame copy = source.appendFrame();
        ShapeFactory.copyActions( header.getFrame(1), copy );

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthTop);
        frame.placeMovieClip( source, new Transform(
            (stageSize.width/2)-halfWidth,
            (stageSize.height/2)-halfHeight ),
        null, strings[128], null);
        writer.setAvailableDepth(saveDepth);
        // Stops the main timeline on the header frame.
        frame.stop();
    }


    /**
     * Add the clip from the skin's disabled movie with the list of marked pages.
     */
    private void placeMenuClip() throws IOException {
        int flag = LoggerFactory.stopFlag;
        // Runs only with the header enabled, matching countFrames.
        if (!params.getStyle().isHeaderEnabled()) {
            return;
        }
        Movie movie = layout.getDisabledMovie();
        Insets offsets = layout.getBorderInsets();
        boolean enabledLayout = layout.isEnabled();
        int randomX = 0;

        // With the skin enabled, the x offset is the delay plus the left border, and the alignment
        // is ignored. Otherwise LEFT and IN use the left border, RIGHT uses the slide width plus
        // the left border, and NONE uses the delay. For RIGHT with width 640 and border 20, the
        // clip sits at 660.
        position: {
            if (enabledLayout) {
                randomX += layout.getDelay() + offsets.left;
                if (flag == 0) { break position; }
            }
            Alignment alignment = layout.getAlignment();
            if (alignment == Alignment.LEFT) {
                randomX = offsets.left;
            }
            if (alignment == Alignment.IN) {
                randomX = offsets.left;
            }
            if (alignment == Alignment.RIGHT) {
                randomX = params.getWidth() + offsets.left;
            }
            if (alignment == Alignment.NONE) {
                randomX = layout.getDelay();
            }
            log.debug(strings[141]+randomX);
        }

        SoundSettings sound = params.getStyle();
        // The state is none by default, A when the alternate layout is on, and both when it is
        // also extended.
        String state = stateNone;
        if (sound.isAltLayout()) {
            state = stateA;
            if (sound.isExtended()) {
                state = stateBoth;
            }
        }
        boolean sticky = sound.isSticky();

        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[152]);
        prepareClip( source );
        MovieClip target = ShapeFactory.copyClip( source, true, true );
        XmlSettings data = params.getDrawings();

        Actions actions = target.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[136], state);
        actions.setActionscriptVariable(strings[145], sticky);
        actions.setActionscriptVariable(strings[139], data.getCaption());
        actions.setActionscriptVariable(strings[147], data.getTooltip());
        actions.setActionscriptVariable(strings[150], offsets.top);
        actions.setActionscriptVariable(strings[143], offsets.bottom);
        actions.setActionscriptVariable(strings[149], offsets.left);
        actions.setActionscriptVariable(strings[142], offsets.right);

        // One object per selected page is pushed into the array, carrying the page label, its
        // number and its offset.
        actions.createArray(strings[140]);
        int index = 0;
        int saveDepth;
        while (true) {
            if (index < visiblePages.size()) {
                int i = visiblePages.get(index);
                actions.createObject(strings[146]);
                actions.setActionscriptVariable(strings[146], strings[153], null);
                // Every number in visiblePages is a key of pageInfos, because collectPages adds
                // both for the same page.
                actions.setActionscriptVariable(strings[146], strings[144], pageInfos.get(i).getLabel());
                actions.setActionscriptVariable(strings[146], strings[148], i);
                int index2 = 0;
                boolean known = pageInfos.containsKey(i);
                if (flag != 0) {
                    saveDepth = known ? 1 : 0;
                    break;
                }
                // On the main path this lookup always succeeds for the same reason; 0 remains the
                // fallback.
                if (known) {
                    index2 = pageInfos.get(i).getOffset();
                }
                actions.setActionscriptVariable(strings[146],strings[151], index2);
                actions.pushObjectToArray(strings[140], strings[146]);
                index++;
                continue;
            }
            // Once every page is pushed, the actions are closed and the current depth is saved
            // before the frame is appended.
            actions.end();
            actions.done();
            saveDepth = writer.getAvailableDepth();
            break;
        }

        Frame frame = writer.appendFrame();
        // The clip gets its reserved depth and is placed at randomX along the top edge.
        writer.setAvailableDepth(depthSound);
        frame.placeMovieClip( target, new Transform(
            randomX,0 ),
        null, strings[152], null);
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Add the clip from the skin's release movie, followed by the background shape.
     */
    private void placeTextClip() throws IOException {
        MovieClip source = (MovieClip) layout.getReleaseMovie().findExportedSymbol(strings[137]);
        prepareClip(source);
        MovieClip target = ShapeFactory.copyClip( source, true, true );
        boolean canShiftLayout = params.getStyle().isHeaderEnabled();
        boolean enabledLayout = layout.isEnabled();
        Alignment align = layout.getAlignment();
        // Unlike the other copies of this calculation, the offset starts at 0 rather than at the
        // skin's left padding.
        int insetLeft = 0;
        if (canShiftLayout) {
            if (align == Alignment.NONE) {
                if (!enabledLayout) {
                    insetLeft += layout.getDelay();
                }
            }
            if (align == Alignment.LEFT) {
                insetLeft += layout.getDelay();
            }
        }

        boolean showBorder = false;
        boolean showCounter = false;
        boolean loopSound = false;
        SoundSettings sound = params.getStyle();
        String state = stateNone;
        // Looping, border and counter are turned on only when the alternate layout is both on and
        // extended.
        if (sound.isAltLayout()) {
            state = stateA;
            if (sound.isExtended()) {
                state = stateBoth;
                loopSound = sound.isLooping();
                showBorder = sound.isShowBorder();
                showCounter = sound.isShowCounter();
            }
        }

        Actions actions = target.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[136], state);
        actions.setActionscriptVariable(strings[138], canShiftLayout);
        actions.setActionscriptVariable(strings[132], insetLeft);
        actions.setActionscriptVariable(strings[133], params.getPadding());
        actions.setActionscriptVariable(strings[122], params.getStyle().getLabel());
        actions.setActionscriptVariable(strings[135], showBorder);
        actions.setActionscriptVariable(strings[131], loopSound);
        actions.setActionscriptVariable(strings[134], showCounter);
        actions.end();
        actions.done();

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthText);
        frame.placeMovieClip( target, new Transform(insetLeft,0), null, strings[137], null );
        writer.setAvailableDepth( saveDepth );
        // The slide-area background rectangle goes into the same frame.
        placeBackgroundShape( frame );
    }


    /**
     * Add a transparent rectangle the size of the slide area.
     */
    private void placeBackgroundShape( Frame frame ) {
        // The same offset calculation as in setupVariables, so the rectangle lines up with the
        // page clips placed in placePages.
        int insetLeft = layout.getPaddingInsets().left;
        boolean canShiftLayout = params.getStyle().isHeaderEnabled();
        boolean enabledLayout = layout.isEnabled();
        Alignment align = layout.getAlignment();
        if (canShiftLayout) {
            if (align == Alignment.NONE) {
                if (!enabledLayout) {
                    insetLeft += layout.getDelay();
                }
            }
            if (align == Alignment.LEFT) {
                insetLeft += layout.getDelay();
            }
        }
        int insetTop = layout.getPaddingInsets().top;

        // A fully transparent rectangle sized to the slide area rather than to the stage.
        Shape rectangle = new Shape();
        rectangle.defineFillStyle(transparent);
        rectangle.setLeftFillStyle(1);
        rectangle.defineLineStyle(0, transparent);
        rectangle.setLineStyle(1);
        rectangle.move(0, 0);
        rectangle.line(params.getWidth(), 0);
        rectangle.line(params.getWidth(), params.getHeight());
        rectangle.line(0, params.getHeight());
        rectangle.line(0, 0);

        // Wrapped in a one-frame clip so that it can be placed by name at a reserved depth.
        MovieClip target = new MovieClip();
        Frame controlFrame = target.appendFrame();
        controlFrame.placeSymbol(rectangle, 0, 0);

        int saveDepth = writer.getAvailableDepth();
        writer.setAvailableDepth(depthBorder);
        frame.placeMovieClip( target, new Transform(
                insetLeft,insetTop), null, backgroundName, null );
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Render each visible page and write it to the SWF as its own frame.
     */
    private void placePages() throws Exception {
        int flag = LoggerFactory.stopFlag;

        int insetLeft = layout.getPaddingInsets().left;
        boolean canShiftLayout = params.getStyle().isHeaderEnabled();
        boolean enabledLayout = layout.isEnabled();
        Alignment align = layout.getAlignment();
        if ( canShiftLayout ) {
            if (align == Alignment.NONE) {
                if (!enabledLayout) {
                    insetLeft += layout.getDelay();
                }
            }
            if (align == Alignment.LEFT) {
                insetLeft += layout.getDelay();
            }
        }
        int insetTop = layout.getPaddingInsets().top;

        // Static export state and placer caches are cleared before and after the loop, so nothing
        // from a previous build, or from this one, carries into the next.
        ExportContext.resetState();
        ExportContext.resetCache();
        ExportContext.resetCounters();
        PackedPlacer.clearCaches();

        int loadedSize = 0;
        // Counts visible pages from 1 in the same order as collectPages, so it matches the
        // pageInfos keys as long as page visibility does not change in between.
        int slideNumber = 1;
        ItemGroup group = params.getItems3();

        for (int i2=0; i2<group.getChildCount(); i2++) {
            Page item3 = group.childAt(i2);
            if (flag != 0) { return; }

            if (item3.isVisible()) {
                log.debug(strings[104] + slideNumber + strings[102]);

                // Each page is rendered into its own clip from its pageInfos entry, the content,
                // the script library and the parameters.
                ExportContext clip = ExportContext.create(
                    item3,pageInfos.get(slideNumber),content,library,params);
                clip.render();

                // Rendering can set flagC. The method then completes the progress and returns, and
                // build stops after closing the file.
                if (isFlagC()) {
                    progress.complete();
                    return;
                }
                Frame frame = writer.appendFrame();
                // Each page takes the next depth from depthStep, so no two page clips share a
                // depth.
                writer.setAvailableDepth(depthStep++);
                frame.placeMovieClip( clip, new Transform( 
                        insetLeft,insetTop), null, strings[103] + (slideNumber), null );
                // The page frame is written at once, so rendered pages do not have to stay in
                // memory.
                writer.writeFrame(tagTypes, frame);
                loadedSize += pageInfos.get(slideNumber).getSize();
                slideNumber++;

                //clear the pending data of the current slide
                ExportContext.getPending().clear();
            }

            // Counted for every child, visible or not, which is what build's progress maximum
            // assumes.
            progress.incrementCount();
            // Ends the loop early once the progress task reports completion.
            if ( progress.isCompleted() && flag == 0 ) {
                break;
            }
        }
        ExportContext.resetState();
        ExportContext.resetCache();
        ExportContext.resetCounters();
        PackedPlacer.clearCaches();
    }


    /**
     * Add the users own footer movie to the SWF.
     */
    private void placeFooterMovie() throws IOException {
        SwfDocument doc = params.getBounds().getEndEffect();
        // No end effect means no footer frame.
        if ( doc == null ) {
            return;
        }
        Movie movie = MovieRewriter.rewriteMovie( new ByteArrayInputStream(doc.getBytes()) );
        int halfWidth = movie.getWidth() / 2;
        int halfHeight = movie.getHeight() / 2;

        MovieClip source = ShapeFactory.copyMovie( movie, true, false );
        Actions actions = source.getFrame(1).actions(8);
        actions.setActionscriptVariable(strings[4], false);
        // Unlike the header, the footer's first frame also stops its own timeline.
        actions.stop();
        actions.end();
        actions.done();

        //copy the footer clip actions into an appended frame
        MovieClip footer = content.getFooterClip();
        Frame copy = source.appendFrame();
        ShapeFactory.copyActions( footer.getFrame(1), copy );

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        // The footer gets its reserved depth and is centred the same way as the header.
        writer.setAvailableDepth(depthBackground);
        frame.placeMovieClip( source, new Transform(
            (stageSize.width/2)-halfWidth,
            (stageSize.height/2)-halfHeight ),
        null, strings[116], null );
        writer.setAvailableDepth(saveDepth);
        frame.stop();
    }


    /**
     * Add the logo clip at the centre of the stage.
     */
    private void placeLogo() throws Exception {
        // build calls this only when getRootPath returns a value of non-zero length, which
        // countFrames counts as well.
        Frame frame = writer.appendFrame();
        int saveDepth = writer.getAvailableDepth();
        writer.setAvailableDepth(depthOverlay);
        // Placed at the stage centre using double coordinates, for example 400.0,300.0 on an 800
        // by 600 stage.
        frame.placeMovieClip( content.getLogoClip(), 
                              new Transform(
                                stageSize.getWidth()/2.0,
                                stageSize.getHeight()/2.0),
                              null, strings[127], null );
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Add the Watermark graphic to the SWF.
     */
    private void placeWatermark() throws Exception {
        Frame frame = writer.appendFrame();
        int saveDepth = writer.getAvailableDepth();
        writer.setAvailableDepth(depthLogo);
        // No transform is passed for the watermark.
        frame.placeMovieClip( content.getWatermarkClip(), 
                              null, null, strings[13], null );
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Add the clip from the skin's press movie.
     */
    private void placeBannerClip() throws Exception {
        // Uses the skin's press movie and anchor, centred like the other skin clips, at its
        // reserved depth.
        Movie movie = layout.getPressMovie();
        Point location = layout.getPressPoint();
        MovieClip source = (MovieClip) movie.findExportedSymbol(strings[6]);
        prepareClip(source);
        MovieClip target = ShapeFactory.copyClip( source, true, true );
        Actions actions = target.getFrame(1).actions(8);
        XmlSettings data = params.getDrawings();

        actions.setActionscriptVariable(strings[4], true);
        actions.setActionscriptVariable(strings[3], data.getPromptText());
        actions.setActionscriptVariable(strings[8], data.getHintText());
        actions.setActionscriptVariable(strings[7], data.getHelpText());
        actions.setActionscriptVariable(strings[5], false);
        actions.stop();
        actions.end();
        actions.done();

        int saveDepth = writer.getAvailableDepth();
        Frame frame = writer.appendFrame();
        writer.setAvailableDepth(depthMeasure);
        frame.placeMovieClip( target, new Transform(
            (stageSize.width/2)-location.x, 
            (stageSize.height/2)-location.y ),
        null, strings[6], null );
        writer.setAvailableDepth(saveDepth);
    }


    /**
     * Write any embedded sounds or movies to the SWF,
     * and add a MovieClip to the stage for every media in the context.
     */
    private void placeSoundAndMovies() throws Exception {
        int flag = LoggerFactory.stopFlag;
        boolean playing = false;
        Frame frame = null;

        SoundSettings sound = params.getStyle();
        // The same condition countFrames uses. The sound file is converted first, as the settings
        // request.
        if (sound.getSoundItem() != null && params.getLayout() != AudioQuality.OFF) {
            File converted = Mp3Converter.convertToMp3(sound.getSoundItem().getFile(),
                    params.getLayout(),sound.shouldConvert());
            BufferedInputStream inputStream = new BufferedInputStream(
                    new FileInputStream(converted));

            ArrayList<byte[]> blocks = new ArrayList<byte[]>();
            SoundStreamHead soundHead = null;
            try {
                // Splits the MP3 stream into blocks for the movie's frame rate. On failure the
                // error is recorded and the method returns, so no audio frame is added and the
                // collected clips are not placed either.
                soundHead = MP3Helper.streamingBlocks(
                    inputStream, params.getBounds().getFrameRate(), blocks);
            }
            catch (Exception ex) {
                appendError(strings[107] + ex.toString());
                return;
            }
            converted.delete();

            //prepare a MoveClip for writing the streaming audio blocks
            MovieClip audioClip = new MovieClip();
            // The first frame of the audio clip carries the stream header.
            Frame frame1 = audioClip.appendFrame();
            frame1.setSoundHeader(soundHead);
            Iterator iter = blocks.iterator();

            boolean repeat;
            // Each block gets its own frame, and a new frame is appended only while more blocks
            // follow. So 3 blocks give 3 frames, and no blocks leave only the header frame.
            while ( true ) {
                if ( iter.hasNext() ) {
                    frame1.setSoundData((byte[]) iter.next());
                    repeat = iter.hasNext();
                    if (flag != 0) { break; }
                    if (repeat) {
                        frame1 = audioClip.appendFrame();
                    }
                    continue;
                }
                // After the last block, repetition follows the sound settings.
                repeat = sound.isRepeating();
                break;
            }

            // Without repetition the last frame stops the clip, so the audio plays once.
            if ( !repeat ) {
                frame1.stop();
            }
            frame = writer.appendFrame();
            //place the audio clip onto the stage as a dynamic layer
            frame.placeMovieClip( audioClip, null, null, strings[106], null );
            playing = true;
        }
        // With an empty list nothing more is added. Otherwise the clips share the audio frame when
        // there is one, or get a frame of their own.
        if (getMovieClips().isEmpty()) {
            return;
        }
        if (!playing) {
            frame = writer.appendFrame();
        }

        //place each subclip onto the stage as a dynamic MovieClip.
        int i = 0;
        while ( i<movieClips.size() ) {
            // Each name is the table prefix plus the list index, starting at 0.
            String name = strings[105] +(i);
            frame.placeMovieClip( movieClips.get(i), null, null, name, null );
            if (flag != 0) { break; }
            i++;
        }
    }


    /**
     * Write the necessary output files to disk.
     */
    private void writeOutputFiles() throws Exception  {
        int flag = LoggerFactory.stopFlag;
        // These locals hide the fields layout and writer; this writer is a text writer, not the
        // movie writer.
        Theme layout = params.getTheme();
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        TemplateFiller filler = TemplateFiller.getInstance();
        try {
            Iterator i = layout.getItems2().iterator();
            while ( i.hasNext() ) {
                DocumentItem context = (DocumentItem) i.next();
                String fileName  = context.getFileName();
                // The file name itself is a template, filled from the parameters and the sources.
                String filled = filler.fillTemplate(params, fileName,source,sourceDoc);
                File outputFile = new File( outputDir,filled );
                fos = new FileOutputStream(outputFile);
                if (flag != 0) { return; }

                // Text items are template-filled and written with the table's encoding; other
                // items write themselves through saveStream.
                if (context instanceof TextDocument) {
                    String content = ((TextDocument) context).getText();
                    String filledContent = filler.fillTemplate(
                        params, content, source, sourceDoc);
                    writer = new OutputStreamWriter(fos, strings[0]);
                    writer.write(filledContent);
                    writer.flush();
                    // Closing the text writer also closes the file stream beneath it.
                    writer.close();
                    if (flag == 0) { continue; }
                }
                context.saveStream(null, fos);
            }
        }
        finally {
            // The finally block closes the streams opened last.
            StreamUtils.flushAndCloseQuietly( fos );
            StreamUtils.closeQuietly( writer );
        }
    }


    /**
     * Export the source and write the SWF widgets of all pages to the output folder,
     * then write the preview image of the chosen page.
     */
    private void writeResources() throws Exception {
        int flag = LoggerFactory.stopFlag;
        // The source exports its own files using the mode given to the constructor.
        sourceDoc.exportTo( outputDir, mode );
        List list = null;
        ItemGroup group = params.getItems3();

        int i = 0;
        // On the main path each page is visited once. The inner loop saves every SwfWidget of mode
        // 0 under its own file name, and the outer loop moves on to the next page until all are
        // done.
        pages:
        while (true) {
            int next = i;
            widgets:
            while (next < group.getChildCount()) {
                // findChildren collects this page's SwfWidget nodes.
                list = group.getChildAt(i).findChildren( SwfWidget.class );
                int i2 = 0;
                while (i2 < list.size()) {
                    SwfWidget item = (SwfWidget) list.get(i2);
                    // next is reused to hold the widget mode; only widgets of mode 0 are saved.
                    next = item.getMode();
                    if (flag != 0) { continue widgets; }
                    if ( next == 0 ) {
                        FileOutputStream fos = null;
                        try {
                            SwfDocument doc = item.getSource();
                            File output = new File(outputDir,doc.getFileName());
                            fos = new FileOutputStream(output);
                            doc.saveStream( null,fos );
                        }
                        catch ( Exception ex ) {
                            // A widget that fails to save is recorded with appendError, and the
                            // remaining widgets continue.
                            appendError(strings[164]+item.getDisplayName()+strings[159]+ex.toString());
                        }
                        finally {
                            StreamUtils.flushAndCloseQuietly( fos );
                        }
                    }
                    i2++;
                    if (flag != 0) { break; }
                }
                i++;
                if (flag == 0) { continue pages; }
                break;
            }

            //write a preview image of the chosen page to the output folder
            File targetFile = new File(outputDir, params.getIndexFileName());
            // A system property chooses the preview page. One value picks the first page, the
            // default value picks the first selectable page, and any other value writes no
            // preview.
            String indexPick = System.getProperty(strings[160],strings[157]);
            Page item3 = null;
            if ( indexPick.equals(strings[163]) ) {
                item3 = group.childAt(0);
            }
            else if ( indexPick.equals(strings[157]) ) {
                item3 = group.firstSelectable();
            }

            if ( item3 != null ) {
                // Default preview size; a property can switch it to the slide size or to two given
                // numbers.
                Dimension size = new Dimension(200,150);
                String value = System.getProperty(strings[165],strings[158]);
                parse: {
                    if ( value != null && value.equals(strings[161]) ) {
                        size.width = params.getWidth();
                        size.height = params.getHeight();
                        if (flag == 0) { break parse; }
                    }
                    // Otherwise the value is split, and when exactly two parts result they are
                    // parsed as width and height. A parse failure is logged and leaves the size as
                    // it was.
                    try {
                        String[] array = value.split("");
                        if ( array != null && array.length == 2 ) {
                            int width = Integer.parseInt(array[0]);
                            int height = Integer.parseInt(array[1]);
                            size.width = width;
                            size.height = height;
                        }
                    }
                    catch ( Exception ex ) {
                        log.debug(strings[162]+value);
                    }
                }
                ImageUtils.writeImage( targetFile, item3.renderImage( size ) );
            }
            return;
        }
    }


    /**
     * Create the Zip archives and other files for the bundle.
     */
    private void packageArchive() throws Exception {
        FlagSet margins = params.getMargins();
        // A FileNode source overrides the margin setting with its own flag.
        boolean compress = margins.isDeleted();
        if ( sourceDoc instanceof FileNode ) {
            compress = ((FileNode) sourceDoc).isEnabled();
        }
        if ( compress ) {
            //zip the output folder and move the archive into it.
            File archiveFile = File.createTempFile(strings[24], strings[23]);
            ZipUtils.zipFolder( archiveFile, outputDir );
            String downloadName = params.getUniqueFileName()+strings[22];
            FileUtils.moveFile( archiveFile, new File( outputDir,downloadName) );
        }
        // The three bundle writers run independently, each when its flag is set. They run after
        // the zip, so their files are not in it.
        if ( margins.isSelected() ) {
            BundleWriter.packFile( finalFile,outputDir,params.getUniqueFileName() );
        }
        if ( margins.isExpanded() ) {
            BundleWriter.rebuildZip( finalFile,outputDir,params.getUniqueFileName() );
        }
        if ( margins.isLocked() ) {
            BundleWriter.copyResourceBundle( finalFile,outputDir,params.getUniqueFileName() );
        }
    }


    /**
     * Return the root path value for the current source.
     */
    private String getRootPath() {
        // The cases are checked in this order: a ListItem source, then activation, then a missing
        // source, then any other source. countFrames and build both call this to decide on the
        // logo frame, so they must see the same value.
        String value = null;

        if ( ( source instanceof ListItem ) ) {
            value = strings[11]+(( ListItem ) source).getText();
        }
        else if ( ActivationManager.getInstance().isActivated() ) {
            value = "";
        }
        else if ( source == null ) {
            // On a Mac the absolute path is used. Elsewhere the canonical path is used, falling
            // back to the absolute one if resolving it fails.
            if (true == QSystemUtilities.isMacSystem()) {
                value = strings[12]+finalFile.getAbsolutePath();
            }
            else {
                try {
                    value = strings[12]+finalFile.getCanonicalPath();
                }
                catch (IOException ex) {
                    value = strings[12]+finalFile.getAbsolutePath();
                }
            }
        }
        else {
            value = strings[10];
        }
        return value;
    }


    /**
     * Collect the frame counts and page information of the visible pages.
     */
    private void collectPages() {
        int flag = LoggerFactory.stopFlag;
        // All counters and tables are rebuilt from scratch on each call.
        frameTotal = 0;
        pageCount = 0;
        visibleCount = 0;
        frameSum = 0;
        pageInfos = new Hashtable<Integer, BundleEntryInfo>();
        visiblePages = new ArrayList<Integer>();
        int seenFrames = 0;

        // i counts visible pages from 1 and is the key for pageInfos and the entries of
        // visiblePages.
        int i = 1;
        Page item3 = null;
        ItemGroup group = params.getItems3();
        for (int i2=0;i2<group.getChildCount(); ++i2) {
            item3 = group.childAt(i2);
            if (flag != 0) { return; }
            if ( !item3.isVisible() ) continue;

            int limit = countPageFrames(item3);
            PageLayout align = (PageLayout) item3.findChild(PageLayout.class);
            int index2 = 0;
            // A PageLayout child contributes its page index both to the entry and to frameSum.
            if ( align != null ) {
                index2 = align.getPageIndex();
                frameSum += align.getPageIndex();
            }

            if ( item3.getSelected() ) {
                visiblePages.add(i);
            }
            // The last constructor argument is the running count of animated pages, so the first
            // animated page gets 1; a page without animation gets -1.
            visibleCount += (hasAnimation(item3)) ? 1 : 0;

            BundleEntryInfo entry;
            if (hasAnimation(item3)) {
                entry = new BundleEntryInfo(i,seenFrames,index2,item3.getName(),visibleCount);
            }
            else {
                entry = new BundleEntryInfo(i,seenFrames,index2,item3.getName(),-1);
            }
            pageInfos.put(i, entry);

            pageCount++;
            i++;
            // seenFrames is the running total handed to each entry before the page's own frames
            // are added. Frame counts of 5, 3 and 4 give 0, 4 and 6, and frameTotal ends at 9.
            int spaceFrames = limit - 1;
            seenFrames += spaceFrames;
        }
        frameTotal = seenFrames;
    }


    /**
     * Scan a slide for animation frames.
     */
    private int countPageFrames(Page item) {
        int flag = LoggerFactory.stopFlag;
        // The page span rounded up to whole frames, plus two: a 3100 ms span at 83.33 ms per frame
        // gives 38 + 2 = 40.
        int result = (int) Math.ceil(item.getSpan() /msPerFrame) + 2;
        PageLayout layout = (PageLayout) item.findChild(PageLayout.class);
        // Only a page without a PageLayout child looks at its SwfWidget children, and a widget
        // that needs more frames raises the result to its count.
        if ( layout == null ) {
            Iterator i = item.getChildren().iterator();
            while ( i.hasNext() ) {
                Node child = (Node) i.next();
                boolean isMovieWidget = ( child instanceof SwfWidget );
                if (flag != 0) { return isMovieWidget ? 1 : 0; }
                if ( isMovieWidget ) {
                    int value = countClipFrames((SwfWidget) child);
                    if ( value > result ) result = value;
                }
            }
        }
        log.debug( strings[129] + item.getNodeId() + strings[130] + result);
        return result;
    }


    /**
     * Return a count for the number of MovieClip frames, including
     * any added frames, like stop and actions.
     */
    private int countClipFrames( SwfWidget clip ) {
        int flag = LoggerFactory.stopFlag;
        int total = 0;
        // Widgets of nonzero mode and auto-starting widgets add no frames.
        if ( clip.getMode() != 0 ) {
            return total;
        }
        if ( clip.isAutoStart() ) {
            return total;
        }

        int ms = clip.getDuration();
        double minutes = 0;
        // A frame-based clip needs the smallest number of frames that covers its duration: 900 ms
        // at 83.33 ms per frame gives 11, and a duration of 0 gives 0. Any other clip takes a
        // single frame.
        if (clip.isFrameBased()) {
            while ( minutes < ms ) {
                total++;
                minutes += msPerFrame;
                if (flag != 0) { return total; }
            }
        }
        else {
            total++;
        }
        Movie movie = clip.getSource().getMovie();
        log.debug(strings[176]+movie);
        // Then the source movie's own frames are added, plus one frame for the stop action; the
        // 900 ms example with a 20-frame movie totals 11 + 20 + 1 = 32.
        total += movie.getFrameCount();
        total++; //stop action
        return total;
    }


    /**
     * Check for animated/dynamic components.
     */
    private boolean hasAnimation(Page item) {
        // A page counts as animated when findChild finds any one of these eight node types.
        if ( (item.findChild( SectionBlock.class) != null) ||
             (item.findChild( KeyValueGroup.class) != null) ||
             (item.findChild( Document3.class) != null) ||
             (item.findChild( InputFieldItem.class) != null) ||
             (item.findChild( PreviewMode.class) != null) ||
             (item.findChild( SpecialTool.class) != null) ||
             (item.findChild( PageGroup.class) != null) ||
             (item.findChild( NodeGroup.class) != null) ) {
            return true;
        }

        return (false);
    }


    /**
     * Add an exception to the StringBuffer that is sent to the logger.
     */
    public static void appendError( String value ) {
        // Static, so any class can add errors while a build runs; each entry ends with the line
        // separator.
        errors.append( value+FileUtils.lineSeparator );
    }


    /**
     * Return the current arguments.
     */
    public Document2 getParams() {
        return params;
    }


    /**
     * Returns the generated script builder.
     */
    public ScriptBuilder getLibrary() {
        return library;
    }


    /**
     * The array for holding the shortcut movies,
     * for each slide.
     */
    public ArrayList<MovieClip> getMovieClips() {
        // Null until setupVariables has run in a build.
        return movieClips;
    }


    /**
     * Return the source movie.
     */
    public MovieHolder getContent() {
        return content;
    }


    /**
     * Return the current counter for internal numbering of movies.
     * Note that this is a counter for total movies, rather than a
     * counter for the slide index.
     */
    public int nextIndex() {
        // Returns the current value and then advances it; the first call after setupVariables
        // returns 0.
        return counter++;
    }


    /**
     * Add the exported symbols whose names start with the reserved prefix
     * to the export map.
     */
    private void collectPrefixedSymbols( Movie movie ) {
        int flag = LoggerFactory.stopFlag;
        ExportedSymbol[] symbols = movie.getExportedSymbols();
        for ( int i=0; i<symbols.length; i++ ) {
            // A later symbol with the same export name replaces the earlier one in the map.
            if ( symbols[i].getExportName().startsWith(strings[108]) ) {
                exports.put( symbols[i].getExportName(), symbols[i].getSymbol() );
            }
            if (flag != 0) { break; }
        }
    }


    /**
     * Add all exported symbols of the movie to the export map,
     * and collect its fonts.
     */
    private void collectAllSymbols( Movie movie ) {
        int flag = LoggerFactory.stopFlag;
        ExportedSymbol[] symbols = movie.getExportedSymbols();
        for ( int i=0; i<symbols.length; i++ ) {
            // Every export is taken, replacing any prefixed entry of the same name from the
            // content movie.
            exports.put( symbols[i].getExportName(), symbols[i].getSymbol() );
            log.debug(strings[183] + symbols[i].getExportName());
            // The cast through Object lets the symbol be tested against Font. Fonts keep their
            // export order for applyFont.
            if ( (Object) symbols[i].getSymbol() instanceof Font ) {
                fonts.add( (Font) (Object) symbols[i].getSymbol() );
            }
            if (flag != 0) { break; }
        }
    }


    /**
     * Export all symbols collected in the export map.
     */
    private void exportSymbols() {
        int flag = LoggerFactory.stopFlag;
        int index = 0;
        // The map is copied into two parallel arrays in its enumeration order, which Hashtable
        // does not define.
        String[] symbolNames = new String[exports.size()];
        Symbol[] symbols = new Symbol[exports.size()];
        Enumeration names = exports.keys();
        while ( names.hasMoreElements() ) {
            String name = ( String ) names.nextElement();
            Symbol symbol = exports.get( name );
            log.debug(strings[9] + name );
            symbolNames[index] = name;
            symbols[index] = symbol;
            index++;
            if (flag != 0) { return; }
        }
        // The writer is called only when there is at least one symbol.
        if ( symbolNames.length != 0 ) {
            writer.exportSymbols( symbolNames, symbols );
        }
    }


    /**
     * Adjust the fonts of all EditFields in the clip and its sub-clips.
     */
    private void prepareClip( MovieClip movie ) {
        // Works on the clip in place; frames are numbered from 1 to the frame count.
        int flag = LoggerFactory.stopFlag;
        for ( int i=1; i<=movie.getFrameCount(); i++ ) {
            Frame frame = movie.getFrame(i);
            Placement[] placements = frame.getPlacements();
            for ( int i2=0; i2<placements.length; i2++ ) {
                Placement placement = placements[i2];
                Symbol symbol = placement.getInstance().getSymbol();
                boolean isEditField = ( symbol instanceof EditField );
                if (flag != 0) { break; }
                if ( isEditField ) {
                    EditField field = ( EditField ) symbol;
                    // The font-file shift runs before the font is replaced.
                    if ( hasFontFile ) {
                        shiftFieldPosition( field, frame, placement );
                    }
                    applyFont( field );
                }
                if ( symbol instanceof MovieClip ) {
                    MovieClip clip = ( MovieClip ) symbol;
                    // Nested clips are visited recursively, except through placements that only
                    // alter an existing instance.
                    if ( !placement.isAlteration() ) {
                        prepareClip( clip );
                    }
                }
            }
            if (flag != 0) { break; }
        }
        
    }


    /**
     * Replace the font of the EditField with the first matching collected font,
     * or, when simplified fonts are used, with a new font of the same definition values.
     */
    private void applyFont( EditField field ) {
        int flag = LoggerFactory.stopFlag;
        Font font = field.getFont();

        // When the fields' own fonts are kept, the field gets a new Font built from the first
        // collected font equal to its own; with no match the field is left unchanged. The method
        // returns in both cases on the main path.
        if ( !useSimplifiedFont ) {
            Iterator iterator = fonts.iterator();
            while ( iterator.hasNext() ) {
                Font fontA = ( Font ) iterator.next();
                if (flag != 0) { return; }
                if ( font.equals( fontA ) ) {
                    field.setFont( new Font( fontA.getDefinition() ) );
                    break;
                }
            }
            if (flag == 0) { return; }
        }

        // In the simplified case a new definition copies the old one's name, metrics, and encoding
        // and style flags, and the field gets a Font built from it.
        FontDefinition defA = font.getDefinition();
        FontDefinition defB = new FontDefinition(
            defA.getName(),
            defA.getAscent(),
            defA.getDescent(),
            defA.getLeading(),
            defA.isUnicode(),
            defA.isShiftJIS(),
            defA.isAnsi(),
            defA.isItalic(),
            defA.isBold(),
            defA.hasMetrics(),
            defA.uses16BitCodes(),
            defA.uses32BitOffsets()
        );
        field.setFont( new Font( defB ) );
        // The field's properties are written back unchanged, except the fourth, which is forced to
        // true.
        field.setProperties(
            field.isSelectable(),
            field.hasBorder(),
            field.isHtml(),
            true,
            field.hasWordWrap(),
            field.isMultiline(),
            field.isPassword(),
            field.isEditable()
        );
    }


    /**
     * Move a field without system font up by 2 when simplified fonts are used.
     */
    private void shiftFieldPosition( EditField field, Frame frame,
                                     Placement placement ) {
        // Fields that use a system font keep their position.
        if ( field.usesSystemFont() ) {
            return;
        }

        if ( useSimplifiedFont ) {
            // The placement's transform is changed in place, moving the field up by 2 each time
            // this runs.
            Transform transform = placement.getTransform();
            transform.setTranslateY(transform.getTranslateY()-2);
        }
    }


    /**
     * Reset by build before writing; other classes read and set these flags through the static
     * accessors.
     */
    public static boolean isFlagA() {
        return flagA;
    }


    public static void setFlagA( boolean value ) {
        flagA = value;
    }


    public static boolean isFlagB() {
        return flagB;
    }


    public static void setFlagB( boolean value ) {
        flagB = value;
    }


    /**
     * Checked by placePages after each page render and by build after writing; true ends the run
     * before the file is moved.
     */
    public static boolean isFlagC() {
        return flagC;
    }


    /**
     * Setting it during page rendering stops the remaining pages from being written.
     */
    public static void setFlagC( boolean value ) {
        flagC = value;
    }


    /**
     * Names are kept in a list, so duplicates are stored and each lookup scans the whole list.
     */
    public static void addSeenName( String value ) {
        seenNames.add(value);
    }


    public static boolean containsSeenName( String value ) {
        return seenNames.contains(value);
    }


    /**
     * Return the characters of the value; a value shorter than two
     * characters has its first character XORed with 31.
     */
    private static char[] s( String value ) {
        // toCharArray returns a new array, so the input String itself is unchanged.
        char[] chars = value.toCharArray();
        // Only a single-character value is changed here, and that character is XORed again by the
        // char[] overload.
        if ( chars.length == 1 ) {
            chars[0] = (char) (chars[0] ^ 31);
        }
        return chars;
    }


    /**
     * Decode the characters with a repeating five-value XOR key
     * and return them as an interned String.
     */
    private static String s( char[] input ) {
        // The array is changed in place and then wrapped in a new String.
        char[] chars = input;
        int length = input.length;
        for ( int i=0; i<length; i++ ) {
            char currentChar = chars[i];
            char keyValue;
            // The key cycles every five positions, so position 7 uses the same key as position 2.
            switch (i%5) {
                case 0: keyValue = 78; break;
                case 1: keyValue = 23; break;
                case 2: keyValue = 88; break;
                case 3: keyValue = 46; break;
                default: keyValue = 31;
            }
            currentChar = (char) (currentChar ^ keyValue);
           
            chars[i] = currentChar;
        }
        // Interning lets equal constants share one String instance.
        return new String(chars).intern();
    }
}
