/*
 * Builds a SWF presentation from a page document: it streams a temporary movie frame by frame,
 * then either rewrites it into the final file or renames it, and finally writes companion files
 * and archives into the output directory. build() drives every step in a fixed order: it clears
 * the directory, registers library symbols, opens the incremental writer, and appends frames for
 * init actions, configuration variables, skin clips at reserved high depths, one clip per visible
 * page, and closing frames. resetCounters(), reached through addConfigVariables(), fills the
 * per-page tables that placeProgressBar(), placeFrameBorder() and writeFrames() read afterwards.
 * Most placement steps save the writer's available depth, switch to a reserved constant, place
 * their clip and restore it.
 */
package com.lorrodor.shasta.data;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.image.IncrementalMovie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.swf.filter.SwfFilterWriter;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.config.ProjectConfigNode;
import com.lorrodor.shasta.config.ProjectTemplate;
import com.lorrodor.shasta.config.ProjectXmlExporter;
import com.lorrodor.shasta.config.ResourceItem;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.XmlItem;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.export.textfield.MediaClipBuilder;
import com.lorrodor.shasta.export.textfield.PageMovieBuilder;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ItemMetadata;
import com.lorrodor.shasta.diagram.XmlSettings;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.diagram.StyleOptions;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.ToggleFlags;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.document.TextAsset;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.settings.ActionCollector;
import com.lorrodor.shasta.settings.ScriptEmitter;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.SettingItem;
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

/**
 * Per-build state (writer, tag sink, depth counter, per-page tables) lives in instance fields, so
 * the private steps pass data to each other through fields rather than parameters and are only
 * called from build().
 */
public class SwfMovieBuilder implements Tuning {

  /**
   * Created at the end of the static initializer from a name in the string table.
   */
  static private Logger log;
  /**
   * White, set once in the static initializer and passed to the writer as the movie background.
   */
  static private Color background;

  // finals

  static private final int DEFAULT_FONT_SIZE = 40;
  static private final String DEFAULT_FONT;

  /**
   * File-kind codes sent to the movie. addConfigVariables picks KIND_TEXT for ProfileItem or
   * XmlItem tool items, KIND_SHAPE for ProjectTemplate or ResourceItem, and KIND_NONE otherwise.
   */
  static private final int KIND_NONE = 0;
  static private final int KIND_SHAPE = 1;
  static private final int KIND_TEXT = 2;
  /**
   * Layout codes; addConfigVariables writes LAYOUT_COLUMN into the configuration frame.
   */
  static private final int LAYOUT_NONE = 0;
  static private final int LAYOUT_ROW = 1;
  static private final int LAYOUT_COLUMN = 2;
  static private final int LAYOUT_GRID = 3;
  /**
   * Reserved depths for the skin clips. Page clips get depths counted up from INITIAL_DEPTH, far
   * below this band, and the controller clip sits at 65500, above it.
   */
  static private final int TITLE_DEPTH = 65105;
  static private final int RIGHT_MOVIE_DEPTH = 65104;
  static private final int LEFT_MOVIE_DEPTH = 65103;
  static private final int HEADER_DEPTH = 65102;
  static private final int SIDEBAR_DEPTH = 65101;
  static private final int PROGRESS_DEPTH = 65100;
  static private final int SUBTITLE_DEPTH = 65099;
  static private final int INFO_BAR_DEPTH = 65098;
  static private final int TITLE_BAR_DEPTH = 65097;
  static private final int FOOTER_DEPTH = 65096;
  static private final int FRAME_BORDER_DEPTH = 65095;
  static private final int BOTTOM_DEPTH = 65094;
  /**
   * Depth of the first page clip; writeFrames hands out one higher depth for each further visible
   * page.
   */
  static private final int INITIAL_DEPTH = 10;

  /**
   * Row colour labels chosen from the guide flags in placeFrameBorder and placeFooter: normal by
   * default, hover when guides are on, selected when guides and labels are both on.
   */
  static private final String SELECTED_LABEL;
  static private final String HOVER_LABEL;
  static private final String NORMAL_LABEL;

  // fields

  private static TextBuilder logBuffer;
  /**
   * Progress task; its maximum is page count plus 4, writeFrames adds one step per page and build
   * itself adds three.
   */
  private Task progress;
  private MovieHolder library;
  private PageDocument settings;
  /**
   * Decides which URL getFileUrl returns and is handed to the template filler when companion files
   * are written.
   */
  private com.lorrodor.shasta.view.ProfileItem activation;
  private File outputDir;
  /**
   * The movie is first written to tempFile and only reaches outputFile through a rename or a
   * rewrite in runOptimizer.
   */
  private File outputFile;
  private File tempFile;
  private int frameRate;
  private ButtonSkin movieFactory;
  private Dimension movieSize;
  /**
   * Set at the start of build and cleared in its finally block, so the output steps that follow
   * never touch it.
   */
  private IncrementalMovie writer;
  /**
   * Next depth for a page clip; writeFrames post-increments it once per visible page.
   */
  private int depthCounter = INITIAL_DEPTH;
  /**
   * Filled by initSymbols; whether it has entries becomes a boolean config variable, and it is
   * passed to every page element.
   */
  private ScriptEmitter symbolSet;
  /**
   * Number of visible pages holding at least one of the item types tested by hasSpecialTag,
   * counted by resetCounters.
   */
  private int specialCount;
  /**
   * Sum over visible pages of their frame count minus one, i.e. the frames beyond one per page.
   */
  private int extraFrames;
  private int visibleCount;
  /**
   * Sum of the container row counts of the visible pages that have a ContainerShape.
   */
  private int totalExtent;
  /**
   * Computed by countReservedDepths before the writer starts and passed to the movie both as a
   * config variable and to the progress bar clip.
   */
  private int reservedDepthCount;
  /**
   * Maps each visible page's 1-based position to the number of extra frames taken by the visible
   * pages before it; keys run without gaps from 1.
   */
  private Hashtable<Integer, Integer> frameOffsets;
  /**
   * Container row count per visible page position, present only for pages with a ContainerShape.
   */
  private Hashtable<Integer, Integer> sizeOverrides;
  private Hashtable<Integer, String> labels;
  /**
   * Positions of highlighted visible pages in page order; placeFrameBorder builds one row per
   * entry.
   */
  private ArrayList<Integer> keyFrames;
  /**
   * Tag sink returned by writeStart; every later write call on the writer needs it.
   */
  private SWFTagTypes tags;
  /**
   * Milliseconds per frame, 1000 divided by the frame rate; at 10 fps this is 100.0, used by
   * countFrames and countSpriteFrames.
   */
  private double msPerFrame;

  // constructor

