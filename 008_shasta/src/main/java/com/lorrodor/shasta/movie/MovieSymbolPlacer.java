/*
 * Places a movie-clip symbol for one layout node into a SpriteBuilder's frame timeline and removes
 * it again at an end frame. The constructor reads the project and its bounds from the builder,
 * stores the node, then runs configure, which builds a transform from the node's position and a
 * fresh alpha transform unless the node has zero width or height, and finally the postInit hook
 * for subclasses. placeOnFrame turns the start and end times into frame indices, extends the
 * timeline as needed, places the instance on the start frame and removes it from the end frame.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * MovieSymbolPlacer places a symbol in a given frame of a movie.
 */
public class MovieSymbolPlacer implements ActionVisitor, Tuning {
    /** The log4j logger for this class */
    private static Logger logger;
    /**
     * Index 0 is the prefix for every instance name and index 1 the ActionScript variable name
     * written by defineVariables.
     */
    private static final String[] names;
    /** The name prefix is fixed for all symbol instances */
    protected final String namePrefix = names[0];
    private Node movieInfo;
    private Symbol symbol;
    private Instance instance;
    protected SpriteBuilder movie;
    protected Document2 movieData;
    protected TransitionSettings settings;
    private Transform transform;
    private AlphaTransform alphaTransform;
    private int frameOffset;
    /**
     * -1 marks start and end as unset, and computeFrameIndex maps it to frame 2 for any frame
     * duration above 1 ms.
     */
    private int frameStart = -1;
    private int frameEnd = -1;
    private boolean placed = false;
    private boolean flagged = false;
    private int counter = 0;
    private boolean enabled = false;
    private int retries = 0;
    private Actions actions;
    private int layerIndex;
    private boolean locked = false;
    private int zIndex = -1;
    private boolean loaded = false;
    private boolean hidden = false;
    /**
     * Shared by all placers; placeOnFrame reads it once on entry into a local guard.
     */
    public static int globalCounter;
    
    static {
        names = new String[]{
            decode(prepare("")),
            decode(prepare(""))};
        logger = LoggerFactory.getLogger(decode(prepare("")));
    }
    
    /**
     * The no-argument constructor skips configure and postInit and leaves the builder, project and
     * node unset.
     */
    public MovieSymbolPlacer() {}
    
    /**
     * Constructor.
     */
    protected MovieSymbolPlacer(SpriteBuilder movie, Node mi)
            throws Exception {

        this.movie = movie;
        this.movieData = this.movie.getProject();
        this.settings = this.movieData.getBounds();
        
        // The node is set before configure, which reads it, and postInit runs last so subclasses
        // see the configured transform and frame range.
        setMovieInfo(mi);
        configure();
        postInit();
    }
    
