/*
 * Base placer that puts one view node on the root timeline as a movie clip instance. The protected
 * constructor stores the context, its document and the document's settings and node, sets a
 * transform at the node's position, and then calls setup, where subclasses build the symbol.
 * Subclass instance field initializers run only after this constructor returns, so setup runs
 * before them. placeInstance turns the node's offsets into frame indices relative to its parent,
 * places the symbol under a prefixed name, and removes it at the end frame.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

import org.apache.log4j.Logger;

public class SpritePlacer implements ActionVisitor, Tuning {

	private static Logger slog = LoggerFactory.getLogger(decode(toChars("")));

	// prefix for placed instance names.
	protected final String prefix = strings[0];
	
	private Node element;
	public Node getElement() {
		return element;
	}
	public void setElement(Node element) {
		this.element = element;
	}
	
	private Symbol symbol;
	public Symbol getSymbol() {
		return symbol;
	}
	public void setSymbol(Symbol symbol) {
		this.symbol = symbol;
	}
	
	private Instance instance;
	public Instance getInstance() {
		return instance;
	}
	public void setInstance(Instance instance) {
		this.instance = instance;
	}
	
	protected ExportContext context;
	protected Document2 project;
	protected TransitionSettings settings;
	

	private Transform transform;
	
	private AlphaTransform alphaTransform;
	
	private int offsetX;
	
	public static int flag = 0;
	
	private boolean visible = false;

 	private Actions actions;
	
	
	public Actions getActions() {
		return actions;
	}
	public void setActions(Actions actions) {
		this.actions = actions;
	}
	
	public AlphaTransform getAlphaTransform() {
		return alphaTransform;
	}
	public void setAlphaTransform(AlphaTransform transform) {
		this.alphaTransform = transform;
	}
	public SpritePlacer() {}
		
	protected SpritePlacer(ExportContext ctx, Node e) throws Exception {
		this.context = ctx;
		this.project = context.getDocument();
		this.settings = this.project.getBounds();
		setElement(e);
		
		initPlacement();
		setup();
	}
	
	/**
	 * Returns -1 when no node is set; getStartFrame follows the same rule.
	 */
	public int getEndFrame() {
		
		if (this.element != null) {
			return this.element.getEndOffset();
		}
		
		return -1;
	}
	
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public int getFrameOffset() {
		return frameOffset;
	}

	public void setFrameOffset(int frameOffset) {
		this.frameOffset = frameOffset;
	}
	private int frameOffset;
	public int getStartFrame() {
		
		if (this.element != null) {
			return this.element.getStartOffset();
		}
		
		return -1;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	private int index = -1;

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * A node with zero width or height gets neither a transform nor an alpha transform, so both
	 * stay null when the instance is placed.
	 */
	protected void initPlacement() {
		Node e = getElement();
		
		if (e.getWidth() == 0 || e.getHeight() == 0) return;
		
		setElement(e);

		setTransform(new Transform(1,1,0,0,e.getPosX(),e.getPosY()));
		
		setAlphaTransform(new AlphaTransform());
	}
	
	protected void setup() throws Exception {
	}
	
	protected ExportContext getContext() {
		return this.context;
	}

	/**
	 * Sets strings[1] to the document's style value.
	 */
	protected void writeDocumentVariable(Actions actions) throws IOException {
		actions.setActionscriptVariable(strings[1], context.getDocument().getStyle().getValue());
	}
	
	private boolean skipped = false;

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public boolean isSkipped() {
		return this.skipped;
	}
	
	public boolean isActive() {
		return !this.skipped;
	}
	
	private boolean finished = false;

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	/**
	 * Places the instance with no actions; PackedPlacer passes its own.
	 */
	public void place() throws IOException {
		
		placeInstance((Actions[])null);
		
	}
	public void placeInstance(Actions[] actions) throws IOException {
		ExportContext ctx = getContext();
		
		// Node offsets are relative to the parent. Subtracting 2 cancels the 2 that toFrameIndex
		// adds, so a parent at index 12 and a child start index of 5 give frame 15.
		int timeDiff = toFrameIndex(getElement().getParent().getStartOffset()) - 2; // frame offset of the parent element.

		int offset = toFrameIndex(getStartFrame()) + timeDiff;
		int end = toFrameIndex(getEndFrame()) + timeDiff ;
		if ((end - offset) < 2) end = offset + 2; // must have at least 2 frames duration

		Frame frame = ctx.getFrame(offset);

		Instance actInstance = frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), prefix + getElement().getNodeId(), actions);
	
		// Removal is scheduled only when the end frame lies before the total frame count;
		// otherwise the instance stays to the end.
		if (end < ctx.getTotalFrames())
			ctx.getFrame(end).remove(actInstance);

	}

	/**
	 * Divides the offset by the context's frame length, applies Math.ceil and adds 2, so offset 0
	 * always maps to index 2.
	 */
	protected int toFrameIndex(int offset) {

		return (int) Math.ceil(offset / this.context.getFrameLength()) + 2;

	}


	/**
	 * Matches the instance name that placeInstance assigns.
	 */
	public String getInstanceName() {
		return prefix + getElement().getNodeId() ;
	}
	
	public String getScript(Actions actions) throws IOException{
		
		
		return  "";}

	private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

	/**
	 * A one-character string has its character XORed with 54 before decode runs.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 54);
		}
		return chars;
	}

	// decodes the encoded string constants
	private static String decode(char[] chars) {
		// XORs each character in place with a key that repeats every five positions, then interns
		// the result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
