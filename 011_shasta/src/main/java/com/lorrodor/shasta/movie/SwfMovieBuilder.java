/*
 * Builds one SWF movie from a page document and writes it, with the document's stored resources,
 * into an output directory. export() runs a fixed sequence. It clears the directory and builds one
 * MovieBuilder2 per enabled page. It then appends an init frame, a settings frame of ActionScript
 * variables, the banner clip, the holder's run frames, and a frame for each further template clip
 * that applies, then one frame per page and two closing frames. Template clips are copied from
 * movies supplied by the project's ButtonSkin and placed at fixed high depths, while pages take
 * consecutive depths from 10 upward. All working state lives in instance fields that export()
 * fills in order, so the private methods rely on that call order.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.ItemBase;
import com.lorrodor.shasta.activation.QActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.MovieAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.TextResource;
import com.lorrodor.shasta.view.Colors;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.Panel2;
import com.lorrodor.shasta.document2.DocumentSettings;
import com.lorrodor.shasta.flash.ResourceCopier;
import com.lorrodor.shasta.output.FileNameResolver;
import com.lorrodor.shasta.diagram.ViewFlags;
import com.lorrodor.shasta.document2.ViewSettings;
import com.lorrodor.shasta.document2.Window2;
import com.lorrodor.shasta.elements.FilterCollector;
import com.lorrodor.shasta.elements.ItemList;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.export2.XmlExporter;
import com.lorrodor.shasta.export2.XmlSettingNode;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.project.Project;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SwfMovieBuilder implements Tuning
{
  /**
   * Logger created in the static initializer from a table-masked name; export() writes its timing
   * and directory messages here.
   */
  private static Logger log;
  /**
   * White stage background passed to the Movie constructor in export().
   */
  private static final Color backgroundColor;
  /**
   * Public and mutable: read at each call to the Movie constructor and to Frame.actions, so a
   * change made before export() affects the whole movie; set to 6 when the class loads.
   */
  public static int frameRate;
  /**
   * Same value as the literal 40 that writeSettingsFrame stores in one of its variables.
   */
  private static final int DEFAULT_PADDING = 40;
  private static final String VERSION;
 

  private static final int STATE_NONE = 0;
  private static final int STATE_ONE = 1;
  private static final int STATE_TWO = 2;
  /**
   * Fixed depths for the template clips, counting down from the banner. Each place method saves
   * the movie's available depth, sets one of these values, places its clip and restores the saved
   * depth. Because of that restore, page depths starting at FIRST_PAGE_DEPTH are not pushed up by
   * the clips.
   */
  private static final int DEPTH_TOP_BANNER = 65105;
  private static final int DEPTH_HEADER = 65104;
  private static final int DEPTH_FOOTER = 65103;
  private static final int DEPTH_OVERLAY = 65102;
  private static final int DEPTH_ENDING = 65101;
  private static final int DEPTH_BUTTONS = 65100;
  private static final int DEPTH_PLAYER = 65099;
  private static final int DEPTH_INFO = 65098;
  private static final int DEPTH_CONTROLS = 65097;
  private static final int DEPTH_SOUND = 65096;
  private static final int DEPTH_PAGE_LIST = 65095;
  private static final int DEPTH_LOADER = 65094;
  

  /**
   * Equal to the starting value of nextDepth, the first depth a page clip gets.
   */
  private static final int FIRST_PAGE_DEPTH = 10;
  

  /**
   * Progress sink; export() sets its maximum and steps it once after the page list, once per page
   * in buildPages, once after the SWF is written and once after packaging.
   */
  private Task progress;
  

  private MovieHolder assetProvider;
  

  /**
   * Document being exported; every setting, label and page list is read from it.
   */
  private PageDocument project;
  

  /**
   * Origin of the project; getOutputUrl chooses its link from its type, or from whether it is
   * null.
   */
  private NamedItem projectSource;
  

  /**
   * Directory that export() clears and recreates, then fills with the SWF, resources and packaged
   * copies.
   */
  private File outputDir;
  

  /**
   * SWF target inside outputDir, named by the project's file name; packageOutput also reads it as
   * the source for the wrapped copies.
   */
  private File outputFile;
  

  /**
   * Value passed to the Movie constructor as its version argument; export() takes it from the
   * project's dimensions getHeight().
   */
  private int swfVersion;
  

  /**
   * Skin taken from the project border in export(); each template clip is looked up by export name
   * in one of its movies, and its point or insets give the placement offsets.
   */
  private ButtonSkin symbolSource;
  

  /**
   * Preferred size of the project; it sets the movie stage and is the basis for centering template
   * clips.
   */
  private Dimension stageSize;
  

  /**
   * Movie under construction; created in export() and written to outputFile once every frame has
   * been appended.
   */
  private Movie movie;
  

  /**
   * Next depth for a page clip; placePageThumbnails hands one out per page and increments it, so a
   * second export on the same instance starts above the first.
   */
  private int nextDepth = 10;
  

  /**
   * MovieBuilder2 instances for the enabled pages, in document order; buildPages fills it, and
   * every later step that counts or places pages reads it.
   */
  private ArrayList pages;
  

  /**
   * Filter list built from the project before the pages, since each MovieBuilder2 receives it; the
   * settings frame also flags whether it has any filters.
   */
  private ItemList pageList;
  

  /**
   * Number of built pages whose hasMedia() is true; reset in export(), counted in buildPages and
   * written by writeSettingsFrame, so it must be read after the pages are built.
   */
  private int activeCount;
  

  /**
   * Shared text table of 113 entries, filled once in the static initializer; the methods read it
   * by fixed index for variable names, export names, labels and file suffixes.
   */
  private static String[] strings;
  
  static {
    // Each entry passes through xorToChars and then xorToString. The whole table is built locally
    // and assigned to strings in one step, so strings is never seen half-filled.
    String[] table = new String[113];
    VERSION = xorToString(xorToChars(""));
    table[0] = xorToString(xorToChars(""));
    table[1] = xorToString(xorToChars(""));
    table[2] = xorToString(xorToChars(""));
    table[3] = xorToString(xorToChars(""));
    table[4] = xorToString(xorToChars(""));
    table[5] = xorToString(xorToChars(""));
    table[6] = xorToString(xorToChars(""));
    table[7] = xorToString(xorToChars(""));
    table[8] = xorToString(xorToChars(""));
    table[9] = xorToString(xorToChars(""));
    table[10] = xorToString(xorToChars(""));
    table[11] = xorToString(xorToChars(""));
    table[12] = xorToString(xorToChars(""));
    table[13] = xorToString(xorToChars(""));
    table[14] = xorToString(xorToChars(""));
    table[15] = xorToString(xorToChars(""));
    table[16] = xorToString(xorToChars(""));
    table[17] = xorToString(xorToChars(""));
    table[18] = xorToString(xorToChars(""));
    table[19] = xorToString(xorToChars(""));
    table[20] = xorToString(xorToChars(""));
    table[21] = xorToString(xorToChars(""));
    table[22] = xorToString(xorToChars(""));
    table[23] = xorToString(xorToChars(""));
    table[24] = xorToString(xorToChars(""));
    table[25] = xorToString(xorToChars(""));
    table[26] = xorToString(xorToChars(""));
    table[27] = xorToString(xorToChars(""));
    table[28] = xorToString(xorToChars(""));
    table[29] = xorToString(xorToChars(""));
    table[30] = xorToString(xorToChars(""));
    table[31] = xorToString(xorToChars(""));
    table[32] = xorToString(xorToChars(""));
    table[33] = xorToString(xorToChars(""));
    table[34] = xorToString(xorToChars(""));
    table[35] = xorToString(xorToChars(""));
    table[36] = xorToString(xorToChars(""));
    table[37] = xorToString(xorToChars(""));
    table[38] = xorToString(xorToChars(""));
    table[39] = xorToString(xorToChars(""));
    table[40] = xorToString(xorToChars(""));
    table[41] = xorToString(xorToChars(""));
    table[42] = xorToString(xorToChars(""));
    table[43] = xorToString(xorToChars(""));
    table[44] = xorToString(xorToChars(""));
    table[45] = xorToString(xorToChars(""));
    table[46] = xorToString(xorToChars(""));
    table[47] = xorToString(xorToChars(""));
    table[48] = xorToString(xorToChars(""));
    table[49] = xorToString(xorToChars(""));
    table[50] = xorToString(xorToChars(""));
    table[51] = xorToString(xorToChars(""));
    table[52] = xorToString(xorToChars(""));
    table[53] = xorToString(xorToChars(""));
    table[54] = xorToString(xorToChars(""));
    table[55] = xorToString(xorToChars(""));
    table[56] = xorToString(xorToChars(""));
    table[57] = xorToString(xorToChars(""));
    table[58] = xorToString(xorToChars(""));
    table[59] = xorToString(xorToChars(""));
    table[60] = xorToString(xorToChars(""));
    table[61] = xorToString(xorToChars(""));
    table[62] = xorToString(xorToChars(""));
    table[63] = xorToString(xorToChars(""));
    table[64] = xorToString(xorToChars(""));
    table[65] = xorToString(xorToChars(""));
    table[66] = xorToString(xorToChars(""));
    table[67] = xorToString(xorToChars(""));
    table[68] = xorToString(xorToChars(""));
    table[69] = xorToString(xorToChars(""));
    table[70] = xorToString(xorToChars(""));
    table[71] = xorToString(xorToChars(""));
    table[72] = xorToString(xorToChars(""));
    table[73] = xorToString(xorToChars(""));
    table[74] = xorToString(xorToChars(""));
    table[75] = xorToString(xorToChars(""));
    table[76] = xorToString(xorToChars(""));
    table[77] = xorToString(xorToChars(""));
    table[78] = xorToString(xorToChars(""));
    table[79] = xorToString(xorToChars(""));
    table[80] = xorToString(xorToChars(""));
    table[81] = xorToString(xorToChars(""));
    table[82] = xorToString(xorToChars(""));
    table[83] = xorToString(xorToChars(""));
    table[84] = xorToString(xorToChars(""));
    table[85] = xorToString(xorToChars(""));
    table[86] = xorToString(xorToChars(""));
    table[87] = xorToString(xorToChars(""));
    table[88] = xorToString(xorToChars(""));
    table[89] = xorToString(xorToChars(""));
    table[90] = xorToString(xorToChars(""));
    table[91] = xorToString(xorToChars(""));
    table[92] = xorToString(xorToChars(""));
    table[93] = xorToString(xorToChars(""));
    table[94] = xorToString(xorToChars(""));
    table[95] = xorToString(xorToChars(""));
    table[96] = xorToString(xorToChars(""));
    table[97] = xorToString(xorToChars(""));
    table[98] = xorToString(xorToChars(""));
    table[99] = xorToString(xorToChars(""));
    table[100] = xorToString(xorToChars(""));
    table[101] = xorToString(xorToChars(""));
    table[102] = xorToString(xorToChars(""));
    table[103] = xorToString(xorToChars(""));
    table[104] = xorToString(xorToChars(""));
    table[105] = xorToString(xorToChars(""));
    table[106] = xorToString(xorToChars(""));
    table[107] = xorToString(xorToChars(""));
    table[108] = xorToString(xorToChars(""));
    table[109] = xorToString(xorToChars(""));
    table[110] = xorToString(xorToChars(""));
    table[111] = xorToString(xorToChars(""));
    table[112] = xorToString(xorToChars(""));
    strings = table;
    // The logger name goes through the same two-step masking as the table entries.
    log = LogManager.getLogger(xorToString(xorToChars("")));
    backgroundColor = new Color(255, 255, 255);
    frameRate = 6;
  }


  /**
   * Only stores its arguments and derives outputFile; no file is touched until export() runs.
   */
  public SwfMovieBuilder(Task progress, MovieHolder assets, PageDocument project, NamedItem projectSource, File outputDir)
  {
    this.progress = progress;
    assetProvider = assets;
    this.project = project;
    this.projectSource = projectSource;
    this.outputDir = outputDir;
    outputFile = new File(this.outputDir, project.getFileName());
  }
  

  /**
   * Runs the export from start to end and throws on any failure while writing the SWF or
   * resources. When MovieController.loopBreak becomes non-zero, the page and resource loops stop
   * early, but export() still carries on with its remaining steps.
   */
  public void export()
    throws Exception
  {
    long startTime = System.currentTimeMillis();
    
    // Counts every child page, disabled ones included; buildPages steps the progress for each of
    // them.
    int pageCount = project.getPages().getChildCount();
    
    progress.setEnabled(true);
    progress.setIndeterminate(false);
    progress.setMaximum(pageCount + 4);
    try
    {
      // A failure to clear the directory is only logged. mkdirs in the finally block makes sure
      // the directory exists in either case before anything is written.
      FileUtil.clearDirectory(outputDir);
    }
    catch (Exception e) {
      log.info(strings[47]);
    }
    finally {
      outputDir.mkdirs();
    }
    log.info(strings[49] + outputDir);
    

    // Checks whether the margins' locale is supported and, if not, asks LocaleManager for a
    // resolved locale and then the current one; the results are not stored in any field.
    Locale locale = project.getMargins().getLocale();
    if (!MovieController.getInstance().isLocaleSupported(locale)) {
      Locale secondaryLocale = LocaleManager.getInstance().resolveLocale(locale);
      if (!MovieController.getInstance().isLocaleSupported(secondaryLocale)) {
        LocaleManager.getInstance().getCurrentLocale();
      }
      
    }
    
    // Must run before any place method, because they all read their source movies and offsets from
    // symbolSource.
    symbolSource = project.getBorder().getScheme();
    

    stageSize = project.getPreferredSize();
    

    // swfVersion and stageSize must be set before the Movie is created, as both go into its
    // constructor.
    swfVersion = project.getDimensions().getHeight();
    activeCount = 0;
    

    movie = new Movie(stageSize.width, stageSize.height, swfVersion, frameRate, backgroundColor);
    

    // initPageList must run before buildPages, which passes pageList to each MovieBuilder2.
    initPageList();
    progress.incrementProgress();
    

    // Fills pages and activeCount, which the settings frame, page list, thumbnails and frame
    // counts all read, so it has to come before writeSettingsFrame.
    buildPages();
    

    // Each following call appends at least one frame, so this order is also the frame order of the
    // finished timeline.
    writeInitActions();
    

    writeSettingsFrame();
    

    placeBannerClip();
    

    appendRunFrames();
    

    placeSubtitleClip();
    placeMenuClip();
    placeInfoClip();
    placeControlsClip();
    placeCoverClip();
    // The logo clip is placed only when getOutputUrl returns a non-null value of non-zero length;
    // getOutputUrl is evaluated twice here.
    if ((getOutputUrl() != null) && (getOutputUrl().length() > 0)) {
      placeLogoClip();
    }
    placeLoaderClip();
    placeFooterClip();
    placePageListClip();
    placeToolbarClip();
    

    placePageThumbnails();
    
    placeEndClip();
    

    // Two closing frames follow the page frames; only the last gets a stop action, so playback
    // halts at the end of the timeline.
    movie.appendFrame();
    movie.appendFrame().stop();
    

    // The SWF file is written and closed before writeOutputFiles and packageOutput run, because
    // packageOutput reads outputFile to produce its wrapped copies.
    FileOutputStream output = new FileOutputStream(outputFile);
    movie.write(output);
    output.close();
    progress.incrementProgress();
    

    writeOutputFiles();
    

    packageOutput();
    progress.incrementProgress();
    

    long endTime = System.currentTimeMillis();
    
    // Elapsed time is logged in seconds, for example 4250 ms gives 4.25.
    log.info(strings[50] + (endTime - startTime) / 1000.0D + strings[48]);
    

    System.gc();
    

    progress.stop();
  }
  


  /**
   * Appends the first timeline frame. The compression flag is set on the movie here, ahead of any
   * write.
   */
  private void writeInitActions()
    throws IOException
  {
    movie.setCompressed(project.getDimensions().isEnabled());
    
    Frame frame1 = movie.appendFrame();
    Actions frameActions = frame1.actions(frameRate);
    

    // When the dimensions are hidden, one variable is set under a table-named target; the settings
    // frame later sets another variable under the same target when they are not hidden.
    if (project.getDimensions().isHidden()) {
      frameActions.setActionscriptVariable(strings[12], strings[11], false);
    }
    

    // When the grid is pinned, two getURL actions are emitted, each preceded by a pushed string
    // and a true value; the second call passes 3 as its last argument.
    if (project.getGrid().isPinned()) {
      frameActions.push(strings[13]);
      frameActions.push(true);
      frameActions.getURL(0, 0);
      frameActions.push(strings[10]);
      frameActions.push(true);
      frameActions.getURL(0, 3);
    }
    

    // end() and done() close the action block; every method here that builds actions finishes with
    // this same pair.
    frameActions.end();
    frameActions.done();
  }
  


  /**
   * Appends the settings frame. Its ActionScript variables give the runtime the stage size, page
   * and frame counts, caption and timing settings, the page layer indexes, and the controller clip
   * at depth 65500. It reads pages, activeCount and pageList, so buildPages and initPageList must
   * have run first.
   */
  private void writeSettingsFrame()
    throws IOException
  {
    // Defaults for when the footer is neither an XmlSettingNode nor an XmlExporter, or when the
    // grid condition below is not met: captions off, mode 0 and step 0, so audioSize below comes
    // out as 0.
    boolean captions = false;
    int mode = 0;
    int step = 0;
    

    Frame frame = movie.appendFrame();
    Actions frameActions = frame.actions(frameRate);
    

    ViewSettings settings = project.getDimensions();
    Colors margins = project.getMargins();
    ViewFlags grid = project.getGrid();
    

    // Boolean flags such as the start and end movie checks test only whether getFirstRef and
    // getSecondRef are non-null, matching the null checks in placeCoverClip and placeEndClip.
    frameActions.setActionscriptVariable(strings[99], false);
    frameActions.setActionscriptVariable(strings[103], true);
    frameActions.setActionscriptVariable(strings[85], settings.getFirstRef() != null);
    frameActions.setActionscriptVariable(strings[108], settings.getSecondRef() != null);
    frameActions.setActionscriptVariable(strings[93], true);
    frameActions.setActionscriptVariable(strings[73], settings.isActive());
    frameActions.setActionscriptVariable(strings[95], activeCount);
    frameActions.setActionscriptVariable(strings[107], stageSize.width);
    frameActions.setActionscriptVariable(strings[89], stageSize.height);
    frameActions.setActionscriptVariable(strings[97], Application.getInstance().getSuffix());
    frameActions.setActionscriptVariable(strings[92], HyperlinkHandler.getInstance().buildUrl(strings[84]));
    frameActions.setActionscriptVariable(strings[76], VERSION);
    frameActions.setActionscriptVariable(strings[77], 40);
    frameActions.setActionscriptVariable(strings[80], project.getBaseName());
    frameActions.setActionscriptVariable(strings[82], false);
    frameActions.setActionscriptVariable(strings[96], false);
    frameActions.setActionscriptVariable(strings[98], getOutputUrl());
    frameActions.setActionscriptVariable(strings[104], margins.getLoadingLabel());
    frameActions.setActionscriptVariable(strings[88], pageList.getFilters().size() != 0);
    
    // Set only when the dimensions are not hidden, the opposite of the condition in
    // writeInitActions.
    frameActions.setActionscriptVariable(strings[12], strings[79], !project.getDimensions().isHidden());
    

    PageExportFormat footer = project.getFooter();
    
    // Caption settings are only read when not every publish output is selected
    if (!grid.isHidden() || !grid.isLocked() || !grid.isCollapsed())
    {
      // Both footer types give the same three values; the XmlSettingNode test comes first, which
      // matters only if one object is both types.
      if ((footer instanceof XmlSettingNode)) {
        XmlSettingNode xml = (XmlSettingNode)footer;
        captions = xml.isSecondEnabled();
        mode = xml.getLimit();
        step = 2;
      }
      else if ((footer instanceof XmlExporter)) {
        XmlExporter xml = (XmlExporter)footer;
        captions = xml.isSecondEnabled();
        mode = xml.getLimit();
        step = 2;
      }
    }
    

    frameActions.setActionscriptVariable(strings[105], captions);
    // Integer division turns milliseconds into whole seconds, for example 2500 becomes 2.
    frameActions.setActionscriptVariable(strings[87], footer.getDuration() / 1000);
    frameActions.setActionscriptVariable(strings[90], true);
    frameActions.setActionscriptVariable(strings[106], 0);
    frameActions.setActionscriptVariable(strings[100], 1);
    frameActions.setActionscriptVariable(strings[72], 2);
    frameActions.setActionscriptVariable(strings[91], step);
    frameActions.setActionscriptVariable(strings[78], footer.isFirstEnabled());
    frameActions.setActionscriptVariable(strings[81], footer.getContent());
    

    // The limit read above is treated as a percentage of the timeline items, rounded up. For
    // example, 7 items with mode 50 give ceil(3.5) = 4, and mode 0 gives 0.
    int timelineItems = countTimelineItems();
    int audioSize = timelineItems;
    double timelineP = mode / 100.0D;
    audioSize = (int)Math.ceil(audioSize * timelineP);
    
    frameActions.setActionscriptVariable(strings[36], audioSize);
    frameActions.setActionscriptVariable(strings[75], timelineItems);
    

    // Counts only built pages, because disabled pages never enter the pages list.
    frameActions.setActionscriptVariable(strings[74], pages.size());
    frameActions.setActionscriptVariable(strings[83], 2);
    // countTotalFrames must be called after buildPages, as it sums the built page frame counts.
    frameActions.setActionscriptVariable(strings[86], countTotalFrames());
    frameActions.setActionscriptVariable(strings[94], 1);
    frameActions.setActionscriptVariable(strings[71], 1);
    

    // Fills the array with each page's layer index in pages order, so array position i belongs to
    // the page at depth FIRST_PAGE_DEPTH + i.
    frameActions.createArray(strings[102]);
    int index = 0;
    while (index < pages.size()) {
      MovieBuilder2 page = (MovieBuilder2)pages.get(index);
      frameActions.pushToArray(strings[102], page.getLayerIndex());
      
      // A non-zero loopBreak returns here, before the controller clip is placed and before end()
      // and done() are called for this frame.
      index++; if (MovieController.loopBreak != 0) return;
    }
    

    // Set without restoring the previous depth, unlike the template clip methods; the controller
    // clip is placed at 65500, above every fixed template depth.
    movie.setAvailableDepth(65500);
    frame.placeMovieClip(assetProvider.getControllerClip(), new Transform(10.0D, 10.0D), null, strings[101], null);
    

    frameActions.end();
    frameActions.done();
  }
  


  /**
   * Copies each Actions object from the asset holder into its own new frame, in the holder's
   * order; the loop stops after the current frame once loopBreak is non-zero.
   */
  private void appendRunFrames()
    throws IOException
  {
    Vector frames = assetProvider.getFrameActions();
    for (Iterator iterator = frames.iterator(); iterator.hasNext();) { Actions frame = (Actions)iterator.next();
      

      Frame runFrame = movie.appendFrame();
      runFrame.setActions(frame);
      
      if (MovieController.loopBreak != 0) break;
    }
  }
  

  /**
   * Only builds the filter list; it must run before buildPages.
   */
  private void initPageList()
  {
    pageList = FilterCollector.buildList(project);
  }
  


  /**
   * Builds one MovieBuilder2 per enabled page. Each gets a 1-based index counting only enabled
   * pages and a scene offset. Pages with 5 and 3 frames get offsets 0 and 4, and the running
   * offset then reaches 6, because each page's frame count is reduced by one.
   */
  private void buildPages()
    throws Exception
  {
    // The MovieBuilder2 cache is cleared before the first page and again after the last, so no
    // cached data survives between exports.
    MovieBuilder2.clearCache();
    pages = new ArrayList();
    

    int sceneOffset = 0;
    int index = 1;
    PageContainer list = project.getPages();
    // loopBreak is checked both before building a page and after stepping progress, so a break set
    // during build() ends the loop after that page has been added.
    for (int count = 0; count < list.getChildCount(); count++) {
      Page item = list.getPage(count);
      
      if (MovieController.loopBreak != 0)
        return;

      // Disabled pages are skipped without using an index, but progress still steps for them
      // below.
      if (item.isEnabled())
      {

        MovieBuilder2 page = 
          new MovieBuilder2(item, index, sceneOffset, assetProvider, pageList);
        
        page.build();
        pages.add(page);
        

        index++;
        // Subtracts one so that the last frame of one page and the first frame of the next share a
        // scene position.
        sceneOffset += page.getFrameCount() - 1;
        activeCount += (page.hasMedia() ? 1 : 0);
      }
      
      // Steps once per child page, whether enabled or not, so progress advances by getChildCount()
      // here.
      progress.incrementProgress();
      
      if (MovieController.loopBreak != 0)
        break;
    }
    MovieBuilder2.clearCache();
  }
  

  /**
   * Places the caption clip when the footer is an XmlExporter or an XmlSettingNode with its second
   * option enabled. The clip's first frame gets the caption labels from the margins and the
   * footer's custom text, and the clip is centered on the stage at DEPTH_PLAYER.
   */
  private void placeSubtitleClip()
    throws IOException
  {
    PageExportFormat footer = project.getFooter();
    

    boolean enabled = false;
    String text = "";
    
    if ((footer instanceof XmlExporter)) {
      XmlExporter xml = (XmlExporter)footer;
      enabled = xml.isSecondEnabled();
      text = xml.getCustomValue();
    }
    else if ((footer instanceof XmlSettingNode)) {
      XmlSettingNode xml = (XmlSettingNode)footer;
      enabled = xml.isSecondEnabled();
      text = xml.getCustomValue();
    }
    


    // Returns without appending a frame, so a disabled caption changes the frame count of the
    // timeline.
    if (!enabled) { return;
    }
    
    Movie subtitleSrc = symbolSource.getUpMovie();
    Point symbolOffset = symbolSource.getUpPoint();
    

    String exportId = strings[9];
    MovieClip subtitleClip = (MovieClip)subtitleSrc.findExportedSymbol(exportId);
    

    // The template symbol is copied before its actions are edited, so the source movie of the skin
    // keeps its original first frame.
    subtitleClip = FlashImageHelper.copyClip(subtitleClip, true, true);
    

    Colors margins = project.getMargins();
    Frame frame = subtitleClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    frameActions.setActionscriptVariable(strings[5], margins.getCaptionTitle());
    frameActions.setActionscriptVariable(strings[8], margins.getCaptionHint());
    frameActions.setActionscriptVariable(strings[3], margins.getCaptionShowLabel());
    frameActions.setActionscriptVariable(strings[7], margins.getCaptionHideLabel());
    frameActions.setActionscriptVariable(strings[6], margins.getCaptionCloseLabel());
    frameActions.setActionscriptVariable(strings[4], text);
    frameActions.setActionscriptVariable(strings[1], true);
    

    frameActions.end();
    frameActions.done();
    

    // Saved and restored around the placement so the fixed depth does not become the next
    // available depth for later placements.
    int oldDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    
    // Centers the clip by taking the symbol's registration offset from half the stage. For
    // example, a width of 800 and an offset x of 150 give x = 250.
    int x = stageSize.width / 2 - symbolOffset.x;
    int y = stageSize.height / 2 - symbolOffset.y;
    
    // Literal equal to DEPTH_PLAYER.
    movie.setAvailableDepth(65099);
    frame.placeMovieClip(subtitleClip, new Transform(x, y), null, exportId, null);
    movie.setAvailableDepth(oldDepth);
    

    // Stops the main timeline at this caption frame.
    frame.stop();
  }
  

  /**
   * Places the menu clip from the skin's over movie at DEPTH_BUTTONS, centered with the over
   * point; it is skipped entirely when the dimensions mode is 0.
   */
  private void placeMenuClip()
    throws IOException
  {
    // With mode 0 no frame is appended, so the clip count and timeline length depend on this
    // setting.
    if (project.getDimensions().getMode() == 0) {
      return;
    }
    Movie menuSrc = symbolSource.getOverMovie();
    Point originPnt = symbolSource.getOverPoint();
    int x = stageSize.width / 2 - originPnt.x;
    int y = stageSize.height / 2 - originPnt.y;
    String exportId = 
    
      strings[39];
    MovieClip menuClip = (MovieClip)menuSrc.findExportedSymbol(exportId);
    

    menuClip = FlashImageHelper.copyClip(menuClip, true, true);
    Frame frame = menuClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    frameActions.setActionscriptVariable(strings[1], true);
    frameActions.setActionscriptVariable(strings[42], 0);
    frameActions.setActionscriptVariable(strings[41], 2);
    frameActions.setActionscriptVariable(strings[38], strings[37], strings[40]);
    frameActions.end();
    frameActions.done();
    

    // Same save, set and restore pattern as the other template clips, using the literal equal to
    // DEPTH_BUTTONS.
    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    
    movie.setAvailableDepth(65100);
    frame.placeMovieClip(menuClip, new Transform(x, y), null, exportId, null);
    movie.setAvailableDepth(mainDepth);
  }
  

  /**
   * Places the about clip from the skin's down movie at DEPTH_INFO. The application name and
   * suffix joined by a space, and the author, name, tags, URL and notes from the document
   * settings, go into its first frame.
   */
  private void placeInfoClip()
    throws IOException
  {
    Movie infoSrc = symbolSource.getDownMovie();
    Point pntOrigin = symbolSource.getDownPoint();
    int x = stageSize.width / 2 - pntOrigin.x;
    int y = stageSize.height / 2 - pntOrigin.y;
    String exportId = strings[66];
    MovieClip infoClip = (MovieClip)infoSrc.findExportedSymbol(exportId);
    

    infoClip = FlashImageHelper.copyClip(infoClip, true, true);
    Frame frame = infoClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    
    Application app = Application.getInstance();
    DocumentSettings item = project.getSettings();
    Colors margins = project.getMargins();
    frameActions.setActionscriptVariable(strings[69], app.getAppName() + " " + app.getSuffix());
    frameActions.setActionscriptVariable(strings[1], true);
    frameActions.setActionscriptVariable(strings[63], item.getAuthor());
    frameActions.setActionscriptVariable(strings[65], item.getName());
    frameActions.setActionscriptVariable(strings[68], item.getTags());
    frameActions.setActionscriptVariable(strings[64], item.getUrl());
    frameActions.setActionscriptVariable(strings[62], item.getNotes());
    frameActions.setActionscriptVariable(strings[67], margins.getAboutLabel());
    // Unlike the menu clip, this clip's first frame gets a stop action before its block is closed.
    frameActions.stop();
    frameActions.end();
    frameActions.done();
    

    // Same save, set and restore pattern, using the literal equal to DEPTH_INFO.
    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    
    movie.setAvailableDepth(65098);
    frame.placeMovieClip(infoClip, new Transform(x, y), null, exportId, null);
    movie.setAvailableDepth(mainDepth);
  }
  

  /**
   * Places the controls clip from the skin's selected movie at DEPTH_CONTROLS, with button labels
   * from the margins written into its first frame and a stop action.
   */
  private void placeControlsClip()
    throws IOException
  {
    Movie sourceMovie = symbolSource.getSelectedMovie();
    Point point = symbolSource.getSelectedPoint();
    

    int x = stageSize.width / 2 - point.x;
    int y = stageSize.height / 2 - point.y;
    String exportId = strings[28];
    
    MovieClip controlPanel = (MovieClip)sourceMovie.findExportedSymbol(exportId);
    

    controlPanel = FlashImageHelper.copyClip(controlPanel, true, true);
    Frame frame = controlPanel.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    
    Colors margins = project.getMargins();
    frameActions.setActionscriptVariable(strings[1], true);
    frameActions.setActionscriptVariable(strings[5], margins.getControlsTitle());
    frameActions.setActionscriptVariable(strings[30], margins.getPlayLabel());
    frameActions.setActionscriptVariable(strings[32], margins.getPauseLabel());
    frameActions.setActionscriptVariable(strings[29], margins.getBackLabel());
    frameActions.setActionscriptVariable(strings[25], margins.getNextLabel());
    frameActions.setActionscriptVariable(strings[27], margins.getRewindLabel());
    frameActions.setActionscriptVariable(strings[31], margins.getEndLabel());
    frameActions.setActionscriptVariable(strings[35], margins.getVolumeLabel());
    frameActions.setActionscriptVariable(strings[34], margins.getCloseLabel());
    frameActions.setActionscriptVariable(strings[33], margins.getHelpLabel());
    
    // A fixed 75 stored under the same table name that the settings frame uses for its computed
    // audio size, here set on the controls clip.
    frameActions.setActionscriptVariable(strings[36], 75);
    
    frameActions.setActionscriptVariable(strings[26], true);
    

    frameActions.stop();
    frameActions.end();
    frameActions.done();
    

    // Same save, set and restore pattern, using the literal equal to DEPTH_CONTROLS.
    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    
    movie.setAvailableDepth(65097);
    frame.placeMovieClip(controlPanel, new Transform(x, y), null, exportId, null);
    movie.setAvailableDepth(mainDepth);
  }
  

  /**
   * Turns the first referenced movie asset into a two-frame clip centered on the stage at
   * DEPTH_OVERLAY. Frame 1 gets a false flag, and frame 2 takes the actions of the holder's header
   * clip. It is skipped when no first reference is set.
   */
  private void placeCoverClip()
    throws IOException
  {
    MovieAsset item = project.getDimensions().getFirstRef();
    

    // No reference means no frame is appended.
    if (item == null) { return;
    }
    Movie src = item.getMovie();
    // Half of the source size, used below to center the clip. For example, a 400 by 300 cover on
    // an 800 by 600 stage is placed at 200, 150.
    int x = src.getWidth() / 2;
    int y = src.getHeight() / 2;
    

    // The flags passed here differ from the copyClip calls, whose two flags are both true.
    MovieClip clip = FlashImageHelper.movieToClip(src, true, false);
    

    Frame frame = clip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    frameActions.setActionscriptVariable(strings[1], false);
    frameActions.end();
    frameActions.done();
    
    // The second frame reuses the actions of the template's cover clip
    MovieClip staticCover = assetProvider.getHeaderClip();
    frame = clip.appendFrame();
    frame.setActions(staticCover.getFrame(1).getActions());
    

    // Same save, set and restore pattern, using the literal equal to DEPTH_OVERLAY.
    int mainDepth = movie.getAvailableDepth();
    frame = movie.appendFrame();
    
    movie.setAvailableDepth(65102);
    frame.placeMovieClip(
      clip, new Transform(stageSize.width / 2 - x, stageSize.height / 2 - y), null, strings[0], null);
    

    movie.setAvailableDepth(mainDepth);
    
    // Stops the main timeline at the cover frame.
    frame.stop();
  }
  

  /**
   * Places the page list clip from the skin's hit movie at DEPTH_PAGE_LIST when the border's show
   * flag is on. Its first frame gets the title, hint and top and bottom padding, plus an array
   * with one object per enabled page.
   */
  private void placePageListClip()
    throws IOException
  {
    if (!project.getBorder().getShowFlag()) {
      return;
    }
    Movie listSrc = symbolSource.getHitMovie();
    Insets pad = symbolSource.getHitInsets();
    // Placed at the skin's hit gap on x and at y = 0, not centered; placePageThumbnails and
    // placeToolbarClip shift right by this gap when the list is shown.
    int x = symbolSource.getHitGap();
    int y = 0;
    
    String exportName = strings[19];
    MovieClip listClip = (MovieClip)listSrc.findExportedSymbol(exportName);
    

    listClip = FlashImageHelper.copyClip(listClip, true, true);
    Colors margins = project.getMargins();
    Frame frame = listClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    
    frameActions.setActionscriptVariable(strings[24], margins.getPageListTitle());
    frameActions.setActionscriptVariable(strings[21], margins.getPageListHint());
    frameActions.setActionscriptVariable(strings[18], pad.top);
    frameActions.setActionscriptVariable(strings[23], pad.bottom);
    // The array is filled in pages order, so its entries line up with the page depths and layer
    // indexes written by the settings frame.
    frameActions.createArray(strings[22]);
    
    int index = 0;
    while (index < pages.size()) {
      MovieBuilder2 dummy = (MovieBuilder2)pages.get(index);
      Page ref = dummy.getItem();
      boolean flag = ref.isEnabled();
      if (flag) {
        // One temporary object is reused per page: it is created, filled and then pushed into the
        // array.
        frameActions.createObject(strings[20]);
        

        frameActions.setActionscriptVariable(strings[20], strings[14], null);
        frameActions.setActionscriptVariable(strings[20], strings[15], ref.getName());
        frameActions.setActionscriptVariable(strings[20], strings[17], dummy.getOwnerId());
        // The state value comes from the page's Panel2 child y position, or 0 when the page has no
        // Panel2.
        int stateId = 0;
        Panel2 panel = (Panel2)ref.findChild(Panel2.class);
        if (panel != null) {
          stateId = panel.getYPosition();
        }
        frameActions.setActionscriptVariable(strings[20], strings[16], stateId);
        

        // Appends the filled object; the loop stops after the current page once loopBreak is
        // non-zero.
        frameActions.pushObjectToArray(strings[22], strings[20]);
      }
      
      index++; if (MovieController.loopBreak != 0) break;
    }
    

    frameActions.end();
    frameActions.done();
    

    // Same save, set and restore pattern, using the literal equal to DEPTH_PAGE_LIST.
    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    movie.setAvailableDepth(65095);
    frame.placeMovieClip(listClip, new Transform(x, y), null, exportName, null);
    movie.setAvailableDepth(mainDepth);
  }
  
  /**
   * Places the toolbar clip from the skin's label movie at DEPTH_SOUND, shifted right by the hit
   * gap when the page list is shown. Its variables tell it whether the list exists and carry the
   * project UUID.
   */
  private void placeToolbarClip()
    throws IOException
  {
    Movie toolbarSrc = symbolSource.getLabelMovie();
    String exportedName = strings[58];
    MovieClip toolbarClip = (MovieClip)toolbarSrc.findExportedSymbol(exportedName);
    toolbarClip = FlashImageHelper.copyClip(toolbarClip, true, true);
    

    // Stays 0 when the page list is hidden, so the toolbar then starts at the left edge.
    int offset = 0;
    boolean hasPanel = project.getBorder().getShowFlag();
    if (hasPanel) {
      offset = symbolSource.getHitGap();
    }
    

    // One of two table names is picked by the border's enabled flag and stored as a variable
    // value.
    String linearName = strings[53];
    if (!project.getBorder().getEnabledFlag()) {
      linearName = strings[54];
    }
    Frame frame = toolbarClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    frameActions.setActionscriptVariable(strings[55], linearName);
    frameActions.setActionscriptVariable(strings[56], hasPanel);
    frameActions.setActionscriptVariable(strings[52], offset);
    frameActions.setActionscriptVariable(strings[57], project.getUuid());
    
    frameActions.end();
    frameActions.done();
    

    // Same save, set and restore pattern, using the literal equal to DEPTH_SOUND.
    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    movie.setAvailableDepth(65096);
    // Placed at the same offset the toolbar is told about, with y at 0.
    frame.placeMovieClip(toolbarClip, new Transform(offset, 0.0D), null, strings[58], null);
    movie.setAvailableDepth(mainDepth);
  }
  
  /**
   * Appends one frame per built page and places that page's clip there at the next page depth.
   * Every page shares the same position, with its instance name suffixed by its 1-based number.
   * Depth is not restored afterwards, and nextDepth keeps the value past the last page.
   */
  private void placePageThumbnails()
  {
    // The start point is the label insets of the skin, moved right past the page list when it is
    // shown.
    Insets startPoint = symbolSource.getLabelInsets();
    int xOffset = startPoint.left;
    // For example, a left inset of 5, a hit gap of 200 and a hit left inset of 10 give x = 215.
    if (project.getBorder().getShowFlag()) {
      xOffset += symbolSource.getHitGap() + symbolSource.getHitInsets().left;
    }
    

    int xPos = xOffset;
    // xPos and yPos never change inside the loop, so all page clips overlap at this point.
    int yPos = symbolSource.getLabelInsets().top;
    

    // Each page goes to its own depth, counting up from the first page depth
    int stack = 1;
    int index = 0;
    while (index < pages.size()) {
      MovieBuilder2 builder = (MovieBuilder2)pages.get(index);
      
      // Each page gets its own depth, from 10 up in pages order, matching the order of the layer
      // index array.
      movie.setAvailableDepth(nextDepth++);
      Frame frame = movie.appendFrame();
      // MovieBuilder2 is placed directly as the clip; the suffix runs from 1, so the first page's
      // name ends in 1.
      frame.placeMovieClip(builder, new Transform(xPos, yPos), null, strings[43] + stack, null);
      

      stack++;
      index++; if (MovieController.loopBreak != 0) break;
    }
  }
  

  /**
   * Same as placeCoverClip but for the second referenced movie, at DEPTH_ENDING. Its first frame
   * also gets a stop action, and its second frame takes the actions of the holder's footer clip.
   */
  private void placeEndClip()
    throws IOException
  {
    MovieAsset item = project.getDimensions().getSecondRef();
    

    if (item == null) { return;
    }
    Movie src = item.getMovie();
    int x = src.getWidth() / 2;
    int y = src.getHeight() / 2;
    

    MovieClip clip = FlashImageHelper.movieToClip(src, true, false);
    

    Frame frame = clip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    frameActions.setActionscriptVariable(strings[1], false);
    // Unlike the cover clip, playback of this clip halts on its first frame.
    frameActions.stop();
    frameActions.end();
    frameActions.done();
    
    // Frame 2 takes its actions from frame 1 of the holder's footer clip.
    MovieClip staticCover = assetProvider.getFooterClip();
    frame = clip.appendFrame();
    frame.setActions(staticCover.getFrame(1).getActions());
    

    int mainDepth = movie.getAvailableDepth();
    frame = movie.appendFrame();
    
    movie.setAvailableDepth(65101);
    frame.placeMovieClip(
      clip, new Transform(stageSize.width / 2 - x, stageSize.height / 2 - y), null, strings[2], null);
    

    movie.setAvailableDepth(mainDepth);
    
    frame.stop();
  }
  

  /**
   * Places the holder's logo clip at DEPTH_HEADER, with its registration point at the stage
   * center; export() calls it only when getOutputUrl has content.
   */
  private void placeLogoClip()
    throws Exception
  {
    // Here the frame is appended before the depth is saved, the reverse of the template clip
    // methods; the depth is still restored after placement.
    Frame frame = movie.appendFrame();
    int depth = movie.getAvailableDepth();
    
    movie.setAvailableDepth(65104);
    double x = stageSize.getWidth() / 2.0D;
    double y = stageSize.getHeight() / 2.0D;
    frame.placeMovieClip(assetProvider.getLogoClip(), new Transform(x, y), null, strings[70], null);
    
    movie.setAvailableDepth(depth);
  }
  
  private void placeFooterClip()
    throws Exception
  {
    Frame frame = movie.appendFrame();
    int depth = movie.getAvailableDepth();
    

    movie.setAvailableDepth(65103);
    frame.placeMovieClip(assetProvider.getCopyrightClip(), new Transform(0.0D, 0.0D), null, strings[51], null);
    

    movie.setAvailableDepth(depth);
  }
  
  /**
   * Places the holder's watermark clip at DEPTH_LOADER in a frame of its own.
   */
  private void placeLoaderClip() throws Exception {
    Frame frame = movie.appendFrame();
    int depth = movie.getAvailableDepth();
    

    movie.setAvailableDepth(65094);
    // The transform argument is null, so the clip is placed without the explicit positioning the
    // other clips receive.
    frame.placeMovieClip(assetProvider.getWatermarkClip(), null, null, strings[109], null);
    

    movie.setAvailableDepth(depth);
  }
  
  /**
   * Places the banner clip from the skin's disabled movie, centered on the stage at
   * DEPTH_TOP_BANNER. Its first frame gets the banner title, text and close label and a stop
   * action. export() calls it before appendRunFrames, so it is the first template clip on the
   * timeline.
   */
  private void placeBannerClip()
    throws Exception
  {
    Movie bannerSrc = symbolSource.getDisabledMovie();
    Point point = symbolSource.getDisabledPoint();
    int x = stageSize.width / 2 - point.x;
    int y = stageSize.height / 2 - point.y;
    String exportId = 
    
      strings[110];
    
    MovieClip bannerClip = (MovieClip)bannerSrc.findExportedSymbol(exportId);
    

    bannerClip = FlashImageHelper.copyClip(bannerClip, true, true);
    Frame frame = bannerClip.getFrame(1);
    Actions frameActions = frame.actions(frameRate);
    
    Colors margins = project.getMargins();
    frameActions.setActionscriptVariable(strings[1], true);
    frameActions.setActionscriptVariable(strings[5], margins.getBannerTitle());
    frameActions.setActionscriptVariable(strings[112], margins.getBannerText());
    frameActions.setActionscriptVariable(strings[34], margins.getCloseLabel());
    frameActions.setActionscriptVariable(strings[111], false);
    

    frameActions.stop();
    frameActions.end();
    frameActions.done();
    

    int mainDepth = movie.getAvailableDepth();
    

    frame = movie.appendFrame();
    
    // Literal equal to DEPTH_TOP_BANNER, the highest of the fixed template depths.
    movie.setAvailableDepth(65105);
    frame.placeMovieClip(bannerClip, new Transform(x, y), null, exportId, null);
    movie.setAvailableDepth(mainDepth);
  }
  
  /**
   * Writes every stored document item into outputDir under a name resolved against the project and
   * its source. Text resources have their content passed through the same resolver before writing.
   * The footer then saves its own files into the same directory.
   */
  private void writeOutputFiles()
    throws Exception
  {
    Project storage = project.getStorage();
    FileOutputStream output = null;
    Writer writer = null;
    FileNameResolver pathEditor = FileNameResolver.getInstance();
    try {
      // Iterates the values of the storage's child map, so the write order follows that map's
      // iteration order.
      for (Iterator iterator = storage.getChildren2().values().iterator(); iterator.hasNext();) {
        DocumentItem item = (DocumentItem)iterator.next();
        String originalName = item.getName();
        
        // The same resolver is used for file names and for text contents, so names in written text
        // follow the renamed files.
        String name = pathEditor.resolveFileName(project, originalName, projectSource);
        
        File file = new File(outputDir, name);
        
        output = new FileOutputStream(file);
        
        if (MovieController.loopBreak != 0) break;
        if ((item instanceof TextResource)) {
          // Text resources are written with their paths rewritten instead of being copied
          String text = ((TextResource)item).getText();
          text = pathEditor.resolveFileName(project, text, projectSource);
          writer = new OutputStreamWriter(output);
          writer.write(text);
          writer.flush();
          writer.close();
          
          continue;
        }
        
        // Non-text items write themselves to the stream, passing null as the first argument.
        item.saveStream(null, output);
        

        if (MovieController.loopBreak != 0) break;
      }
    }
    finally
    {
      // Closes whichever stream and writer were opened last, whether the loop ended normally,
      // broke on loopBreak or threw.
      StreamUtils.flushAndCloseQuietly(output);
      StreamUtils.closeQuietly(writer);
    }
    
    // Runs after the loop, including when loopBreak ended it early.
    project.getFooter().save(outputDir);
  }
  


  /**
   * Produces extra packaged forms from the written output, one per grid flag. The flags are tested
   * independently, so several packages can be produced in one run.
   */
  private void packageOutput()
    throws Exception
  {
    ViewFlags grid = project.getGrid();
    File file;
    // The archive is created as a temporary file, which File.createTempFile places in the system
    // temporary directory rather than outputDir, so zipping does not include the archive itself.
    // It is then renamed into outputDir under the base name.
    if (grid.isEnabled()) {
      file = File.createTempFile(strings[59], strings[61]);
      FileUtil.zipDirectory(file, outputDir);
      file.renameTo(new File(outputDir, project.getBaseName() + strings[60]));
    }
    // The three ResourceCopier calls all take the written SWF, the output directory and the base
    // name.
    if (grid.isHidden()) {
      ResourceCopier.writeWithHeader(outputFile, outputDir, project.getBaseName());
    }
    if (grid.isLocked()) {
      ResourceCopier.writePackedCopy(outputFile, outputDir, project.getBaseName());
    }
    if (grid.isCollapsed()) {
      ResourceCopier.writeWithTrailer(outputFile, outputDir, project.getBaseName());
    }
  }
  

  /**
   * Chooses the link passed to the player and used to decide whether the logo is placed. The
   * checks run in order: an ItemBase source gives a prefixed title, an activated install gives a
   * fixed result, a null source gives a link to the written file, and any other source gives a
   * fixed table entry.
   */
  private String getOutputUrl()
  {
    // This branch comes first, so an ItemBase source gets its title link even on an activated
    // install.
    if ((projectSource instanceof ItemBase)) {
      return strings[46] + ((ItemBase)projectSource).getTitle();
    }
    // Reached only for sources that are not ItemBase; when activated, no link is built.
    if (QActivationManager.getInstance().isActivated())
      return "";
    // A null source links to the output file on disk.
    if (projectSource == null) {
      String link;
      try {
        link = strings[44] + outputFile.getCanonicalPath();
      }
      catch (IOException e)
      {
        // Falls back to the absolute path when the canonical path cannot be resolved.
        link = strings[44] + outputFile.getAbsolutePath();
      }
      
      return link;
    }
    // Any source that is neither null nor ItemBase gets this fixed entry.
    return strings[45];
  }
  

  /**
   * Total frames across the built pages, minus one per page. For example, pages of 5, 4 and 6
   * frames give 15 - 3 = 12. Called from writeSettingsFrame, so pages must already be built.
   */
  private int countTotalFrames()
  {
    int count = 0;
    int index = 0;
    while (index < pages.size()) {
      MovieBuilder2 page = (MovieBuilder2)pages.get(index);
      count += page.getFrameCount();
      
      // A non-zero loopBreak returns the running sum before the per-page subtraction below.
      index++; if (MovieController.loopBreak != 0) return count;
    }
    // Each page shares one frame with the movie timeline
    count -= pages.size();
    return count;
  }
  

  /**
   * Sums the y position of the Window2 child of each built page; pages without one add nothing.
   * writeSettingsFrame stores the result and scales it into the audio size.
   */
  private int countTimelineItems()
  {
    int count = 0;
    for (int t = 0; t < pages.size(); t++) {
      MovieBuilder2 page = (MovieBuilder2)pages.get(t);
      Window2 wn = (Window2)page.getItem().findChild(Window2.class);
      if (wn != null) {
        // For example, pages whose Window2 values are 3 and 4, plus a page with no Window2, give
        // 7.
        count += wn.getYPosition();
      }
      
      if (MovieController.loopBreak != 0) { break;
      }
    }
    return count;
  }
  

  // First decoding step for the string table; one-character strings get an extra mask
  private static char[] xorToChars(String text)
  {
    // toCharArray gives a new array, so the caller may change it in place.
    char[] buffer = text.toCharArray();
    // Only single-character input is masked here; longer input passes through unchanged.
    if (buffer.length == 1) {
      buffer[0] = ((char)(buffer[0] ^ 0x75));
    }
    return buffer;
  }
  

  // Second decoding step: masks each character with a key cycling over five values
  private static String xorToString(char[] buffer)
  {
    // The key is chosen by the position modulo 5, so positions 0, 5, 10 share one key and position
    // 6 uses the same key as position 1.
    int i = 0; int len = buffer.length;
    for (; i < len; i++) {
      buffer[i] = ((char)(buffer[i] ^ (i % 5 == 0 ? 70 : i % 5 == 1 ? 127 : i % 5 == 2 ? 30 : i % 5 == 3 ? 9 : 
      
        'u')));
    }
    // intern() returns the canonical pooled String, so equal results share one instance.
    return new String(buffer).intern();
  }
}
