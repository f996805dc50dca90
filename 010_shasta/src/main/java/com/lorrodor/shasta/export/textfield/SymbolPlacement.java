/*
 * Places one diagram node's movie-clip symbol into an exported Flash movie over a range of frames.
 * The constructor links the placement to its parent MovieElement and to that element's document
 * and sizing. It then copies the node's position into a transform and calls the overridable
 * initialize hook. placeSymbol maps the start and end values onto movie frame indices and appends
 * frames until the end index exists. It then places the symbol under a name made of a prefix and
 * the node id, and removes it again at the end frame. The static strict flag shortens both the
 * frame-appending loop and the container branch.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.util.LogConfig;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base class to define how symbols are placed in the exported Flash movie.
 */
public class SymbolPlacement implements ActionVisitor, Tuning {
	/**
	 * Assigned in the static block at the end of the class, once names has been filled.
	 */
	private static Logger log;

    /**
     * Instance fields are set up only after the static block has run, so names is already filled
     * here.
     */
    protected final String DEFAULT_NAME_PREFIX = names[0];

	private Node sourceInfo;
	private Symbol symbol;
	private Instance instance;
	protected MovieElement parentMovie;
    protected PageDocument movie;
    protected TransitionSettings context;
	private Transform transform;
	private AlphaTransform alphaTransform;
	private int layer;
	private int frameOffset;

	/**
	 * A value of -1 marks a frame bound that has not been set; initFromSource resets both bounds
	 * to -1.
	 */
	private int startFrame = -1;
	private int endFrame = -1;

	private boolean enabled = false;
	private boolean ready = false;

	private int depthLevel = 0;

	private boolean visible = false;

	private int order = 0;

	private Actions actions;
	private boolean dirty = false;
	private int lastIndex = -1;

    private boolean locked = false;
    private boolean active = false;

    public SymbolPlacement() {
    }

    protected SymbolPlacement(MovieElement parentMovie, Node info)
            throws Exception {
        // The order matters: movie and context come from parentMovie, and initFromSource reads the
        // source node set just before it.
        this.parentMovie = parentMovie;
        movie = this.parentMovie.getDocument();
        context = movie.getSizing();

        setSourceInfo(info);
        initFromSource();

        // initialize runs inside this constructor, so a subclass override executes before that
        // subclass's own field initializers.
        initialize();
    }