  public SwfMovieBuilder(Task progress, MovieHolder library, PageDocument settings, com.lorrodor.shasta.view.ProfileItem activation, File outputDir) {
    this.progress = progress;
    this.library = library;
    this.settings = settings;
    this.activation = activation;
    this.outputDir = outputDir;
    // Both files sit in the output directory; the temp name is the final name plus a fixed suffix,
    // so the closing rename stays inside one directory.
    this.outputFile = new File(this.outputDir, this.settings.getFileNameWithExtension());
    this.tempFile = new File(this.outputDir, this.settings.getFileNameWithExtension() + strings[138]);
  }

  // action methods

  public void build() throws Exception {
    // The stop flag is read once here; each later step reads it again at its own start.
    boolean abort = (LoggerFactory.stopFlag != 0);
    long startTime = System.currentTimeMillis();
    int pageCount = settings.getPages().getChildCount();
    progress.setEnabled(true);
    progress.setIndeterminate(false);
    // writeFrames increments once for every page, hidden ones included, and build adds three more
    // steps.
    progress.setMaximum(pageCount + 4);
    try {
      // Failing to clear the old output is only logged; mkdirs in finally makes sure the directory
      // exists either way.
      FileUtils.deleteContents(outputDir);
    } catch (Exception e) {
      log.info(strings[22]);
    } finally {
      outputDir.mkdirs();
    }
    log.info(strings[24] + outputDir);
    // Reset for every build; the static log() method appends to it and writeFrames reports
    // anything collected as one error.
    logBuffer = new TextBuilder(new StringBuffer());

    Locale requestedLocale = settings.getTextSettings().getLocale();
    if (!JobController.getInstance().isLocaleAvailable(requestedLocale)) {
      Locale aliasLocale = LocaleManager.getInstance().resolveLocale(requestedLocale);
      if (!JobController.getInstance().isLocaleAvailable(aliasLocale)) {
        LocaleManager.getInstance().getResolvedLocale();
      }
    }

    movieFactory = settings.getStyles().getScheme();
    movieSize = settings.getPreferredSize();
    frameRate = settings.getSizing().getFrameRate();
    // Must be set before addConfigVariables runs resetCounters, whose frame counts divide by it.
    msPerFrame = 1000.0 / frameRate;
    specialCount = 0;

    // Needs only settings and library data, so it is computed before the writer exists; the result
    // is later written into two frames.
    reservedDepthCount = countReservedDepths();
    writer = new IncrementalMovie(movieSize.width, movieSize.height, frameRate, 8, background);
    // The movie is written uncompressed; with the fade-in setting runOptimizer later rewrites it
    // into the final file.
    writer.setCompressed(false);
    try {
      MediaClipBuilder.resetFlags();
      // Symbols are registered with the writer before writeStart opens the temp file.
      addLibraries();
      tags = writer.writeStart(tempFile.getPath());

      initSymbols();
      progress.incrementProgress();

      // Each step below appends its own frame, so the movie's frame order follows this call order
      // and changing it changes the timeline.
      addInitActions();
      addConfigVariables(); // collect page data...
      placeTitle();
      addFrames();
      placeSubtitle();
      placeProgressBar();
      placeInfoBar();
      placeTitleBar();
      placeHeader();
      // Same test that countReservedDepths uses, so the logo placement and its reserved depth
      // count stay in step.
      if ((getFileUrl() != null) && (getFileUrl().length() > 0)) {
        placeRightMovie();
      }
      placeBottomMovie();
      placeLeftMovie();
      placeSound();
      placeFrameBorder();
      placeFooter();
      // Flushes every frame appended so far; from here writeFrames writes each page frame as soon
      // as it is built.
      writer.writeAllFrames(tags);
      writeFrames();
      placeSideBar();
      // Three closing frames, the last two ending with a stop action.
      writer.appendFrame();
      writer.appendFrame().stop();
      writer.appendFrame().stop();
      writer.writeRemainingFrames(tags);
      writer.writeEnd(tags);
    } finally {
      // Cleared even when a step throws; the partly written temp file is then left in the output
      // directory.
      writer = null;
    }
    progress.incrementProgress();
    // With the fade-in flag the temp movie is rewritten into outputFile by runOptimizer, otherwise
    // it is simply renamed.
    if (settings.getSizing().isFadeIn()) {
      runOptimizer();
      if (abort) {
        com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        tempFile.renameTo(outputFile);
      }
    } else {
      tempFile.renameTo(outputFile);
    }
    // Companion files come after the movie, and archives last, so a zip of the output directory
    // includes the movie and all other files.
    writeOutputFiles();
    writeExternalFiles();
    writeArchives();
    progress.incrementProgress();
    long endTime = System.currentTimeMillis();
    log.info(strings[21] + (((double) endTime - startTime) / 1000.0) + strings[23]);
    System.gc();
    progress.stop();
  }

  /**
   * Rewrites tempFile into outputFile through SwfFilterWriter, logs both sizes and then deletes
   * the temporary file.
   */
  private void runOptimizer() throws IOException {
    log.debug(strings[44]);
    SwfFilterWriter compressor = new SwfFilterWriter(tempFile, outputFile);
    compressor.rewrite();
    log.debug(strings[43] + tempFile.length() + "" + outputFile.length());
    tempFile.delete();
  }

  /**
   * Builds the first frame of the timeline; its actions run before the configuration frame.
   */
  private void addInitActions() throws IOException {
    Frame frame = writer.appendFrame();
    Actions actions = frame.actions(8);
    if (settings.getSizing().isReverse()) {
      actions.setActionscriptVariable(strings[123], strings[135], false);
    }
    // With the nested flag two value pairs are pushed, each followed by a getURL action.
    if (settings.getBackgrounds().isNested()) {
      actions.push(strings[137]);
      actions.push(true);
      actions.getURL(0, 0);
      actions.push(strings[136]);
      actions.push(true);
      actions.getURL(0, 3);
    }
    // Every actions block in this class is closed with end() and then done().
    actions.end();
    actions.done();
  }

