/*
 * Holds a transition's playback and scaling options and stores them as attributes of one XML
 * element through save and load. Attribute names are the static keys, decoded when the class
 * loads. The mode decides whether slideLength, percentage or neither is written and read. The
 * start and end resources are stored as names and looked up again in the parent node on load.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.util.XmlUtils;
import org.jdom.Element;

public class TransitionSettings implements Persistable, Cloneable {
	private int frameRate = 0;
	private int frameStep = 0;
	private boolean loop;
	private boolean smooth = false;
	private boolean locked = false;
	private boolean paused = false;
	private boolean cropped = false;
	private boolean zoomed = false;
	private boolean mirrored = false;
	private ScaleMode mode = ScaleMode.NONE;
	private int slideLength = 0;
	/**
	 * This default of 100 applies only to new objects; load uses 50 when percentage mode is set
	 * but the attribute is absent.
	 */
	private int percentage = 100;
	private SwfDocument startResource;
	private SwfDocument endResource;
	/**
	 * With the default of 18, getFrameDelay gives ceil(1000 / 18) = ceil(55.56) = 56 ms.
	 */
	private int fps = 18;

	@Override
	public Object clone() {
		TransitionSettings result = null;
		try {
			// The class implements Cloneable, so Object.clone does not throw here. The copy is
			// shallow: the clone shares the same start and end SwfDocument objects.
			result = (TransitionSettings) super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return result;
	}

	public TransitionSettings() {
	}

	public boolean isSmooth() {
		return smooth;
	}

	public void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public boolean isZoomed() {
		return zoomed;
	}

	public void setZoomed(boolean zoomed) {
		this.zoomed = zoomed;
	}

	public boolean isCropped() {
		return cropped;
	}

	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public int getFrameStep() {
		return frameStep;
	}

	public void setFrameStep(int frameStep) {
		this.frameStep = frameStep;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public ScaleMode getMode() {
		return mode;
	}

	public void setMode(ScaleMode mode) {
		this.mode = mode;
	}

	public int getSlideLength() {
		return slideLength;
	}

	public void setSlideLength(int slideLength) {
		this.slideLength = slideLength;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public SwfDocument getStartResource() {
		return startResource;
	}

	public void setStartResource(SwfDocument startResource) {
		this.startResource = startResource;
	}

	public SwfDocument getEndResource() {
		return endResource;
	}

	public void setEndResource(SwfDocument endResource) {
		this.endResource = endResource;
	}

	/**
	 * Returns the fixed type number 6 for every instance.
	 */
	public int getKind() {
		return 6;
	}

	/**
	 * These keys are set in order when the class loads, and each one is passed through the XOR
	 * cycle of decode.
	 */
	public static final String elementNameKey = decode("");

	public static final String frameRateKey = decode("");

	public static final String frameStepKey = decode("");

	public static final String smoothKey = decode("");

	public static final String pausedKey = decode("");

	public static final String croppedKey = decode("");

	public static final String zoomedKey = decode("");

	public static final String mirroredKey = decode("");

	public static final String modeKey = decode("");

	public static final String slideLengthKey = decode("");

	public static final String percentageKey = decode("");

	public static final String startResourceKey = decode("");

	public static final String endResourceKey = decode("");

	public static final String loopKey = decode("");

	public static final String lockedKey = decode("");

	// XOR-decodes an obfuscated attribute name.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through 63, 108, 48, 109 and 17 by position; index 8 gives 8 % 5 = 3,
			// so that character is XORed with 109.
			switch (i % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getFrameDelay() {
		// Rounds up to whole milliseconds. With fps 0, 1000.0 / 0 is Infinity, and the int cast
		// turns that into Integer.MAX_VALUE.
		return (int) (Math.ceil(1000.0 / getFps()));
	}

	@Override
	public void save(DocumentNode parent, Element node) {
		// The frame values, the flags, the mode and locked are always written, whatever their
		// values.
		node.setAttribute(frameRateKey, Integer.toString(frameRate));
		node.setAttribute(frameStepKey, Integer.toString(frameStep));
		node.setAttribute(loopKey, Boolean.toString(loop));
		node.setAttribute(smoothKey, Boolean.toString(smooth));
		node.setAttribute(pausedKey, Boolean.toString(paused));
		node.setAttribute(mirroredKey, Boolean.toString(mirrored));
		node.setAttribute(croppedKey, Boolean.toString(cropped));
		node.setAttribute(zoomedKey, Boolean.toString(zoomed));
		node.setAttribute(modeKey, XmlUtils.enumToString(mode));
		node.setAttribute(lockedKey, Boolean.toString(locked));
		// Only the active mode's value is written. In NONE mode neither slideLength nor percentage
		// is saved.
		if (mode == ScaleMode.SLIDE)
			node.setAttribute(slideLengthKey, Integer.toString(slideLength));
		else if (mode == ScaleMode.PERCENTAGE)
			node.setAttribute(percentageKey, Integer.toString(percentage));
		// Each resource is passed to parent.removeNode, and only its name is put on the element;
		// load later uses that name to find it.
		if (startResource != null) {
			parent.removeNode(startResource);
			node.setAttribute(startResourceKey, startResource.getName());
		}
		if (endResource != null) {
			parent.removeNode(endResource);
			node.setAttribute(endResourceKey, endResource.getName());
		}
	}

	@Override
	public void load(DocumentNode parent, Element node) throws Exception {
		// Missing numeric attributes become 0 and missing flags become false, which matches the
		// field defaults.
		frameRate = XmlUtils.getIntAttribute(node, frameRateKey, 0);
		frameStep = XmlUtils.getIntAttribute(node, frameStepKey, 0);
		loop = XmlUtils.getBooleanAttribute(node, loopKey, false);
		smooth = XmlUtils.getBooleanAttribute(node, smoothKey, false);
		paused = XmlUtils.getBooleanAttribute(node, pausedKey, false);
		mirrored = XmlUtils.getBooleanAttribute(node, mirroredKey, false);
		cropped = XmlUtils.getBooleanAttribute(node, croppedKey, false);
		zoomed = XmlUtils.getBooleanAttribute(node, zoomedKey, false);
		locked = XmlUtils.getBooleanAttribute(node, lockedKey, false);
		mode = (ScaleMode) XmlUtils.getEnumAttribute(node, modeKey, ScaleMode.NONE);
		// In the other modes slideLength and percentage keep whatever values this object already
		// had.
		if (mode == ScaleMode.SLIDE)
			slideLength = XmlUtils.getIntAttribute(node, slideLengthKey, 1);
		else if (mode == ScaleMode.PERCENTAGE)
			percentage = XmlUtils.getIntAttribute(node, percentageKey, 50);
		// When the attribute is absent, JDOM returns null, which is passed straight to getNode. If
		// the node found is not a SwfDocument, the cast throws ClassCastException.
		startResource = (SwfDocument) parent.getNode(node
				.getAttributeValue(startResourceKey));
		endResource = (SwfDocument) parent.getNode(node.getAttributeValue(endResourceKey));
	}
}