    public Node getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(Node movieInfo) {
        this.movieInfo = movieInfo;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public Actions getActions2() {
        return actions;
    }

    public void setActions2(Actions actions) {
        this.actions = actions;
    }

    public AlphaTransform getAlphaTransform() {
        return alphaTransform;
    }
    
    public void setAlphaTransform(AlphaTransform alphaTransform) {
        this.alphaTransform = alphaTransform;
    }

    public int getFrameEnd() {
        return frameEnd;
    }

    public void setFrameEnd(int frameEnd) {
        this.frameEnd = frameEnd;
    }

    public boolean isPlaced() {
        return placed;
    }

    public void setPlaced(boolean placed) {
        this.placed = placed;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public int getFrameStart() {
        return frameStart;
    }

    public void setFrameStart(int frameStart) {
        this.frameStart = frameStart;
    }

    public int getFrameOffset() {
        return frameOffset;
    }

    public void setFrameOffset(int frameOffset) {
        this.frameOffset = frameOffset;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }
    
    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    protected void configure() {
        // store widget info

        Node mi = getMovieInfo();
        // A node with zero width or height returns early, leaving the transform, alpha transform
        // and frame range untouched.
        if (mi.getWidth() == 0 || mi.getHeight() == 0) {
            return; 
        }

        setMovieInfo(mi);

        
        // The node's x and y position are the last two arguments of the transform, with the other
        // four fixed.
        setTransform(new Transform(1, 1, 0, 0, mi.getPosX(), mi.getPosY()));

        AlphaTransform at = new AlphaTransform();
        setAlphaTransform(at);

        setFrameStart(-1);
        setFrameEnd(-1);
    }

    /**
     * Post-construction initialization
     * Called at the end of construction. Default 
     * implementation does nothing.
     */
    protected void postInit() throws Exception {
    } 
    
    /**
     * Return the movie the instance applies to.
     */
    protected SpriteBuilder getMovieBuilder() {
        return this.movie; 
    }

    protected void defineVariables(Actions ac)
            throws IOException {
        ac.setActionscriptVariable(names[1], movie.getProject().getStyle().asString());
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
    
    public boolean isUnloaded() {
        return !loaded;
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    public boolean isHidden() {
       return hidden;
    }

    public void placeDefault() throws IOException {
        // Passing null places the clip with no extra action blocks.
        placeOnFrame(null);
    }
    
    /**
     * Place a clip in the given frame.
     */
    public void placeOnFrame(Actions[] addActionBlocks) throws IOException {
        int guard = globalCounter;

        //setup place object
        SpriteBuilder mb = getMovieBuilder();
  
        int finFrameIndex = computeFrameIndex(getFrameStart());
        int endFrameIndex = computeFrameIndex(getFrameEnd());


        // Equal indices would place and remove the clip in the same frame, so the end moves one
        // frame later; start and end both 2 place it in frame 2 and remove it in frame 3.
        if(finFrameIndex == endFrameIndex) endFrameIndex++;

        Frame frame = null;
        
        int frameCount;
        // When globalCounter was zero on entry, frames are appended until the timeline holds
        // endFrameIndex frames, and then the start frame is fetched for placement.
        while (true) {
            frameCount = mb.getFrameCount();
            if (frameCount >= endFrameIndex) {
                frame = mb.getFrame(finFrameIndex);
                break;
            }
            frame = mb.appendFrame();
            if (guard != 0) break;
        }

        
        // place in the initial frame
        Instance newMCSP = frame.placeMovieClip(getSymbol(), getTransform(), 
            getAlphaTransform(), 
            namePrefix + getMovieInfo().getNodeId(),
            addActionBlocks);

        // remove from the end frame
        if (getMovieInfo().getParent() instanceof PageLayout2) {
            // For a node whose parent is a PageLayout2, the end frame is fetched and the clip
            // removed from it directly.
            frame = mb.getFrame(endFrameIndex);
            frame.remove(newMCSP);

            if (guard == 0) return;
        }
        // Otherwise removal happens only when the end index is below the builder's computed frame
        // count and that frame exists.
        if (endFrameIndex < movie.computeFrameCount()) {
            frame = mb.getFrame(endFrameIndex);
            if (frame != null) {
                frame.remove(newMCSP);
            }
        }
    }

    /**
     * Compute the frame index given a time value
     */
    protected int computeFrameIndex(int millis) {
        // Divides the time by the frame duration, rounds up and adds two; 1000 ms at 40 ms per
        // frame gives 25 + 2 = 27.
        int result = (int) Math.ceil(millis / movie.getFrameDuration());

        return result+2;  // shifted by two frames
    }

    /**
     * Return the instance name
     */
    public String getInstanceName() {
        // Uses the same prefix-plus-node-id name that placeOnFrame gives the placed clip.
        return namePrefix + getMovieInfo().getNodeId();
    }

    /**
     * Return the action script associated with this symbol. 
     * Default returns the empty string. 
     */
    public String getActionScript(Actions ac) throws IOException {
        // Subclasses override this hook to supply script; the default contributes none.
        return "";
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character string is altered, by XOR with 0x45, so together with decode a
            // single character is XORed with 69 ^ 48 = 117.
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key cycles through 48, 51, 86, 4 and 69 by position modulo 5, so index 6 uses
            // key 51; the result is interned.
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
