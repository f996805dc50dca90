package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.util.DebugLog;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Flash movie element for a diagram node. Keeps the symbol, the placement
 * transforms and the frame times used when the element is placed in the
 * enclosing movie.
 */
public class MovieElement  implements ActionVisitor, Tuning {
  private static Logger logger = DebugLog.getLogger(xorDecode(xorChars("")));
  
  /** The prefix used for generating instance names. */
  protected final String namePrefix = names[0];
  
  /** Node this flash movie was generated from. */
  private Node spec;
  
  /** Symbol in the library. */
  private Symbol symbol;
  
  /** Placed instance on the stage. */
  private Instance instance;
  
  /** Enclosing movie this element is part of. */
  protected SceneClip movie;
  
  /** Document of the enclosing movie. */
  protected PageDocument library;
  
  /** Settings of the document. */
  protected TransitionSettings soundSettings;
  
  /** Transform for placing the instance. */
  private Transform transform;
  
  /** Alpha transform for placing the instance. */
  private AlphaTransform alphaTransform;
  
  /** First frame of the element. */
  private int firstFrame;
  
  /** Number of frames for this element. */
  private int frameSpan;
  
  /** Time at which the instance is placed. */
  private int lastFrame = -1;
  
  /** Time at which the instance is removed again. */
  private int targetFrame = -1;
  
  /** Visible flag. */
  private boolean visible = false;
  
  /** Restart flag. */
  private boolean restart = false;
  
  /** Flash depth for the object. */
  private int depth = 0;
  
  /** Hidden flag. */
  private boolean hidden = false;
  
  /** Frame offset. */
  private int offset = 0;
  
  /** Actions of this element. */
  private Actions actions;
  
  /** Reversed flag. */
  private boolean reversed = false;
  
  /** Label index in the enclosing movie. */
  private int labelIndex = -1;
  
  /** Set to true when ready to draw. */
  private boolean ready = false;
  
  /** Stopped flag. */
  private boolean stopped = false;
  public static int debugLevel;
  private static final String[] names = { xorDecode(xorChars("")), xorDecode(xorChars("")) };
  
  public MovieElement() {}
  
  /**
   * Create the element.
   *
   * @param movie enclosing movie for this element.
   * @param spec node this element is displaying.
   */
  protected MovieElement(SceneClip movie, Node spec) throws Exception {
    this.movie = movie;
    setSpec(spec);
    initTransforms();
    init();
  }

  public Node getSpec() {
    return spec;
  }

  /** Set the node. */
  public void setSpec(Node node) {
    spec = node;
  }
  
  /** Pass back the flash symbol. */
  public Symbol getSymbol() {
    return symbol;
  }
  
  /** Set the flash symbol. */
  public void setSymbol(Symbol s) {
    symbol = s;
  }
  
  /** Pass back the placed instance. */
  public Instance getInstance() {
    return instance;
  }
  
  /** Set the placed instance. */
  public void setInstance(Instance instance) {
    this.instance = instance;
  }
  
  /** Pass back the actions. */
  public Actions getActions2() {
    return actions;
  }
  
  /** Set the actions. */
  public void setActions2(Actions actions) {
    this.actions = actions;
  }
  
  /** Pass back the alpha transform. */
  public AlphaTransform getAlphaTransform() {
    return alphaTransform;
  }
  
  /** Set the alpha transform. */
  public void setAlphaTransform(AlphaTransform t) {
    alphaTransform = t;
  }
  
  /** Pass back the target frame. */
  public int getTargetFrame() {
    return targetFrame;
  }
  
  /** Set the target frame. */
  public void setTargetFrame(int frame) {
    targetFrame = frame;
  }
  
  /** Pass back the visible flag. */
  public boolean isVisible() {
    return visible;
  }
  
  /** Set the visible flag. */
  public void setVisible(boolean b) {
    visible = b;
  }
  
  /** Pass back the depth. */
  public int getDepth() {
    return depth;
  }
  
  /** Set a display depth for this element. */
  public void setDepth(int i) {
    depth = i;
  }
  
  /** Pass back the offset in frames. */
  public int getOffset() {
    return offset;
  }
  
  /** Set the offset in frames. */
  public void setOffset(int i) {
    offset = i;
  }
  
  /** Pass back the restart flag. */
  public boolean isRestart() {
    return restart;
  }
  
  /** Set the restart flag. */
  public void setRestart(boolean b) {
    restart = b;
  }
  
  /** Pass back the hidden flag. */
  public boolean isHidden() {
    return hidden;
  }
  
  /** Set the hidden flag. */
  public void setHidden(boolean b) {
    hidden = b;
  }
  
  /** Pass back the frame span. */
  public int getFrameSpan() {
    return frameSpan;
  }
  
  /** Set the frame span. */
  public void setFrameSpan(int i) {
    frameSpan = i;
  }
  