  /**
   * Builds the configuration frame: the page tables are rebuilt first and then all settings,
   * counters and metadata are written as movie variables.
   */
  private void addConfigVariables() throws IOException {
    boolean abort = (LoggerFactory.stopFlag != 0);
    Frame frame = writer.appendFrame();
    Actions actions = frame.actions(8);
    StyleOptions guides = settings.getGuides();
    TransitionSettings sizing = settings.getSizing();
    XmlSettings settingsText = settings.getTextSettings();
    // Must run before the counters below are read; otherwise specialCount, totalExtent,
    // visibleCount, extraFrames and frameOffsets would be stale or missing.
    resetCounters();
    actions.setActionscriptVariable(strings[107], false);
    actions.setActionscriptVariable(strings[105], true);
    actions.setActionscriptVariable(strings[69], sizing.getStartEffect() != null);
    actions.setActionscriptVariable(strings[73], sizing.getEndEffect() != null);
    actions.setActionscriptVariable(strings[121], true);
    actions.setActionscriptVariable(strings[90], sizing.isFadeOut());
    actions.setActionscriptVariable(strings[65], specialCount);
    actions.setActionscriptVariable(strings[97], movieSize.width);
    actions.setActionscriptVariable(strings[87], movieSize.height);
    actions.setActionscriptVariable(strings[120], Application.getInstance().getSuffix());
    actions.setActionscriptVariable(strings[96], ResourceHyperlinkListener.getInstance().buildUrl(strings[100]));
    actions.setActionscriptVariable(strings[78], DEFAULT_FONT);
    actions.setActionscriptVariable(strings[89], DEFAULT_FONT_SIZE);
    actions.setActionscriptVariable(strings[75], settings.getFileName());
    actions.setActionscriptVariable(strings[63], false);
    actions.setActionscriptVariable(strings[110], false);
    actions.setActionscriptVariable(strings[84], getFileUrl());
    actions.setActionscriptVariable(strings[98], settingsText.getAltSubtitle());
    actions.setActionscriptVariable(strings[88], reservedDepthCount);
    actions.setActionscriptVariable(strings[74], symbolSet.getEntries().size() != 0);
    actions.setActionscriptVariable(strings[123], strings[127], !settings.getSizing().isReverse());
    ToolItem toolItem = settings.getToolItem();
    int fileKind;
    int toolVariant = 0;
    // The text kinds are tested first, so an item matching both groups is treated as text.
    if ((toolItem instanceof ProfileItem) || (toolItem instanceof XmlItem)) {
      fileKind = KIND_TEXT;
    } else if ((toolItem instanceof ProjectTemplate) || (toolItem instanceof ResourceItem)) {
      fileKind = KIND_SHAPE;
      // Variants 2 and 3 are reached only when the item is also a ResourceItem, since the outer
      // test admits nothing else; a plain ResourceItem keeps variant 0.
      if (toolItem instanceof ProjectTemplate) {
        toolVariant = 1;
      } else if (toolItem instanceof ProjectConfigNode) {
        toolVariant = 2;
      } else if (toolItem instanceof ProjectXmlExporter) {
        toolVariant = 3;
      }
    } else {
      fileKind = KIND_NONE;
    }
    boolean alphaTagFlag = guides.isLocked();
    int layoutKind = guides.getSize();
    actions.setActionscriptVariable(strings[71], alphaTagFlag);
    // Integer division truncates, so an offset of 2500 becomes 2.
    actions.setActionscriptVariable(strings[115], guides.getOffset() / 1000);
    log.debug(strings[104] + guides.getOffset());
    actions.setActionscriptVariable(strings[82], true);
    actions.setActionscriptVariable(strings[111], 0);
    actions.setActionscriptVariable(strings[77], 1);
    actions.setActionscriptVariable(strings[60], 2);
    actions.setActionscriptVariable(strings[64], 0);
    actions.setActionscriptVariable(strings[116], 1);
    actions.setActionscriptVariable(strings[112], 2);
    actions.setActionscriptVariable(strings[99], 3);
    actions.setActionscriptVariable(strings[93], fileKind);
    actions.setActionscriptVariable(strings[108], toolVariant);
    actions.setActionscriptVariable(strings[106], guides.isShadows());
    actions.setActionscriptVariable(strings[72], toolItem.getXml());
    // Rounds up, for example a total extent of 37 at a size of 40 gives 14.8, written as 15.
    int scaledExtent = (int) Math.ceil(((double) totalExtent) * (((double) layoutKind) / 100.0));
    actions.setActionscriptVariable(strings[62], scaledExtent);
    actions.setActionscriptVariable(strings[122], totalExtent);
    actions.setActionscriptVariable(strings[92], visibleCount);
    actions.setActionscriptVariable(strings[79], LAYOUT_COLUMN);
    actions.setActionscriptVariable(strings[125], extraFrames);
    actions.setActionscriptVariable(strings[66], 1);
    actions.setActionscriptVariable(strings[95], 1);
    actions.createArray(strings[117]);
    // Pushes offsets in visible page order, which works because resetCounters numbers the keys 1
    // to size without gaps; with no visible pages the array stays empty.
    for (int frameNo = 1; frameNo <= frameOffsets.size(); frameNo++) {
      actions.pushToArray(strings[117], frameOffsets.get(frameNo).intValue());
      if (abort) {
        return;
      }
    }
    // The controller clip goes at 65500, above every reserved constant; the following place steps
    // save and restore whatever depth the writer holds after this.
    writer.setAvailableDepth(65500);
    frame.placeMovieClip(library.getControllerClip(), new Transform(10.0, 10.0), null, strings[103], null);
    // Variables set after the placement still go into this frame's action block.
    actions.setActionscriptVariable(strings[124], settings.getPages().getChildCount());
    actions.setActionscriptVariable(strings[81], totalExtent);
    actions.setActionscriptVariable(strings[68], scaledExtent);
    actions.setActionscriptVariable(strings[83], layoutKind);
    actions.setActionscriptVariable(strings[113], movieSize.width);
    actions.setActionscriptVariable(strings[59], movieSize.height);
    actions.setActionscriptVariable(strings[67], settings.getWidth());
    actions.setActionscriptVariable(strings[94], settings.getHeight());
    actions.setActionscriptVariable(strings[109], settings.getFileName());
    actions.setActionscriptVariable(strings[86], settings.getId());
    actions.setActionscriptVariable(strings[126], settings.getName2());
    actions.setActionscriptVariable(strings[85], settings.getMetadata().getCategory());
    actions.setActionscriptVariable(strings[101], settings.getMetadata().getAuthor());
    actions.setActionscriptVariable(strings[61], settings.getMetadata().getNotes());
    actions.setActionscriptVariable(strings[119], settings.getMetadata().getTitle());
    actions.setActionscriptVariable(strings[118], settings.getMetadata().getTag());
    actions.setActionscriptVariable(strings[102], settings.getMetadata().getSource());
    actions.setActionscriptVariable(strings[70], settings.getTextSettings().getLocale().toString());
    actions.setActionscriptVariable(strings[91], settings.getTextSettings().getLocale().getDisplayName());
    actions.setActionscriptVariable(strings[114], settings.getGuides().getOffset());
    actions.setActionscriptVariable(strings[80], Application.getInstance().getFullId());
    actions.setActionscriptVariable(strings[76], specialCount);
    actions.end();
    actions.done();
  }

