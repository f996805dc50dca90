/*
 * Places a library symbol as a movie-clip instance on a timeline, using a view node's position for
 * the transform and its id for the instance name. The constructor takes settings and bounds
 * information from the builder and builds a default transform from the node. It then calls onInit
 * for subclasses. Later, placeOnTimeline maps the stored start and end frames to timeline frames
 * through frameFor, makes sure enough frames exist, places the instance and removes it at the end
 * frame. The naming prefix and an ActionScript variable name come from a static string table
 * filled when the class loads.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Window2;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Places a symbol from a library on a particular timeline.
 * Encapsulates the information required to do this.
 */
public class SymbolPlacement implements ActionVisitor, Tuning {

    private Node bounds;
    private Symbol symbol;
    private Instance instance;
    protected ElementClip movieBuilder;
    protected Document2 movieContext;
    protected TransitionSettings sourceInfo;
    private Transform transform;
    private AlphaTransform alphaTransform;
    private int scaleUnit;
    private int originX;
    /**
     * -1 is the default for both frame bounds, and frameFor maps it like any other value: with
     * scale 1, ceil(-1 / 1) + 2 gives frame 1.
     */
    private int startFrame = -1;
    private int endFrame = -1;
    private boolean loop = false;
    private boolean stopped = false;
    private int counter = 0;
    private boolean active = false;
    private int index = 0;
    private Actions actions;
    private boolean dirty = false;
    private int depth = -1;
    private boolean hidden = false;
    private boolean locked = false;

    private static Logger logger;
    /**
     * Read once at the start of each placeOnTimeline call. It changes how the placement frame is
     * found and whether a window child also reaches the estimated-frame removal.
     */
    public static boolean traceEnabled;
    /**
     * Taken from the static table, which the static initializer sets before any instance exists.
     * Both getInstanceName and placeOnTimeline append the node id to it, so they produce the same
     * instance name.
     */
    protected final String namePrefix = strings[0];

    public SymbolPlacement() {
    }

    /**
     * Order matters here. The builder is stored first because the settings come from it. Bounds
     * are set before initTransform reads their size, and onInit runs last so subclasses see the
     * finished transform. bounds must not be null, because initTransform calls its getters.
     */
    protected SymbolPlacement(ElementClip movieBuilder, Node bounds) throws Exception {
        this.movieBuilder = movieBuilder;
        this.movieContext = this.movieBuilder.getSettings();
        this.sourceInfo = movieContext.getBounds();
        this.setBounds(bounds);
        this.initTransform();
        // Hook for subclasses
        this.onInit();
    }

    /**
     * Node whose position is used for this placement.
     */
    public Node getBounds() {
        return bounds;
    }

    public void setBounds(Node bounds) {
        this.bounds = bounds;
    }

    /**
     * reference to symbol to be placed as a movie clip instance
     */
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

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Only a node with non-zero width and height gets a transform, built from 1.0, 1.0, 0.0, 0.0
     * and the node's x and y, along with a new alpha transform and both frames reset to -1. A
     * zero-sized node leaves transform and alphaTransform as they were, which is null on a fresh
     * instance.
     */
    protected void initTransform() {
        final Node bounds = this.getBounds();
        if (bounds.getWidth() != 0 && bounds.getHeight() != 0) {
            this.setBounds(bounds);
            this.setTransform(new Transform(1.0, 1.0, 0.0, 0.0, bounds.getPosX(), bounds.getPosY()));
            this.setAlphaTransform(new AlphaTransform());
            this.setStartFrame(-1);
            this.setEndFrame(-1);
        }
    }

    /**
     * Hook for initialisation specific to sub-classes. In this
     * base class, no further initialisation is required.
     */
    protected void onInit() throws Exception {
    }

    protected ElementClip getMovieBuilder() {
        return movieBuilder;
    }