	public Node getSourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(Node sourceInfo) {
		this.sourceInfo = sourceInfo;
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

	public void setAlphaTransform(AlphaTransform objTransform2) {
		this.alphaTransform = objTransform2;
	}

	public int getEndFrame() {
		return endFrame;
	}

	public void setEndFrame(int endFrame) {
		this.endFrame = endFrame;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getFrameOffset() {
		return frameOffset;
	}

	public void setFrameOffset(int offsetFrame) {
		this.frameOffset = offsetFrame;
	}

	public int getStartFrame() {
		return startFrame;
	}

	public void setStartFrame(int startFrame) {
		this.startFrame = startFrame;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform objTransform) {
		this.transform = objTransform;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	protected void initFromSource() {
		Node d = getSourceInfo();
		// A node with zero width or height returns early, leaving the transform and alpha
		// transform null when placeSymbol uses them.
		if (d.getWidth() == 0 || d.getHeight() == 0)
			return;

		setSourceInfo(d);

		// initialize editable properties
		setTransform(new Transform(1, 1, 0, 0, d.getX(), d.getY()));
		setAlphaTransform(new AlphaTransform());

		// initialize appearances duration
		setStartFrame(-1);
		setEndFrame(-1);
	}

	protected void initialize() throws Exception {
	}

	protected MovieElement getParentMovie() {
		return parentMovie;
	}

	/**
	 * Define an actionscript variable on the given actions.
	 * 
	 * @param actions
	 * @throws IOException
	 */
	protected void exportActionScriptVariable(Actions actions)
			throws IOException {
		// The variable named by names[1] is set to the number of guides in the parent movie's
		// document.
		actions.setActionscriptVariable(names[1],
				parentMovie.getDocument().getGuides().getSize());
	}

    /**
     * Sets whether this placement is "locked".
     * 
     * @param locked
     */
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * Return TRUE if this placement is currently "locked".
     * 
     * @return true if locked
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Complement to {@link #isLocked()} for convenience.
     */
    public boolean isUnlocked() {
        // Always the opposite of isLocked, since both read the same field.
        return !this.locked;
    }

    /**
     * Sets whether this placement is active.
     * 
     * @param active
     */
    public void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Return TRUE if this placement is active.
     * 
     * @return true if active
     */
    public boolean isActive() {
        return active;
    }

	public void placeSymbol() {
		// strict is read once, so the loop and the container branch see the same value for the
		// whole call.
		boolean s = strict;
        MovieElement mov = getParentMovie();

        int indexStart = computeFrameIndex(getStartFrame());
        int indexEnd = computeFrameIndex(getEndFrame());
		// Equal indices would place and remove the symbol in the same frame. Bumping the end index
		// gives it at least one frame: start and end both 2 place the symbol at frame 2 and remove
		// it at frame 3.
		if (indexStart == indexEnd)
			++indexEnd;

		Frame frame;
		// append frames until the end frame exists
		while (true) {
			// Frames are appended one at a time while the count is below indexEnd. When strict is
			// set, the loop stops after the first append and keeps that appended frame instead of
			// fetching the frame at indexStart.
			if (mov.getFrameCount() < indexEnd) {
				frame = mov.appendFrame();

				if (s)
					break;
				continue;
			}
			frame = mov.getFrame(indexStart);
			break;
		}

        // place symbol in designated frame
        Instance displayElement = frame.placeMovieClip(getSymbol(), getTransform(),
		        getAlphaTransform(), (names[0] + getSourceInfo().getId()), null);
        
		// if object is a container, remove it from the end frame
		if (getSourceInfo().getParent() instanceof ContainerShape) {
			mov.getFrame(indexEnd).remove(displayElement);
			
			if (!s)
				return;
		}

		// The general removal runs only when indexEnd is below the computed frame count, and it
		// skips a null frame.
		if (indexEnd < parentMovie.computeFrameCount()) {
			frame = mov.getFrame(indexEnd);
			if (frame != null)
				frame.remove(displayElement);
		}
	}

    /**
     * Maps an index onto a movie frame index, offset by two.
     */
    protected int computeFrameIndex(final int index) {
        // With a frame duration of 1, index 5 maps to frame 7 and the unset value -1 maps to frame
        // 1; the +2 shifts every placement two frames later.
        return ((int) Math.ceil(index / parentMovie.getFrameDuration())) + 2;
    }
  
  public String getInstanceName() {
    return names[0] + getSourceInfo().getId();
  }

	public String getActionScript(Actions scene) throws IOException {
		StringBuilder buf = new StringBuilder();

		// This base class returns an empty script and does not use scene.
		return buf.toString();
	}
  
	static private char[] toXorChars(String name) {
	    char[] value = name.toCharArray();
	    // Only a one-character name gets this extra XOR with 0x27 before xorDecode.
	    if(value.length == 1)
	    	value[0] ^= 0x27;
	    return value;
	}
	 
  /**
   * Public and mutable, so a single assignment switches placeSymbol between its strict and normal
   * paths for every instance at once.
   */
  static public boolean strict;
  
  static private String xorDecode(char[] value)
	{
    int len = value.length;
    for (int i = 0; i < len; i++)
    {
      switch (i % 5)
      {
        // Each character is XORed with one of five keys, chosen by its index modulo 5, and the
        // result is interned.
        case 0: value[i] ^= 73;
        break;
        case  1: value[i] ^= 10;
        break;
        case  2: value[i] ^= 35;
        break;
        case  3: value[i] ^= 81;
        break;
        default: value[i] ^= 39;
      }
    }
    return new String(value).intern();
	}
	
  static private final String[] names;
  
  static
  {
    // names[0] is the instance-name prefix used by placeSymbol and getInstanceName; names[1] names
    // the ActionScript variable set in exportActionScriptVariable.
    String[] array = new String[2];
  	
    array[0] = SymbolPlacement.xorDecode(toXorChars(""));
    array[1] = SymbolPlacement.xorDecode(toXorChars(""));
  	
      names = array;	

      log = LogConfig.getLogger(SymbolPlacement.xorDecode(toXorChars("")));
  }
}