  /**
   * Registers three named shapes from the string table with the writer before the movie header is
   * written.
   */
  private void addLibraries() throws IOException {
    Vector<String> shapeNames = new Vector<String>();
    shapeNames.add(strings[47]);
    shapeNames.add(strings[48]);
    shapeNames.add(strings[46]);
    library.registerSymbols(shapeNames, writer);
  }

  /**
   * Appends one frame per library frame action in library order; countReservedDepths counts these
   * actions too.
   */
  private void addFrames() throws IOException {
    boolean abort = (LoggerFactory.stopFlag != 0);
    for (Actions frameCode : library.getFrameActions()) {
      Frame frame = writer.appendFrame();
      frame.setActions(frameCode);
      if (abort) {
        break;
      }
    }
  }

  private void initSymbols() {
    symbolSet = ActionCollector.collectActions(settings);
  }

  /**
   * Adds the subtitle clip only when the guides are locked, the same condition countReservedDepths
   * counts.
   */
  private void placeSubtitle() throws IOException {
    StyleOptions guides = settings.getGuides();
    boolean visible = guides.isLocked();
    String imageSource = guides.getLabel();
    if (!visible) {
      return;
    }
    Movie movie = movieFactory.getUpMovie();
    Point anchorPosition = movieFactory.getUpPoint();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[29]);
    // Each skin clip is a copy of a symbol exported from the skin movie, so the skin movie itself
    // is left as it is.
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    XmlSettings text = settings.getTextSettings();
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[17], text.getTitle());
    actions.setActionscriptVariable(strings[27], text.getSubtitle());
    actions.setActionscriptVariable(strings[30], text.getAuthor());
    actions.setActionscriptVariable(strings[26], text.getColor());
    actions.setActionscriptVariable(strings[25], text.getFont());
    actions.setActionscriptVariable(strings[28], imageSource);
    actions.setActionscriptVariable(strings[16], true);
    actions.end();
    actions.done();
    // Saves the writer depth, places at the reserved constant, then restores it so later
    // placements continue from the saved depth.
    int oldDepth = writer.getAvailableDepth();
    Frame mainFrame = writer.appendFrame();
    writer.setAvailableDepth(SUBTITLE_DEPTH);
    // Centres the clip by putting its anchor point at the stage centre, for example stage width
    // 800 and anchor x 120 give x 280.
    mainFrame.placeMovieClip(clip, new Transform(movieSize.width / 2 - anchorPosition.x, movieSize.height / 2 - anchorPosition.y), null,
        strings[29], null);
    writer.setAvailableDepth(oldDepth);
    // Playback of the main timeline halts on this frame.
    mainFrame.stop();
  }

  /**
   * Starts at 8 and adds one for each optional clip whose condition holds, mirroring placeHeader,
   * placeRightMovie, placeSound, placeFrameBorder, placeSubtitle and placeProgressBar, plus one
   * per library frame action. With all six on and three frame actions the result is 17. If a
   * placement condition changes, this count must change with it.
   */
  private int countReservedDepths() {
    int count = 8;
    if (settings.getSizing().getStartEffect() != null) {
      count++;
    }
    if ((getFileUrl() != null) && (getFileUrl().length() > 0)) {
      count++;
    }
    if ((settings.getGuides().getSource() != null) && (settings.getLayout() != AudioQuality.NONE)) {
      count++;
    }
    if (settings.getGuides().isSnap()) {
      count++;
    }
    if (settings.getGuides().isLocked()) {
      count++;
    }
    if (settings.getSizing().getMode() != ResizeMode.NONE) {
      count++;
    }
    count += library.getFrameActions().size();
    return count;
  }

  /**
   * Skipped when the resize mode is NONE, matching countReservedDepths.
   */
  private void placeProgressBar() throws IOException {
    TransitionSettings sizing = settings.getSizing();
    if (sizing.getMode() == ResizeMode.NONE) {
      return;
    }
    Movie movie = movieFactory.getOverMovie();
    Point anchorPosition = movieFactory.getOverPoint();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[143]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    int progressValue = 0;
    // ALL uses every visible page, SLIDE the slide value unchanged, PERCENTAGE a share of the
    // visible pages; any other mode leaves 0.
    if (sizing.getMode() == ResizeMode.ALL) {
      progressValue = visibleCount;
    } else if (sizing.getMode() == ResizeMode.SLIDE) {
      progressValue = sizing.getSlideValue();
    } else if (sizing.getMode() == ResizeMode.PERCENTAGE) {
      // Integer share clamped to at least 1 and at most visibleCount, for example 7 pages at 30%
      // give 210/100 = 2; with no visible pages the clamps end at 0.
      progressValue = (visibleCount * sizing.getPercentage()) / 100;
      if (progressValue < 1) {
        progressValue = 1;
      }
      if (progressValue > visibleCount) {
        progressValue = visibleCount;
      }
    }
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[16], true);
    actions.setActionscriptVariable(strings[140], progressValue);
    actions.setObjectToVariable(strings[144], strings[142]);
    actions.setActionscriptVariable(strings[141], reservedDepthCount);
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame mainFrame = writer.appendFrame();
    writer.setAvailableDepth(PROGRESS_DEPTH);
    mainFrame.placeMovieClip(clip, new Transform(movieSize.width / 2 - anchorPosition.x, movieSize.height / 2 - anchorPosition.y), null,
        strings[143], null);
    writer.setAvailableDepth(oldDepth);
    mainFrame.stop();
  }

  /**
   * Always placed; the clip gets application and document metadata, and its own first frame stops
   * the clip.
   */
  private void placeInfoBar() throws IOException {
    Movie movie = movieFactory.getDownMovie();
    Point anchorPosition = movieFactory.getDownPoint();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[56]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    Application application = Application.getInstance();
    ItemMetadata metadata = settings.getMetadata();
    XmlSettings settingsText = settings.getTextSettings();
    // Application name with description and the suffix, joined by a single space.
    actions.setActionscriptVariable(strings[54], application.getNameWithDescription() + " " + application.getSuffix());
    actions.setActionscriptVariable(strings[16], true);
    actions.setActionscriptVariable(strings[50], metadata.getCategory());
    actions.setActionscriptVariable(strings[52], metadata.getAuthor());
    actions.setActionscriptVariable(strings[55], metadata.getTitle());
    actions.setActionscriptVariable(strings[53], metadata.getSource());
    actions.setActionscriptVariable(strings[49], metadata.getNotes());
    actions.setActionscriptVariable(strings[51], settingsText.getAltTitle());
    actions.stop();
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame mainFrame = writer.appendFrame();
    writer.setAvailableDepth(INFO_BAR_DEPTH);
    mainFrame.placeMovieClip(clip, new Transform(movieSize.width / 2 - anchorPosition.x, movieSize.height / 2 - anchorPosition.y), null, strings[56], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * Always placed; passes the page text settings and the grid flag into the selected-state skin
   * clip.
   */
  private void placeTitleBar() throws IOException {
    Movie movie = movieFactory.getSelectedMovie();
    Point anchorPosition = movieFactory.getSelectedPoint();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[33]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    XmlSettings text = settings.getTextSettings();
    actions.setActionscriptVariable(strings[16], true);
    actions.setActionscriptVariable(strings[17], text.getHeader());
    actions.setActionscriptVariable(strings[31], text.getFooter());
    actions.setActionscriptVariable(strings[38], text.getWidth());
    actions.setActionscriptVariable(strings[32], text.getHeight());
    actions.setActionscriptVariable(strings[36], text.getOrientation());
    actions.setActionscriptVariable(strings[40], text.getZoom());
    actions.setActionscriptVariable(strings[39], text.getPrint());
    actions.setActionscriptVariable(strings[35], text.getStyle());
    actions.setActionscriptVariable(strings[20], text.getTheme());
    actions.setActionscriptVariable(strings[34], text.getPath());
    actions.setActionscriptVariable(strings[37], settings.getGuides().isGrid());
    actions.stop();
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame output = writer.appendFrame();
    writer.setAvailableDepth(TITLE_BAR_DEPTH);
    output.placeMovieClip(clip, new Transform(movieSize.width / 2 - anchorPosition.x, movieSize.height / 2 - anchorPosition.y), null, strings[33], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * Places the start effect movie, if any, centred on the stage by half its own size, for example
   * a 400x300 movie on an 800x600 stage lands at 200,150.
   */
  private void placeHeader() throws IOException {
    SwfAsset swfAsset = settings.getSizing().getStartEffect();
    if (swfAsset == null) {
      return;
    }
    Movie movie = swfAsset.getMovie();
    int sidex = movie.getWidth() / 2;
    int sidey = movie.getHeight() / 2;
    // The effect's first frame gets an action that sets a flag to false.
    MovieClip clip = FlashImages.movieToClip(movie, true, false);
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[16], false);
    actions.end();
    actions.done();
    // A second frame copying the actions of the library header clip's first frame is appended to
    // the effect clip, so those actions run after the effect's first frame.
    MovieClip inner = library.getHeaderClip();
    frame = inner.getFrame(1);
    Frame targetFrame = clip.appendFrame();
    targetFrame.setActions(frame.getActions());
    int oldDepth = writer.getAvailableDepth();
    Frame mainFrame = writer.appendFrame();
    writer.setAvailableDepth(HEADER_DEPTH);
    mainFrame.placeMovieClip(clip, new Transform(movieSize.width / 2 - sidex, movieSize.height / 2 - sidey), null, strings[58], null);
    writer.setAvailableDepth(oldDepth);
    mainFrame.stop();
  }

  /**
   * Runs only with the snap guide on; builds a row list for the frame border clip, one row per
   * highlighted visible page.
   */
  private void placeFrameBorder() throws IOException {
    boolean abort = (LoggerFactory.stopFlag != 0);
    StyleOptions guides = settings.getGuides();
    if (!guides.isSnap()) {
      return;
    }
    Movie movie = movieFactory.getHitMovie();
    Insets padding = movieFactory.getHitInsets();
    int hitGap = movieFactory.getHitGap();
    String rowColor = NORMAL_LABEL;
    if (guides.isGuides()) {
      rowColor = HOVER_LABEL;
      if (guides.isLabels()) {
        rowColor = SELECTED_LABEL;
      }
    }
    boolean markerEnabled = guides.isRulers();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[0]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    XmlSettings collIndex = settings.getTextSettings();
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[2], rowColor);
    actions.setActionscriptVariable(strings[1], markerEnabled);
    actions.setActionscriptVariable(strings[6], collIndex.getSize());
    actions.setActionscriptVariable(strings[3], collIndex.getMargin());
    actions.setActionscriptVariable(strings[7], padding.top);
    actions.setActionscriptVariable(strings[12], padding.bottom);
    actions.createArray(strings[5]);
    // Rows follow keyFrames order, each carrying the page title, its visible page position and its
    // container row count.
    for (int rowNumber = 0; rowNumber < keyFrames.size(); rowNumber++) {
      int frameIndex = keyFrames.get(rowNumber);
      actions.createObject(strings[8]);
      actions.setActionscriptVariable(strings[8], strings[4], null);
      actions.setActionscriptVariable(strings[8], strings[9], labels.get(frameIndex));
      actions.setActionscriptVariable(strings[8], strings[10], frameIndex);
      boolean hasOverride = false;
      if (sizeOverrides.containsKey(frameIndex)) {
        hasOverride = true;
      }
      if (abort) {
        break;
      }
      // Pages without a ContainerShape have no entry in sizeOverrides and send 0.
      int sizeOverride = 0;
      if (hasOverride) {
        sizeOverride = sizeOverrides.get(frameIndex);
      }
      actions.setActionscriptVariable(strings[8], strings[11], sizeOverride);
      actions.pushObjectToArray(strings[5], strings[8]);
      if (abort) {
        break;
      }
    }
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame output = writer.appendFrame();
    writer.setAvailableDepth(FRAME_BORDER_DEPTH);
    // Positioned at the hit gap horizontally rather than centred like the other skin clips.
    output.placeMovieClip(clip, new Transform(hitGap, 0), null, strings[0], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * Always placed; the hit gap is used only with the snap guide, so otherwise the footer sits at x
   * 0, matching the page shift done in writeFrames.
   */
  private void placeFooter() throws IOException {
    Movie labelFactory = movieFactory.getLabelMovie();
    MovieClip inner = (MovieClip) labelFactory.findExportedSymbol(strings[145]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    int hitGap = 0;
    StyleOptions guides = settings.getGuides();
    boolean hitState = guides.isSnap();
    if (hitState) {
      hitGap = movieFactory.getHitGap();
    }
    String rowColor = NORMAL_LABEL;
    if (guides.isGuides()) {
      rowColor = HOVER_LABEL;
      if (guides.isLabels()) {
        rowColor = SELECTED_LABEL;
      }
    }
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[2], rowColor);
    actions.setActionscriptVariable(strings[146], hitState);
    actions.setActionscriptVariable(strings[147], hitGap);
    actions.setActionscriptVariable(strings[148], settings.getId());
    actions.setActionscriptVariable(strings[37], guides.isGrid());
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame output = writer.appendFrame();
    writer.setAvailableDepth(FOOTER_DEPTH);
    output.placeMovieClip(clip, new Transform(hitGap, 0), null, strings[145], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * Builds and writes one clip per visible page, each in its own frame at its own depth, shifted
   * by the skin insets.
   */
  private void writeFrames() throws Exception {
    boolean abort = (LoggerFactory.stopFlag != 0);
    int baseX = movieFactory.getLabelInsets().left;
    // With snap on, pages move right past the frame border, for example label inset 10, hit gap
    // 150 and hit inset 5 give x 165.
    if (settings.getGuides().isSnap()) {
      baseX = baseX + movieFactory.getHitGap() + movieFactory.getHitInsets().left;
    }
    int baseY = movieFactory.getLabelInsets().top;
    // Element and page caches are cleared before and after the loop, so no cached shape outlives a
    // single build.
    MovieElement.clearShapeCache();
    MovieElement.clearRecentElements();
    PageMovieBuilder.clearCaches();
    int frameIndex = 1; // flash frame index of the next visible page
    int frameOffset = 0; // summed frame offset of the pages placed so far
    ItemContainer components = settings.getPages();
    for (int componentIndex = 0; componentIndex < components.getChildCount(); componentIndex++) {
      Page page = components.getItemAt(componentIndex);
      boolean visible = page.isVisible();
      if (abort) {
        break;
      }
      if (visible) {
        log.debug(strings[129] + frameIndex + strings[131]);
        MovieElement child = MovieElement.create(page, frameIndex, frameOffset, library, symbolSet, settings);
        child.prepare();
        // Cancellation during preparation pauses the task and returns without placing this page.
        if (MediaClipBuilder.isCancelled()) {
          progress.pause();
          return;
        }

        // Post-increment: the third visible page gets depth 12 when counting starts at 10.
        int oldDepth = depthCounter++;
        writer.setAvailableDepth(oldDepth);
        Frame mainFrame = writer.appendFrame();
        Transform matrix = new Transform(baseX, baseY);
        mainFrame.placeMovieClip(child, matrix, null, strings[130] + frameIndex, null);
        // The frame is written immediately, then the pending objects are cleared and the element
        // reference is dropped before the next page.
        writer.writeFrame(tags, mainFrame);
        // Relies on every visible page having a key in frameOffsets, which holds only while page
        // visibility has not changed since resetCounters ran.
        frameOffset = frameOffset + frameOffsets.get(frameIndex);
        frameIndex++;
        MovieElement.getPendingObjects().clear();
        child = null;
      }
      // Advances for every page, hidden or not; a paused task ends the loop.
      progress.incrementProgress();
      if (progress.isPaused() || abort) {
        break;
      }
    }
    MovieElement.clearShapeCache();
    MovieElement.clearRecentElements();
    MovieElement.clearElementCache();
    PageMovieBuilder.clearCaches();
    // Messages gathered through log() during page building are reported once, as a single error.
    if (logBuffer.toString().length() != 0) {
      log.error(strings[128] + FileUtils.lineSeparator + logBuffer.toString());
    }
  }

  /**
   * Places the end effect after the page frames, built like placeHeader but with a stop action in
   * its first frame and the library footer clip's actions in the appended second frame.
   */
  private void placeSideBar() throws IOException {
    SwfAsset swfAsset = settings.getSizing().getEndEffect();
    if (swfAsset == null) {
      return;
    }
    Movie movie = swfAsset.getMovie();
    int sidex = movie.getWidth() / 2;
    int sidey = movie.getHeight() / 2;
    MovieClip clip = FlashImages.movieToClip(movie, true, false);
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    actions.setActionscriptVariable(strings[16], false);
    actions.stop();
    actions.end();
    actions.done();
    MovieClip inner = library.getFooterClip();
    frame = inner.getFrame(1);
    Frame targetFrame = clip.appendFrame();
    targetFrame.setActions(frame.getActions());
    int oldDepth = writer.getAvailableDepth();
    Frame mainFrame = writer.appendFrame();
    writer.setAvailableDepth(SIDEBAR_DEPTH);
    mainFrame.placeMovieClip(clip, new Transform(movieSize.width / 2 - sidex, movieSize.height / 2 - sidey), null,
        strings[152], null);
    writer.setAvailableDepth(oldDepth);
    mainFrame.stop();
  }

  /**
   * Puts the logo clip at the stage centre using double halves, for example 800x600 gives
   * 400.0,300.0; build calls this only when getFileUrl is non-empty.
   */
  private void placeRightMovie() throws Exception {
    Frame mainFrame = writer.appendFrame();
    int oldDepth = writer.getAvailableDepth();
    writer.setAvailableDepth(RIGHT_MOVIE_DEPTH);
    mainFrame.placeMovieClip(library.getLogoClip(), new Transform(movieSize.getWidth() / 2.0, movieSize.getHeight() / 2.0), null, strings[139], null);
    writer.setAvailableDepth(oldDepth);
  }

  private void placeLeftMovie() throws Exception {
    Frame mainFrame = writer.appendFrame();
    int oldDepth = writer.getAvailableDepth();
    writer.setAvailableDepth(LEFT_MOVIE_DEPTH);
    mainFrame.placeMovieClip(library.getCopyrightClip(), new Transform(0.0, 0.0), null, strings[45], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * The watermark clip is placed without a transform.
   */
  private void placeBottomMovie() throws Exception {
    Frame mainFrame = writer.appendFrame();
    int oldDepth = writer.getAvailableDepth();
    writer.setAvailableDepth(BOTTOM_DEPTH);
    mainFrame.placeMovieClip(library.getWatermarkClip(), null, null, strings[57], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * First skin clip after the configuration frame; always placed, it takes the disabled-state
   * symbol and the alternate author, font and theme.
   */
  private void placeTitle() throws Exception {
    Movie movie = movieFactory.getDisabledMovie();
    Point anchorPosition = movieFactory.getDisabledPoint();
    MovieClip inner = (MovieClip) movie.findExportedSymbol(strings[18]);
    MovieClip clip = FlashImages.copyClip(inner, true, true);
    Frame frame = clip.getFrame(1);
    Actions actions = frame.actions(8);
    XmlSettings text = settings.getTextSettings();
    actions.setActionscriptVariable(strings[16], true);
    actions.setActionscriptVariable(strings[17], text.getAltAuthor());
    actions.setActionscriptVariable(strings[15], text.getAltFont());
    actions.setActionscriptVariable(strings[20], text.getTheme());
    actions.setActionscriptVariable(strings[19], false);
    actions.stop();
    actions.end();
    actions.done();
    int oldDepth = writer.getAvailableDepth();
    Frame output = writer.appendFrame();
    writer.setAvailableDepth(TITLE_DEPTH);
    output.placeMovieClip(clip, new Transform(movieSize.width / 2 - anchorPosition.x, movieSize.height / 2 - anchorPosition.y), null, strings[18], null);
    writer.setAvailableDepth(oldDepth);
  }

  /**
   * Adds the soundtrack only when a source exists and the audio setting is not NONE, matching
   * countReservedDepths; unlike the skin clips it is placed at the writer's current depth.
   */
  private void placeSound() throws Exception {
    boolean abort = (LoggerFactory.stopFlag != 0);
    if ((settings.getGuides().getSource() == null) || (settings.getLayout() == AudioQuality.NONE)) {
      return;
    }
    // Gets an MP3 stream from the source file in the chosen format, then splits it into one block
    // per frame at the movie frame rate.
    InputStream decodedStream = QSoundUtilities.getMp3InputStream(settings.getGuides().getSource().getFile(), settings.getLayout()
        .getFormat(), SoundSettings.isNormalRun());
    ArrayList<byte[]> framesByFrame = new ArrayList<byte[]>();
    SoundStreamHead headerInfo = MP3Helper.streamingBlocks(decodedStream, settings.getSizing().getFrameRate(), framesByFrame);
    MovieClip soundClip = new MovieClip();
    Frame frame = soundClip.appendFrame();
    frame.setSoundHeader(headerInfo);
    // Each block goes to one frame of the sound clip, and a new frame is appended only if another
    // block follows, so three blocks give three frames with no empty trailing frame.
    for (Iterator audioIterator = framesByFrame.iterator(); audioIterator.hasNext();) {
      byte[] frameBytes = (byte[]) audioIterator.next();
      frame.setSoundData(frameBytes);
      if (abort) {
        return;
      }
      if (audioIterator.hasNext()) {
        frame = soundClip.appendFrame();
      }
      if (abort) {
        break;
      }
    }
    Frame mainFrame = writer.appendFrame();
    mainFrame.placeMovieClip(soundClip, null, null, strings[13], null);
    // Written straight away like the page frames, since writeAllFrames has already run before this
    // step.
    writer.writeFrame(tags, mainFrame);
  }

  /**
   * Writes every project item into the output directory under a name passed through the template
   * filler; the local writer hides the field of the same name.
   */
  private void writeOutputFiles() throws Exception {
    boolean abort = (LoggerFactory.stopFlag != 0);
    Project project = settings.getTheme();
    FileOutputStream outpuStream = null;
    Writer writer = null;
    TemplateFiller filler = TemplateFiller.getInstance();
    try {
      for (Iterator assetIterator = project.getItems().iterator(); assetIterator.hasNext();) {
        DocumentItem item = (DocumentItem) assetIterator.next();
        String itemName = item.getName();
        itemName = filler.fill(settings, itemName, activation);
        File outputFile = new File(outputDir, itemName);
        outpuStream = new FileOutputStream(outputFile);
        if (abort) {
          break;
        }
        // Text assets get their content filled from the document settings and written with the
        // charset from the string table; continue then skips the raw save below.
        if (item instanceof TextAsset) {
          String templateText = ((TextAsset) item).getText();
          String outputText = filler.fill(settings, templateText, activation);
          writer = new OutputStreamWriter(outpuStream, strings[14]);
          writer.write(outputText);
          writer.flush();
          writer.close();
          if (!abort) {
            continue;
          }
        }
        // Other items are copied as they are through saveStream.
        item.saveStream(null, outpuStream);
        if (abort) {
          break;
        }
      }
    } finally {
      StreamUtils.flushAndCloseQuietly(outpuStream);
      StreamUtils.closeQuietly(writer);
    }
  }

  /**
   * Exports the tool item into the output directory, then copies the movie of every scripted movie
   * item on every page, hidden pages included, under the asset's own name.
   */
  private void writeExternalFiles() throws Exception {
    boolean abort = (LoggerFactory.stopFlag != 0);
    ToolItem toolItem = settings.getToolItem();
    toolItem.export(outputDir);
    ItemContainer pages = settings.getPages();
    for (int pageIndex = 0; pageIndex < pages.getChildCount(); pageIndex++) {
      java.util.List<MovieItem> movies = (java.util.List) pages.getItemAt(pageIndex).getMembers(MovieItem.class);
      for (int movieIndex = 0; movieIndex < movies.size(); movieIndex++) {
        MovieItem item = movies.get(movieIndex);
        boolean keepMovie = item.isScripted();
        if (abort) {
          break;
        }
        if (keepMovie) {
          FileOutputStream outputStream = null;
          try {
            SwfAsset itemSource = item.getMovie();
            File outputFile = new File(outputDir, itemSource.getName());
            // Items sharing an asset name overwrite the same file, so the last one wins.
            outputStream = new FileOutputStream(outputFile);
            itemSource.saveStream(null, outputStream);
          } finally {
            StreamUtils.flushAndCloseQuietly(outputStream);
          }
        }
        if (abort) {
          break;
        }
      }
      if (abort) {
        break;
      }
    }
  }

  /**
   * Each background flag adds its own artefact independently, so any combination can be produced.
   */
  private void writeArchives() throws Exception {
    ToggleFlags backgrounds = settings.getBackgrounds();
    if (backgrounds.isHidden()) {
      // The zip is built in the system temp directory and only then moved into the output
      // directory, so the archive never contains itself.
      File templateFile = File.createTempFile(strings[134], strings[133]);
      FileUtils.zipDirectory(templateFile, outputDir);
      FileUtils.moveFile(templateFile, new File(outputDir, settings.getFileName() + strings[132]));
    }
    if (backgrounds.isPrimary()) {
      ResourceFileWriter.writeHeaderFile(outputFile, outputDir, settings.getFileName());
    }
    if (backgrounds.isSecondary()) {
      ResourceFileWriter.writeChecksummedArchive(outputFile, outputDir, settings.getFileName());
    }
    if (backgrounds.isTertiary()) {
      ResourceFileWriter.writeTrailerFile(outputFile, outputDir, settings.getFileName());
    }
  }

  /**
   * Checks in order: a SettingItem activation gives a prefix plus its key, an activated product
   * gives an empty string, a null activation gives a prefix plus the output file path, anything
   * else a fixed string.
   */
  private String getFileUrl() {
    if (activation instanceof SettingItem) {
      return strings[150] + ((SettingItem) activation).getKey();
    } else if (ActivationManager.getInstance().isActivated()) {
      return "";
    } else if (activation == null) {
      String outputUrl;
      try {
        // Falls back to the absolute path when resolving the canonical path throws.
        outputUrl = strings[149] + outputFile.getCanonicalPath();
      } catch (IOException e) {
        outputUrl = strings[149] + outputFile.getAbsolutePath();
      }
      return outputUrl;
    }
    return strings[151];
  }

  /**
   * Rebuilds all per-page tables from scratch. Visible pages get positions 1, 2, 3 in order;
   * hidden pages take none. For visible pages with 5, 3 and 4 frames the offsets become 1:0, 2:4,
   * 3:6 and extraFrames ends at 9.
   */
  private void resetCounters() {
    boolean abort = (LoggerFactory.stopFlag != 0);
    extraFrames = 0;
    visibleCount = 0;
    specialCount = 0;
    totalExtent = 0;
    frameOffsets = new Hashtable<Integer, Integer>();
    sizeOverrides = new Hashtable<Integer, Integer>();
    keyFrames = new ArrayList<Integer>();
    labels = new Hashtable<Integer, String>();
    int offset = 0;
    ItemContainer pages = settings.getPages();
    int frameIndex = 1;
    for (int pageIndex = 0; pageIndex < pages.getChildCount(); pageIndex++) {
      Page page = pages.getItemAt(pageIndex);
      if (abort) {
        return;
      }
      if (page.isVisible()) {
        int frameCount = countFrames(page);
        ContainerShape contener = (ContainerShape) page.findChild(ContainerShape.class);
        frameOffsets.put(frameIndex, offset);
        labels.put(frameIndex, page.getTitle());
        if (contener != null) {
          sizeOverrides.put(frameIndex, contener.getRows());
          totalExtent = totalExtent + contener.getRows();
        }
        if (page.isHighlighted()) {
          keyFrames.add(frameIndex);
        }
        // A page's own first frame is not extra, hence the minus one.
        offset = offset + frameCount - 1;
        specialCount = specialCount + (hasSpecialTag(page) ? 1 : 0);
        visibleCount++;
        frameIndex++;
      }
      if (abort) {
        break;
      }
    }
    extraFrames = offset;
  }

  /**
   * Starts from the page duration in frames rounded up plus 2, for example 2000 ms at 100 ms per
   * frame gives 22. Pages holding a ContainerShape keep that; others take the largest of it and
   * each movie item's countSpriteFrames result.
   */
  private int countFrames(Page page) {
    boolean abort = (LoggerFactory.stopFlag != 0);
    int nestedSum = (int) Math.ceil(page.getLength() / msPerFrame);
    nestedSum = nestedSum + 2;
    if ((ContainerShape) page.findChild(ContainerShape.class) == null) {
      int maximum = nestedSum;
      for (Iterator componentIterator = page.getChildren().iterator(); componentIterator.hasNext();) {
        Node objectSettings = (Node) componentIterator.next();
        boolean objectCompatible = objectSettings instanceof MovieItem;
        if (abort) {
          return objectCompatible ? 1 : 0;
        }
        if (objectCompatible) {
          // nestedSum is reused as a scratch value here; the maximum is copied back after the
          // loop.
          nestedSum = countSpriteFrames((MovieItem) objectSettings);
          if (nestedSum > maximum) {
            maximum = nestedSum;
          }
        }
        if (abort) {
          break;
        }
      }
      nestedSum = maximum;
    }
    log.debug(strings[42] + page.getName() + strings[41] + nestedSum);
    return nestedSum;
  }

  /**
   * Only unscripted movie items in mode 0 add frames; all others return 0.
   */
  private int countSpriteFrames(MovieItem object) {
    boolean abort = (LoggerFactory.stopFlag != 0);
    int frameCount = 0;
    if ((object.getMode() == 0) && !object.isScripted()) {
      int loopCount = 0;
      int duration = object.getLength();
      double position = 0.0;
      // Looping items need one frame per frame period of their length, for example 250 ms at 100
      // ms per frame takes three steps, and a length of 0 needs none.
      if (object.isLoop()) {
        // one frame per frame period of the movie's length
        while (position < duration) {
          loopCount++;
          position = position + msPerFrame;
          if (abort) {
            return loopCount;
          }
        }
      } else {
        loopCount = 1;
      }
      // Adds the embedded movie's own frame count and one more, for example 3 + 20 + 1 = 24.
      frameCount = loopCount + object.getMovie().getMovie().getFrameCount() + 1;
    }
    return frameCount;
  }

  /**
   * True when the page has a child of any of the six listed types.
   */
  private boolean hasSpecialTag(Page page) {
    if ((page.findChild(Box2.class) == null) &&
        (page.findChild(Table.class) == null) &&
        (page.findChild(GridTable.class) == null) &&
        (page.findChild(TextFieldItem.class) == null) &&
        (page.findChild(TitledContainerShape.class) == null) &&
        (page.findChild(ToolItem2.class) == null)
    ) {
      return false;
    } else {
      return true;
    }
  }

  // static method

  public static void log(String message) {
    logBuffer.append(message + FileUtils.lineSeparator);
  }

  /**
   * Turns the text into a char array, XOR-ing the character only when the text is exactly one
   * character long.
   */
  private static char[] decodeChars(String text) {
    char[] charArray = text.toCharArray();
    if (charArray.length == 1) {
      charArray[0] = (char) (charArray[0] ^ (char) 0x33);
    }
    return charArray;
  }

  /**
   * XORs each character with one of five fixed values chosen by its position modulo 5 and works on
   * the array in place.
   */
  private static String decodeString(char[] charArray) {
    for (int count = 0, max = charArray.length; count < max; count++) {
      final char character = charArray[count];
      switch (count % 5) {
      case 0:
        charArray[count] = (char) (character ^ 119);
        break;
      case 1:
        charArray[count] = (char) (character ^ 75);
        break;
      case 2:
        charArray[count] = (char) (character ^ 23);
        break;
      case 3:
        charArray[count] = (char) (character ^ 63);
        break;
      case 4:
        charArray[count] = (char) (character ^ 51);
        break;
      }
    }
    // Interning returns one shared String instance for equal contents.
    return new String(charArray).intern();
  }

  // fixed strings

  private static final String[] strings;

  // decodes the string table, the label constants and the logger name
  static {
    SELECTED_LABEL = decodeString(decodeChars(""));
    DEFAULT_FONT = decodeString(decodeChars(""));
    NORMAL_LABEL = decodeString(decodeChars(""));
    HOVER_LABEL = decodeString(decodeChars(""));
    // Every strings[...] index used above points into this array, so entries must keep their
    // positions.
    strings = new String[] {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    // The logger is created last, once the rest of the static data is in place.
    log = LogConfig.getLogger(decodeString(decodeChars("")));
    background = new Color(255, 255, 255);
  }

}
