/*
 * Turns a page-view symbol into a Flash movie clip. The static create method picks a subclass by
 * which child view type the symbol holds, and that subclass's build fills the frames using the
 * shared steps here. Those steps depend on one another: frameDuration must be set before
 * toFrameCount, addSound or getTotalFrames run. collectEntries fills entries and entryMap through
 * ShapeFactory, and pushActions places those clips. placeMovieClips puts movieClips on stage and
 * records them in placedEntries, which removeEntries later empties. The static caches and
 * abortFlag are shared by every instance, and each loop-bearing method copies abortFlag once into
 * a local stopFlag, so a change during the loop is not seen.
 */
package com.lorrodor.shasta.flash.frame;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.export.clips.ClipElement;
import com.lorrodor.shasta.export.clips.ShapeFactory;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.MovieContext;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.imagecache.MaskedImage;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.ChartView;
import com.lorrodor.shasta.view.HeadedPageView;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ToolTab;
import com.lorrodor.shasta.view.TemplateHolder;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.db.Wrapper;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * A MovieClip that represents a "symbol" of a Flash movie.
 */
public class MovieSymbolClip extends MovieClip implements Tuning, ActionVisitor {
    private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars(""))); //$NON-NLS-1$ 

    /**
     * Page view being turned into this clip; every child lookup, size read and background colour
     * comes from it.
     */
    protected PageView symbol;
    /**
     * Appended to a fixed prefix to form symbolName, which RootMovieClip.build sets as the label
     * of frame 1.
     */
    protected int symbolId;
    protected int symbolType;
    protected String symbolName;
    protected MovieContext context;
    protected ScriptBuilder library;
    protected BasePage info;
    /**
     * Clip elements built from the symbol's children by collectEntries, given consecutive depths
     * starting at 1.
     */
    protected ArrayList<ClipElement> entries;

    /**
     * Stage instances recorded by placeMovieClips; removeEntries takes them off a frame and drops
     * them from this list.
     */
    protected ArrayList<ClipElement> placedEntries;
    /**
     * Keyed by the string form of each view node's tag; a later node with the same tag replaces
     * the mapping, while both elements stay in entries.
     */
    protected HashMap<String, ClipElement> entryMap;
    /**
     * Child clips put on stage by placeMovieClips; each instance is named from a fixed prefix plus
     * its index in this list.
     */
    protected ArrayList<MovieClip> movieClips;
    /**
     * Static, so its contents are shared by all instances and survive between builds until
     * clearGlobalCache is called.
     */
    protected static HashMap<String, Object> globalCache = new HashMap<>();
    protected static ArrayList<Object> globalList = new ArrayList<>();

    // for animation
    protected double timeAccumulator;
    /**
     * Milliseconds per frame, set by a subclass's build as 1000 divided by the frame rate;
     * toFrameCount and getTotalFrames divide by it.
     */
    protected double frameDuration;
    protected boolean initialized;
    protected int currentFrame;
    /**
     * During collectEntries, holds the start time of the page layout being processed, or 0 for
     * nodes outside any layout; ShapeFactory.create runs while this value is set and can read it
     * through getActiveIndex.
     */
    protected int activeIndex;
    protected int nextId;
    protected boolean hasSound;
    /**
     * View nodes added through addAction; getClassName inspects the first one.
     */
    protected ArrayList<ViewNode> actions = new ArrayList<>();

    /**
     * Static map shared by all instances; cleared only through clearSymbolCache.
     */
    protected static HashMap<PageView, MaskedImage> symbolCache = new HashMap<>();
    protected static ArrayList<PageView> pendingSymbols = new ArrayList<>();
    /**
     * Any nonzero value cuts the loops in this class and its build short; it is read once when
     * each such method starts.
     */
    public static int abortFlag;

    /**
     * Only stores the arguments and creates empty collections; frameDuration and the frames are
     * left for build.
     */
    public MovieSymbolClip(PageView sym, int id, int type, MovieContext ctx, ScriptBuilder lib, BasePage inf) {
        symbol = sym;
        symbolId = id;
        symbolType = type;
        // For example, id 12 gives the fixed prefix followed by "12".
        symbolName = encodedStrings[2] + symbolId;
        context = ctx;
        library = lib;
        info = inf;
        initialized = false;
        entries = new ArrayList<>();
        placedEntries = new ArrayList<>();
        entryMap = new HashMap<>();
        movieClips = new ArrayList<>();
    }

    /**
     * Checks seven child view types in a fixed order and returns the first matching subclass. A
     * symbol holding both a RowGroup and a TableDiagram therefore becomes a RowGroupClip, and a
     * symbol with none of the seven falls back to RootMovieClip.
     */
    public static MovieSymbolClip create(PageView symbol, int id, int type, MovieContext context, ScriptBuilder library, BasePage info) {
        if (symbol.findChild(SingleChildPanel.class) != null) {
            return new ActionScriptFrame(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(RowGroup.class) != null) {
            return new RowGroupClip(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(TableDiagram.class) != null) {
            return new TableDiagramClip(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(ToolTab.class) != null) {
            return new ToolTabClip(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(Wrapper.class) != null) {
            return new WrapperClip(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(TemplateHolder.class) != null) {
            return new TemplateClip(symbol, id, type, context, library, info);
        }
        if (symbol.findChild(HeadedPageView.class) != null) {
            return new HeadedPageClip(symbol, id, type, context, library, info);
        }
        return new RootMovieClip(symbol, id, type, context, library, info);
    }

    public static void clearGlobalCache() {
        globalCache.clear();
    }

    public static void clearPendingSymbols() {
        pendingSymbols.clear();
    }

    public static void clearSymbolCache() {
        symbolCache.clear();
    }

    public static ArrayList<Object> getGlobalList() {
        return globalList;
    }

    public PageView getSymbol() {
        return symbol;
    }

    public ScriptBuilder getLibrary() {
        return library;
    }

    public MovieContext getContext() {
        return context;
    }

    public ArrayList<MovieClip> getMovieClips() {
        return movieClips;
    }

    public int nextId() {
        // Returns the current value and then increments it, so the first call on a new clip gives
        // 0.
        return nextId++;
    }

    public double getFrameDuration() {
        return frameDuration;
    }

    public static HashMap<String, Object> getGlobalCache() {
        return globalCache;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setHasSound(boolean flag) {
        hasSound = flag;
    }

    public void addAction(ViewNode node) {
        actions.add(node);
    }

    /**
     * Chooses a class name from the symbol's child types in a fixed order. The RowGroup and
     * SingleChildPanel branches read the first node added by addAction, so at least one action
     * must be added first, or get(0) throws IndexOutOfBoundsException.
     */
    protected String getClassName() {
        if (symbol.findChild(TableDiagram.class) != null) {
            return encodedStrings[23];
        }
        if (symbol.findChild(Wrapper.class) != null) {
            return encodedStrings[24];
        }
        if (symbol.findChild(HeadedPageView.class) != null) {
            return encodedStrings[25];
        }
        if (symbol.findChild(TemplateHolder.class) != null) {
            return encodedStrings[24];
        }
        if (symbol.findChild(RowGroup.class) != null) {
            ViewNode node = actions.get(0);
            if (node instanceof ImageItem || node instanceof IconNode) {
                return encodedStrings[24];
            }
            return encodedStrings[23];
        }
        if (symbol.findChild(SingleChildPanel.class) != null) {
            ViewNode node = actions.get(0);
            if (node instanceof IconRow) {
                return encodedStrings[24];
            }
            if (node instanceof IconTextCell) {
                return encodedStrings[24];
            }
            // A first node that is not an IconRow or IconTextCell is treated as a TextListWidget
            // here; any other type makes this cast throw ClassCastException.
            if (((TextListWidget) node).isItalic()) {
                return encodedStrings[26];
            }
            return encodedStrings[25];
        }
        if (symbol.findChild(HeadedPageView.class) != null) {
            if (actions.size() > 1) {
                return encodedStrings[23];
            }
            if (((TextListWidget) actions.get(0)).isItalic()) {
                return encodedStrings[26];
            }
            return encodedStrings[25];
        }
        return ""; //$NON-NLS-1$
    }

    public void setCurrentFrame(int frame) {
        currentFrame = frame;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public BasePage getInfo() {
        return info;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public int getSymbolType() {
        return symbolType;
    }

    public String getSymbolName() {
        return symbolName;
    }

    /**
     * True when the symbol holds any of six child types: the same types create maps to subclasses,
     * minus ToolTab.
     */
    public boolean isTyped() {
        if (symbol.findChild(SingleChildPanel.class) != null) {
            return true;
        }
        if (symbol.findChild(RowGroup.class) != null) {
            return true;
        }
        if (symbol.findChild(TableDiagram.class) != null) {
            return true;
        }
        if (symbol.findChild(Wrapper.class) != null) {
            return true;
        }
        if (symbol.findChild(TemplateHolder.class) != null) {
            return true;
        }
        if (symbol.findChild(HeadedPageView.class) != null) {
            return true;
        }
        return false;
    }

    // overridden in lower classes
    public void build() throws Exception {
    }

    protected void setInitialVariables(Actions actions) throws IOException {
        // The first four variables come from the symbol's name and text plus the constants -1 and
        // true. Only typed symbols get the fifth, taken from their PageLayout.
        actions.setActionscriptVariable(encodedStrings[20], symbol.getName6());
        actions.setActionscriptVariable(encodedStrings[19], symbol.getText());
        actions.setActionscriptVariable(encodedStrings[22], -1);
        actions.setActionscriptVariable(encodedStrings[18], true);
        if (isTyped()) {
            PageLayout layout = (PageLayout) symbol.findChild(PageLayout.class);
            // Assumes a typed symbol has a PageLayout child; if findChild returns null, this call
            // throws NullPointerException.
            actions.setActionscriptVariable(encodedStrings[21], layout.isVisible2());
        }
    }

    protected void addInitActions(Actions actions) throws Exception {
        // Emits a stack-based check: it reads members of one script variable and calls a method
        // with the pushed argument. The two not operations coerce the result to a boolean. ifJump
        // skips to the label when that boolean is true, so the assignment of false below runs only
        // when the call returns a false value.
        actions.push(encodedStrings[9]);
        actions.getVariable();
        actions.push(encodedStrings[13]);
        actions.getMember();
        actions.push(1);
        actions.push(encodedStrings[9]);
        actions.getVariable();
        actions.push(encodedStrings[16]);
        actions.getMember();
        actions.push(encodedStrings[15]);
        actions.callMethod();
        actions.not();
        actions.not();
        actions.ifJump(encodedStrings[17]);
        actions.setActionscriptVariable(encodedStrings[9], encodedStrings[14], false);
        actions.jumpLabel(encodedStrings[17]);

        // set page starting frame
        PageLayout layout = (PageLayout) symbol.findChild(PageLayout.class);
        if (layout != null) {
            // With 40 ms frames and a start time of 100, this gives ceil(2.5) + 2 = 5.
            int frames = toFrameCount(layout.getStartTime());
            actions.setActionscriptVariable(encodedStrings[12], frames);
        }
    }

    protected void removeEntries(Frame frame) {
        int stopFlag = abortFlag;

        // Removes through the iterator so the list can shrink while it is walked without
        // ConcurrentModificationException; with abortFlag set, only the first instance is removed.
        Iterator iterator = placedEntries.iterator();
        while (iterator.hasNext()) {
            ClipElement clip = (ClipElement) iterator.next();
            iterator.remove();
            frame.remove(clip.getInstance());
            if (stopFlag != 0){
                break;
            }
        }
    }

    protected void addSound() throws Exception {
        int stopFlag = abortFlag;

        // Adds the symbol's selected sound as a separate streaming-sound clip placed on the frame
        // where the sound starts.
        BasePage page = symbol.getModelAs();
        ImageSettings dims = page.getDimensions();
        // The null checks come first, so getSound and hasAudio are reached only when a selection
        // exists; a page with audio OFF also skips the sound.
        if (symbol.getSelection() == null || symbol.getSelection().getSound() == null || page.getOrientation() == AudioQuality.OFF
                || symbol.getSelection().hasAudio() == false) {
            return; // no audio
        }
        InputStream is = QSoundUtilities.getMp3InputStream(symbol.getSelection().getSound(), page.getOrientation().getFormat(), SoundSettings.isNormalRun());
        ArrayList list = new ArrayList();
        // Splits the MP3 stream into per-frame byte[] blocks at the page's frame rate, adds them
        // to list, and returns the stream header.
        SoundStreamHead head = MP3Helper.streamingBlocks(is, dims.getFrameRate(), list);
        int startFrame = toFrameCount(symbol.getSelection().getStartTime());
        int endFrame = toFrameCount(symbol.getSelection().getEndTime());

        // prepare frames before placing attachment
        while (getFrameCount() < startFrame) {
            appendTimedFrame(true);
            if (stopFlag != 0){
                return;
            }
            if (stopFlag != 0){
                break;
            }
        }

        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions(8);
        // The sound clip's first frame records the start and end frame numbers as script
        // variables.
        actions.setActionscriptVariable(encodedStrings[4], startFrame);
        actions.setActionscriptVariable(encodedStrings[5], endFrame);
        actions.end();
        actions.done();

        // attach sound
        frame.setSoundHeader(head);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            byte[] data = (byte[]) iterator.next();
            frame.setSoundData(data);
            frame = clip.appendFrame();
            if (stopFlag != 0){
                break;
            }
            if (stopFlag != 0){
                break;
            }
        }
        frame.stop();

        // The actions built here are logged and then attached as clip actions when the sound clip
        // instance is placed.
        Actions[] actionss = FlashImages.buildActions();
        for (int i = 0; i < actionss.length; i++) {
            log.debug(actionss[i]);
            if (stopFlag != 0){
                break;
            }
            if (stopFlag != 0){
                break;
            }
        }
        // Frame numbers here are 1-based, as getFrame(getFrameCount()) in RootMovieClip fetches
        // the last frame.
        frame = getFrame(startFrame);
        frame.placeMovieClip(clip, new Transform(0.0, 0.0), null, encodedStrings[3], actionss);
    }

    protected void collectEntries() throws Exception {
        int stopFlag = abortFlag;

        // Resets all three collections so a repeated call rebuilds the entries rather than
        // appending duplicates.
        entries.clear();
        placedEntries.clear();
        entryMap.clear();
        // Depth rises only when ShapeFactory returns a clip, so depths run consecutively across
        // layouts; for example, a layout with two shapes followed by one plain node gives depths
        // 1, 2 and 3.
        int depth = 1;
        for (Object child : symbol.getChildren()) {
            ViewNode node = (ViewNode) child;
            if (node instanceof PageLayout) {
                PageLayout layout = (PageLayout) node;
                // An invisible layout is skipped together with all of its children.
                if (!layout.isVisible()) {
                    // only visible pages are copied
                    continue;
                }
                // Set before any of this layout's children are created, so each clip built from
                // them sees the layout's start time.
                activeIndex = layout.getStartTime();
                prepareSymbol(layout);
                Iterator iterator = layout.getChildren().iterator();
                while (iterator.hasNext()) {
                    node = (ViewNode) iterator.next();
                    ClipElement clip = ShapeFactory.create(this, node);
                    if (stopFlag != 0){
                        continue;
                    }
                    if (clip != null) {
                        clip.setClipDepth(depth++);
                        entries.add(clip);
                        // String concatenation turns the tag into a key; a null tag becomes the
                        // key "null".
                        entryMap.put("" + node.getTag(), clip); //$NON-NLS-1$
                    }
                    if (stopFlag != 0){
                        break;
                    }
                }
            } else {
                activeIndex = 0;
                ClipElement clip = ShapeFactory.create(this, node);
                if (clip != null) {
                    clip.setClipDepth(depth++);
                    entries.add(clip);
                    entryMap.put("" + node.getTag(), clip); //$NON-NLS-1$
                }
            }
            // Cancellation is checked only after each top-level child has been fully processed.
            if (SwfMovieBuilder.isCancelled() || stopFlag != 0){
                break;
            }
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    protected void pushActions(Actions actions, Frame frame) throws Exception {
        int stopFlag = abortFlag;

        // Entries without a symbol are skipped. Every other entry is placed, and entries for the
        // six listed view types also push their ActionScript object into a script array.
        for (ClipElement clip : entries) {
            ViewNode node = clip.getClipInfo();
            if (clip.getSymbol() != null) {
                if (node instanceof TextListWidget || node instanceof IconRow || node instanceof ImageItem || node instanceof IconNode
                        || node instanceof IconTextCell || node instanceof ChartView) {
                    clip.placeClip();
                    actions.pushObjectToArray(encodedStrings[11], clip.getActionScript(actions));
                    if (stopFlag != 0){
                        clip.placeClip();
                    }
                } else {
                    clip.placeClip();
                }
            }
            if (stopFlag != 0){
                break;
            }
        }

    }

    // place all movie clips up on stage
    protected void placeMovieClips(Frame frame) {
        int stopFlag = abortFlag;

        // Each instance gets the fixed prefix plus its index, e.g. the third clip gets the prefix
        // followed by "2", and is wrapped in a new ClipElement so removeEntries can take it off
        // later.
        for (int i = 0; i < movieClips.size(); i++) {
            Instance instance = frame.placeMovieClip(movieClips.get(i), null, null, encodedStrings[1] + i, null);
            ClipElement clip = new ClipElement();
            clip.setInstance(instance);
            placedEntries.add(clip);
            if (stopFlag != 0){
                break;
            }
        }
    }

    private void prepareSymbol(PageLayout layout) {
    }

    @Override
    public Frame appendFrame() {
        // Every plain appendFrame counts as timed, so padding loops advance timeAccumulator; only
        // a direct appendTimedFrame(false) call avoids that.
        return appendTimedFrame(true);
    }

    public Frame appendTimedFrame(boolean timed) {
        if (timed) {
            timeAccumulator += frameDuration;
        }
        return super.appendFrame();
    }

    protected void drawBackground(Frame frame) {
        // Fills a rectangle from the origin to (width, height) with four line segments that close
        // back at (0, 0). Only the red, green and blue parts of the background colour are used.
        Color color = symbol.getBackground();
        int width = symbol.getWidth();
        int height = symbol.getHeight();
        Shape shape = new Shape();
        shape.defineFillStyle(new com.cyravik.flash.structs.Color(color.getRed(), color.getGreen(), color.getBlue()));
        shape.setLeftFillStyle(1);
        shape.line(width, 0.0);
        shape.line(width, height);
        shape.line(0.0, height);
        shape.line(0.0, 0.0);
        frame.placeSymbol(shape, new Transform(0.0, 0.0), null);
    }

    protected void drawHitArea(Frame frame) throws Exception {
        int width = symbol.getWidth();
        int height = symbol.getHeight();
        Shape shape = new Shape();
        // The hit area is a black rectangle with alpha 1, wrapped in a button so it can receive
        // mouse events over the whole symbol.
        shape.defineFillStyle(new AlphaColor(0, 0, 0, 1));
        shape.setLeftFillStyle(1);
        shape.line(width, 0.0);
        shape.line(width, height);
        shape.line(0.0, height);
        shape.line(0.0, 0.0);
        Button button = new Button(true);
        button.addLayer(shape, new Transform(0.0, 0.0), null, 1, true, true, true, true);

        // get next available depth and mark final
        int origDepth = getAvailableDepth();
        // Places the button at depth 64000, above items placed at normal depths, then restores the
        // saved depth so later placements continue from where they were.
        setAvailableDepth(64000);
        frame.placeMovieClip(button, new Transform(0.0, 0.0), null, encodedStrings[0], null);

        // restore available depth
        setAvailableDepth(origDepth);
    }

    protected int toFrameCount(double time) {
        // Rounds a time up to whole frames and adds 2. With 40 ms frames, a time of 0 gives frame
        // 2 and 1000 gives frame 27.
        return (int) Math.ceil(time / frameDuration) + 2;

    }

    protected void addStopActions() throws IOException {
        // Adds one script call on the layout's start frame and another on its end frame; each
        // pushes 0 as the argument count and pops the return value.
        int[] range = getFrameRange();
        int start = range[0];
        int end = range[1];

        log.debug(encodedStrings[10] + start + encodedStrings[8] + end);
        // A range of {0, 0} from a symbol without a PageLayout adds nothing.
        if (start == 0 || end == 0) {
            return; // ignore
        }
        // Only frames after 2 and before the last frame get the call, so a start of 2 is skipped.
        if (start > 2 && start < getFrameCount()) {
            Frame frame = getFrame(start);
            Actions actions = frame.actions(8);
            actions.push(0);
            actions.push(encodedStrings[9]);
            actions.getVariable();
            actions.push(encodedStrings[7]);
            actions.callMethod();
            actions.pop();
            actions.end();
            actions.done();

        }

        // When start and end fall on the same frame, the end call moves one frame later; for
        // example, 5 and 5 become 5 and 6.
        if (end == start) {
            end++;
        }

        if (end > 2 && end < getFrameCount()) {
            Frame frame = getFrame(end);
            Actions actions = frame.actions(8);

            actions.push(0);
            actions.push(encodedStrings[9]);
            actions.getVariable();
            actions.push(encodedStrings[6]);
            actions.callMethod();
            actions.pop();
            actions.end();
            actions.done();
        }
    }

    protected int[] getFrameRange() {
        // Both ends stay 0 when there is no PageLayout, which addStopActions treats as nothing to
        // do.
        int start = 0;
        int end = 0;
        PageLayout layout = (PageLayout) symbol.findChild(PageLayout.class);
        if (layout != null) {
            start = toFrameCount(layout.getStartTime());
            end = toFrameCount(layout.getEndTime());
        }

        return new int[] { start, end };
    }

    public int getTotalFrames() {
        // uses top margin to set length
        return (int) Math.ceil(symbol.getTopMargin() / frameDuration) + 2;
    }

    /**
     * Script variable, method, label and instance names used above, looked up by index; each entry
     * is built when the class is initialised.
     */
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // first step of the XOR unmasking of the string constants
    private static char[] decodeChars(String text) {
        // Only an input of exactly one character is altered; any other input is passed on to
        // decodeString unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // XOR unmasking with a repeating five-value key
    private static String decodeString(char[] chars) {
        // XORs each character with one of five keys picked by its index mod 5, so index 7 uses the
        // third key. The result is interned so equal names share one String instance.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
