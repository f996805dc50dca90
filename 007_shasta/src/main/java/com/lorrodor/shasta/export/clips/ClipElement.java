/*
 * Base class for exported timeline elements. It keeps a view node, the symbol built for it, its
 * placed instance, its transforms and its frame bookkeeping. The constructor stores the exporter
 * and page info, then calls initialize and setup in that order, and subclasses override setup to
 * build their symbol. placeInstance later turns the node's timing into frame numbers on the
 * exporter's timeline and appends frames as needed. It places the symbol at the start frame and,
 * for parents other than PageLayout, removes it at the end frame.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ViewNode;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ClipElement implements ActionVisitor, Tuning {

	private static Logger logger;
	protected final String namePrefix = strings[0];

	private ViewNode clipInfo;
	private Symbol symbol;
	private Instance instance;

	protected MovieSymbolClip exporter;
	protected BasePage movieInfo;
	protected ImageSettings movieSettings;

	private Transform transform;
	private AlphaTransform alphaTransform;

	private int frameOffset;
	private int depth;
	private int firstFrame = -1;
	private int lastFrame = -1;

	private boolean looping = false;

	private Actions actions;
	private int clipDepth = -1;
	private boolean finished = false;
	private boolean exported = false;

	public static int guard;

	public ClipElement() {

	}

	protected ClipElement(MovieSymbolClip exporter, ViewNode clipInfo)
			throws Exception {
		this.exporter = exporter;
		this.movieInfo = this.exporter.getInfo();
		this.movieSettings = this.movieInfo.getDimensions();
		setClipInfo(clipInfo);
		// setup runs before a subclass's own field initializers. Any subclass field that has an
		// initializer would overwrite whatever its setup assigned.
		initialize();
		setup();
	}

	public ViewNode getClipInfo() {
		return clipInfo;
	}

	public void setClipInfo(ViewNode clipInfo) {
		this.clipInfo = clipInfo;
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

	public Actions getActions() {
		return actions;
	}

	public void setActions(Actions actions) {
		this.actions = actions;
	}

	public AlphaTransform getAlphaTransform() {
		return alphaTransform;
	}

	public void setAlphaTransform(AlphaTransform alphaTransform) {
		this.alphaTransform = alphaTransform;
	}

	/**
	 * Reads the node's total margin rather than the lastFrame field, and returns -1 when no node
	 * is set. getFirstFrame does the same with the left margin.
	 */
	public int getLastFrame() {
		if (clipInfo != null) {
			return clipInfo.getTotalMargin();
		}
		return -1;
	}

	public void setLastFrame(int ln) {
		lastFrame = ln;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getFirstFrame() {
		if (clipInfo != null) {
			return clipInfo.getLeftMargin();
		}
		return -1;
	}

	@Deprecated
	public void setFirstFrame(int ln) {
		firstFrame = ln;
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

	public int getClipDepth() {
		return clipDepth;
	}

	public void setClipDepth(int depth2) {
		clipDepth = depth2;
	}

	protected void initialize() {
		ViewNode clipInfo = getClipInfo();
		// Only nodes with nonzero width and height get a transform and an alpha transform. For
		// other nodes both stay null, and they are passed on as null when the clip is placed.
		if (clipInfo.getWidth() != 0 && clipInfo.getHeight() != 0) {
			setClipInfo(clipInfo);
			// The position comes from the node's x and y.
			setTransform(new Transform(1.0, 1.0, 0.0, 0.0,
					clipInfo.getX(),
					clipInfo.getY()));
			setAlphaTransform(new AlphaTransform());
			setFirstFrame(-1);
			setLastFrame(-1);
		}
	}

	protected void setup() throws Exception {

	}

	protected MovieSymbolClip getExporter() {
		return exporter;
	}

	protected void setRootVariable(Actions actions) throws IOException {
		actions.setActionscriptVariable(strings[2], exporter.getInfo()
				.getLayout().getRootValue());
	}

	public void setFinished(boolean flag) {
		this.finished = flag;
	}

	public boolean getFinished() {
		return finished;
	}

	public boolean isUnfinished() {
		return !getFinished();
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	public boolean getExported() {
		return exported;
	}

	public void placeClip() throws IOException {
		placeInstance((Actions[]) null);
	}

	public void placeInstance(Actions[] actions) 
			throws IOException {
		int g = guard;
	
		MovieSymbolClip exporter = getExporter();
		ViewNode page = getClipInfo().getParent();
		// toFrame adds 2, so subtracting 2 leaves the page's own frame offset. With a frame
		// duration of 100 and a page left margin of 200, adjust is 2, and a clip timed from 0 to
		// 300 runs from frame 4 to frame 7.
		int adjust = toFrame(page.getLeftMargin()) - 2;
		int startFrame = toFrame(getFirstFrame()) + adjust;
		int endFrame = toFrame(getLastFrame()) + adjust;

		logger.debug(strings[1] + startFrame + "" + endFrame);

		// A zero-length clip is widened by one frame, so it is removed on the frame after the one
		// it was placed in.
		if (startFrame == endFrame) {
			endFrame++;
		}
		Frame frame;

		// appends frames until the clip's last frame exists
		while (true) {
			// With guard at zero, frames are appended until the timeline holds endFrame, and only
			// then is the start frame fetched.
			if (exporter.getFrameCount() < endFrame) {
				frame = exporter.appendFrame();
				if (g != 0) {
					break;
				}
				continue;
			}
			frame = exporter.getFrame(startFrame);
			break;
		}
		// The instance name is the prefix in entry 0 plus the node tag, the same string
		// getInstanceName returns.
		Instance instance = frame 
				.placeMovieClip(
						getSymbol(), 
						getTransform(), 
						getAlphaTransform(),
						(strings[0] + getClipInfo().getTag()), 
						(Actions[]) actions);

		// An instance is never removed if its parent is a PageLayout or its end frame is not
		// before the movie's total frame count. Such an instance stays until the movie ends.
		if (!(getClipInfo().getParent() instanceof PageLayout)
				&& endFrame < exporter.getTotalFrames()) {
			frame = exporter.getFrame(endFrame);
			if (frame != null) {
				frame.remove(instance);
			}
		}
	}

	protected int toFrame(int time) {
		// Rounds the time up to whole frames and adds 2. Time 0 maps to frame 2, and with a
		// duration of 100, time 300 maps to frame 5.
		return (int) Math.ceil(time / exporter.getFrameDuration()) + 2;
	}

	public String getInstanceName() {
		return strings[0] + getClipInfo().getTag();
	}

	public String getActionScript(Actions output) throws IOException {
		return "";
	}
	
	// STATIC CLASS INITIALIZATION ----------------------------------------------------------

	private static final String[] strings ;
    private static final int salt = 0x5f;
    
	static {
		String[] strs = { "", "", "" };
		strings = new String[strs.length];
		for (int i=0; i<strs.length; i++) strings[i] = decodeXor(toXorChars(strs[i]));
		logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));
    }
	
	private static char[] toXorChars(final String string) {
        char[] source = string.toCharArray();
        // Only a single-character string gets the salt XOR.
        if (source.length == 1) source[0] ^= salt;
        return source;
    }
    
    private static String decodeXor(final char[] chars) {
        final int[] mask = new int[]{109, 54, 29, 114, 95};
        // Each character is XORed with the mask cycled every five positions, and the result is
        // interned.
        for (int i=0, j=chars.length; i< j; i++) chars[i] ^= mask[i % mask.length];
        return new String(chars).intern();
    }
}