  /** Pass back the reversed flag. */
  public boolean isReversed() {
    return reversed;
  }
  
  /** Set the reversed flag. */
  public void setReversed(boolean b) {
    reversed = b;
  }
  
  /** Pass back the time at which the object is placed. */
  public int getLastFrame() {
    return lastFrame;
  }
  
  /** Set the time at which the object is placed. */
  public void setLastFrame(int frame) {
    lastFrame = frame;
  }
  
  /** Pass back the first frame. */
  public int getFirstFrame() {
    return firstFrame;
  }
  
  /** Set the first frame. */
  public void setFirstFrame(int frame) {
    firstFrame = frame;
  }
  
  /** Pass back the transform. */
  public Transform getTransform() {
    return transform;
  }
  
  /** Set the transform for placing the sprite. */
  public void setTransform(Transform t) {
    transform = t;
  }
  
  /** Pass back the label index. */
  public int getLabelIndex() {
    return labelIndex;
  }
  
  /** Set the label index. */
  public void setLabelIndex(int i) {
    labelIndex = i;
  }
  
  /** Set up the placement transforms if the node has a non-zero size. */
  protected void initTransforms() {
    Node n = getSpec();
    if ((n.getWidth() != 0) && (n.getHeight() != 0)) {
      setSpec(n);
      setTransform(new Transform(1.0D, 1.0D, 0.0D, 0.0D, n.getX(), n.getY()));
      setAlphaTransform(new AlphaTransform());
      setLastFrame(-1);
      setTargetFrame(-1);
    }
  }
  
  /** Further setup for subclasses; nothing to do here. */
  protected void init() throws Exception {}
  
  /** Pass back the movie object, for extra setup. */
  protected SceneClip getMovie() {
    return movie;
  }
  
  /** Add the grid variable of the document to the given actions. */
  protected void addVariables(Actions actions) throws IOException {
    actions.setActionscriptVariable(names[1], movie.getParent().getGuides().getSpacing());
  }
  
  /** Set the ready flag. */
  public void setReady(boolean b) {
    ready = b;
  }
  
  /** Pass back true if we can be drawn. */
  public boolean isReady() {
    return ready;
  }
  
  public boolean isPending() {
    return !ready;
  }
  
  /** Set the stopped flag. */
  public void setStopped(boolean b) {
    stopped = b;
  }
  
  /** Convenience method - pass back the stopped flag. */
  public boolean isStopped() {
    return stopped;
  }
  
  /**
   * Place the symbol in the enclosing movie at the placing frame, appending
   * frames up to the target frame, and remove it again at the target frame.
   */
  public void placeFrames() {
    boolean v = debugLevel == 0;
    SceneClip m = getMovie();
    int last = toFrame(getLastFrame());
    int target = toFrame(getTargetFrame());
    if (last == target) {
      target++;
    }
    int top = target;
    Frame frame;
    while (true) {
      if (m.getFrameCount() < top) {
        frame = m.appendFrame();
        if (!v) {
          break;
        }
        continue;
      }
      frame = m.getFrame(last);
      break;
    }
    Transform transform = getTransform();
    AlphaTransform alpha = getAlphaTransform();
    Instance i = frame.placeMovieClip(getSymbol(), transform,
      alpha, names[0] +
      getSpec().getId(), null);
    
    if ((getSpec().getContainer() instanceof ContainerShape)) {
      frame = m.getFrame(target);
      frame.remove(i);
      if (v)
        return;
    }
    if (target < movie.getTotalFrames()) {
      frame = m.getFrame(target);
      if (frame != null) {
        frame.remove(i);
      }
    }
  }
  
  /** Converter to frame index in scene. */
  protected int toFrame(int i) {
    int loc = (int)Math.ceil(i / movie.getScale()) + 2;
    
    return loc;
  }
  
  /** Build the instance name from the prefix and the node id. */
  public String getInstanceName() {
    return names[0] + getSpec().getId();
  }
  
  /** No actionscript by default. */
  public String getActionScript(Actions actions)
    throws IOException {
    return "";
  }
  
  private static char[] xorChars(String v) {
    char[] data = v.toCharArray();
    if (data.length == 1)
      data[0] = ((char)(20 ^ data[0]));
    return data;
  }
  
  private static String xorDecode(char[] data) {
    for (int i = 0; i < data.length; i++) {
      switch (i % 5) {
      case 0: 
        data[i] = ((char)(data[i] ^ 0x4E));
        break;
      case 1: 
        data[i] = ((char)(data[i] ^ 0x16));
        break;
      case 2: 
        data[i] = ((char)(data[i] ^ 0x10));
        break;
      case 3: 
        data[i] = ((char)(data[i] ^ 0x2E));
        break;
      case 4: 
        data[i] = ((char)(data[i] ^ 0x14));
      }
      
    }
    return new String(data).intern();
  }
}