    /**
     * Sets an ActionScript variable from the project's settings.
     */
    protected void applyVariables(Actions actions) throws IOException {
        // The variable name comes from the static string table, and its value is the style opacity
        // in the builder's current settings.
        actions.setActionscriptVariable(strings[1], this.movieBuilder.getSettings().getStyle().getOpacity());
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isShown() {
        return !hidden;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void placeOnTimeline() {
        boolean traceEnabled1 = traceEnabled;
        ElementClip movieBuilder = this.getMovieBuilder();
        int startFrame = frameFor(this.getStartFrame());
        int endFrame = frameFor(this.getEndFrame());
        // the placement must span at least one frame
        if (startFrame == endFrame) endFrame ++;
        Frame placementFrame;
        // With tracing off, the loop appends frames until the builder holds at least endFrame
        // frames, then uses the frame at startFrame. With tracing on, at most one frame is
        // appended, and if one was, that new frame receives the instance instead.
        while (true) {
            if (movieBuilder.getFrameCount() < endFrame) {
                placementFrame = movieBuilder.appendFrame();
                if (traceEnabled1) {
                    break;
                } else if (!traceEnabled1) {
                    continue;
                }
            }
            placementFrame = movieBuilder.getFrame(startFrame);
            break;
        }
        // The name passed here matches getInstanceName, and the last argument is null.
        final Instance placement = placementFrame.placeMovieClip(this.getSymbol(), this.getTransform(), this.getAlphaTransform(), this.namePrefix + this.getBounds().getNodeId(), null);
        // placements inside a window are always removed at the end frame
        if (this.getBounds().getParent() instanceof Window2) {
            // For a child of a window, removal at endFrame happens at once. Without tracing the
            // method ends here; with tracing it also goes on to the check below.
            movieBuilder.getFrame(endFrame).remove(placement);
            if (!traceEnabled1) return;
        }
        // Removal is tried only when endFrame is below the builder's frame estimate and only if
        // that frame exists. Otherwise the instance stays on past its end.
        if (endFrame < this.movieBuilder.getEstimatedFrames()) {
            Frame endFrameObj = movieBuilder.getFrame(endFrame);
            if (endFrameObj != null) {
                endFrameObj.remove(placement);
            }
        }
    }

    /**
     * Divides the stored frame by the builder's scale, rounds up and adds 2. If getScale returns
     * 2.0, frame 5 gives ceil(2.5) + 2 = 5.
     */
    protected int frameFor(int startFrame1) {
        return (int) Math.ceil(startFrame1 / movieBuilder.getScale()) + 2;
    }

    public String getInstanceName() {
        return this.namePrefix + this.getBounds().getNodeId();
    }

    /**
     * The base class contributes no ActionScript, so subclasses that need some override this.
     */
    public String getActionScript(Actions actions) throws IOException {
        return "";
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants and the logger name.
    static {
        // namePrefix reads entry 0 and applyVariables reads entry 1. The third helper call
        // supplies the logger name.
        String[] decoded = new String[2];
        decoded[0] = unscrambleToString(scrambleToChars(""));
        decoded[1] = unscrambleToString(scrambleToChars(""));
        strings = decoded;
        logger = LoggerFactory.getLogger(unscrambleToString(scrambleToChars("")));
    }

    /**
     * Copies the text into a new char array. Only a one-character input has its single char XORed
     * with 0x7e; longer input passes through unchanged.
     */
    private static char[] scrambleToChars(String out) {
      char[] c = out.toCharArray();
      if (c.length == 1) c[0] ^= 0x7e;
      return c;
    }

    /**
     * XORs each char in place with a key that repeats every five positions (9, 83, 68, 29, 126),
     * so the seventh char uses 83 again. The result is interned, so equal outputs share one
     * String.
     */
    private static String unscrambleToString(char[] c) {
      for (int i = 0, j = c.length; i < j; i++) {
          int key;
          switch (i % 5) {
              case 0:
                  key = 9;
                  break;
              case 1:
                  key = 83;
                  break;
              case 2:
                  key = 68;
                  break;
              case 3:
                  key = 29;
                  break;
              default:
                  key = 126;
                  break;
          }
          c[i] = (char)(c[i] ^ key);
      }
      return new String(c).intern();
    }
}
