/*
 * Holds one named set of screen-capture preferences and converts it to and from the attributes of
 * a JDOM Element. The preferences cover the mode, the capture area, five hot keys, and the
 * annotation, sound, tray-icon and timing options. The constructor sets the starting values,
 * encode writes every field as a string attribute through XmlUtils or QKeyStroke.toString, and
 * decode reads each attribute back, replacing a null hot key or rectangle result with a default.
 * Both directions use the same static attribute-name strings, which the static initializer
 * computes once before any instance exists. createDefaultList builds one settings object per Mode
 * and names it from the resource manager, and clone gives each copy its own bounds rectangle.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.jdom.Element;

/**
 * Wraps capture option preferences.
 */
public class QCaptureSettings implements Cloneable {
	
	/**
	 * Capture modes.
	 */
	public static enum Mode {
		/**
		 * Declaration order matters: createDefaultList walks Mode.values(), so the default list
		 * holds a SMART entry and then a MANUAL one. SMART is also the value the constructor sets
		 * and the default argument decode passes.
		 */
		SMART,
		MANUAL
	}
	
	/**
	 * Generation types of annotations.
	 */
	public static enum GenerationType {
		/**
		 * Shared by the click options and the text options; the constructor sets both to
		 * SIMULATION, and decode passes SIMULATION as the default argument for each.
		 */
		SIMULATION,
		ASSESSMENT,
		NONE
	}

	/**
	 * The initializer here and the constructor's first assignment both give SMART, so every new
	 * instance starts in that mode.
	 */
	private Mode mode = Mode.SMART;
	/**
	 * The constructor and decode leave this non-null, and clone calls bounds.clone(), so clone
	 * requires it to be non-null.
	 */
	private Rectangle bounds;
	/**
	 * Each hot key is written with QKeyStroke.toString and read back with QKeyStroke.parse; encode
	 * calls toString on all five, so none may be null when encoding.
	 */
	private QKeyStroke screenshotHotKey;
	private QKeyStroke animationFrameHotKey;
	private QKeyStroke pauseHotKey;
	private QKeyStroke stopHotKey;
	private QKeyStroke cancelHotKey;
	
	private boolean addClickAnnotations;
	private boolean addClickSounds;
	private GenerationType clickGenerationType;

	private boolean addDragAnnotations;
	private boolean addDragAnimation;
	private boolean addTransitionCursors;
		
	private boolean addTextAnnotations;
	private boolean addKeyClickSounds;
	private GenerationType textGenerationType;

	private boolean addWheelAnnotations;
	private boolean addWheelAnimation;	
	private boolean addTimingLinks;

	/** Pauses (ms) kept before and after a click's annotation. */
	private int delayBeforeClick;
	/**
	 * Neither delay is set by the constructor, so both start at Java's default of 0, which is also
	 * the default argument decode passes for them.
	 */
	private int delayAfterClick;
	
	private boolean trayIconVisible;
	private boolean trayIconBlinks;
	
	private boolean soundPlayedOnScreenCapture;
	private boolean soundPlayedOnAnimationCapture;
	private boolean soundPlayedOnKeyCapture;
	
	/**
	 * frameRate starts at 2 and maxFrameRate at 10; the setters store any int, so nothing in this
	 * class keeps frameRate at or below maxFrameRate.
	 */
	private int frameRate;
	private int maxFrameRate;
	
	/**
	 * Starts at defaultScreenshotDelay (1000). setScreenshotDelay does not compare the value with
	 * maxScreenshotDelay, which is only reported through getMaxScreenshotDelay.
	 */
	private int screenshotDelay;
	private boolean popupCapture;

	private boolean compressDuringCapture;

	/** The name and description of this settings in the user's list of capture settings. */
	private String name;
	/**
	 * Either may be null. encode writes an attribute only for a non-null value, and decode gets
	 * null back from JDOM when the attribute is absent, so a nameless settings stays nameless
	 * across an encode and decode.
	 */
	private String description;
	
	/**
	 * These are final but have no initializer, so the static block must assign each exactly once.
	 * encode and decode read the same fields, which keeps the written and the read attribute names
	 * in step.
	 */
	private static final String modeAttribute;
	private static final String boundsAttribute;
	private static final String screenshotHotKeyAttribute;
	private static final String animationFrameHotKeyAttribute;
	private static final String pauseHotKeyAttribute;
	private static final String stopHotKeyAttribute;
	private static final String cancelHotKeyAttribute;
	
	private static final String addClickAnnotationsAttribute;
	private static final String addClickSoundsAttribute;
	private static final String clickGenerationTypeAttribute;
	
	private static final String addDragAnnotationsAttribute;
	private static final String addDragAnimationAttribute;
	private static final String addTransitionCursorsAttribute;
	
	private static final String addTextAnnotationsAttribute;
	private static final String addKeyClickSoundsAttribute;
	private static final String textGenerationTypeAttribute;
	
	private static final String addWheelAnnotationsAttribute;
	private static final String addWheelAnimationAttribute;
	
	private static final String trayIconVisibleAttribute;
	private static final String trayIconBlinksAttribute;	
	
	private static final String soundOnScreenCaptureAttribute;
	private static final String soundOnAnimationCaptureAttribute;
	private static final String soundOnKeyCaptureAttribute;
	
	private static final String frameRateAttribute;
	private static final String maxFrameRateAttribute;
	
	private static final String screenshotDelayAttribute;
	private static final String popupCaptureAttribute;

	private static final String compressDuringCaptureAttribute;
	private static final String addTimingLinksAttribute;
	private static final String delayBeforeClickAttribute;
	private static final String delayAfterClickAttribute;
	private static final String nameAttribute;
	private static final String descriptionAttribute;
	/** Resource key prefixes of the names and descriptions of the default settings (one a mode). */
	private static final String defaultNameKey;
	/**
	 * createDefaultList appends a Mode constant's name to each prefix to form the lookup key, for
	 * example defaultDescriptionKey followed by "MANUAL".
	 */
	private static final String defaultDescriptionKey;
	
	/**
	 * These five instances are handed out by reference. The constructor and decode assign the same
	 * objects to every settings object that uses a default, and clone copies the reference, so
	 * they are shared rather than owned.
	 */
	private static final QKeyStroke defaultScreenshotHotKey = new QKeyStroke(KeyEvent.VK_CONTROL);
	private static final QKeyStroke defaultAnimationFrameHotKey = new QKeyStroke(KeyEvent.VK_F12);
	private static final QKeyStroke defaultPauseHotKey = new QKeyStroke(KeyEvent.VK_F11);
	private static final QKeyStroke defaultStopHotKey = new QKeyStroke(KeyEvent.VK_F10);
	private static final QKeyStroke defaultCancelHotKey = new QKeyStroke(KeyEvent.VK_F9);
	/**
	 * The screenshot delay starts at 1000 and its reported upper bound is 5000; the frame rate
	 * starts at 2 and the maximum frame rate at 10.
	 */
	private static final int defaultScreenshotDelay = 1000;
	private static final int maxScreenshotDelay = 5000;
	private static final int defaultMaxFrameRate = 10;
	private static final int defaultFrameRate = 2;
	
	// Decodes the XOR-masked attribute names.
	static {
		// intern carries each block's result to the assignment right after it, so each block must
		// stay directly before the field it fills; moving a block would hand its string to a
		// different attribute.
		String intern = "".intern();
		{
			// Each character is XORed with one of five values chosen by its position modulo 5, so
			// the mask repeats every five characters; for example, index 7 gives 7 % 5 = 2 and is
			// XORed with 80.
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			// Interning makes equal results share one String instance.
			intern = new String(chars).intern();
		}
		modeAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		boundsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		screenshotHotKeyAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		animationFrameHotKeyAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		pauseHotKeyAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		stopHotKeyAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		cancelHotKeyAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addClickAnnotationsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addClickSoundsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		clickGenerationTypeAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addDragAnnotationsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addDragAnimationAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addTransitionCursorsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addTextAnnotationsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addKeyClickSoundsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		textGenerationTypeAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addWheelAnnotationsAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		addWheelAnimationAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		trayIconVisibleAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		trayIconBlinksAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		soundOnScreenCaptureAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		soundOnAnimationCaptureAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		soundOnKeyCaptureAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		frameRateAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		maxFrameRateAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		screenshotDelayAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		popupCaptureAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		compressDuringCaptureAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		nameAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		descriptionAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		// The two default keys are resource-key prefixes rather than attribute names, but they are
		// produced the same way as the names.
		defaultNameKey = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		defaultDescriptionKey = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		// The last three names serve the timing-link flag and the two click delays, which encode
		// and decode handle like the other attributes.
		addTimingLinksAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		delayBeforeClickAttribute = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 54; break;
					case 1: mask = 37; break;
					case 2: mask = 80; break;
					case 3: mask = 1; break;
					default: mask = 105;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		delayAfterClickAttribute = intern;
	}
	
	/**
	 * Initializes this settings.
	 */
	public QCaptureSettings() {
		// The constructor gives every option an explicit value except the two click delays and the
		// name and description, which keep Java's defaults of 0 and null.
		mode = Mode.SMART;
		// A no-argument Rectangle lies at the origin with zero width and height, so bounds is
		// non-null from the start.
		bounds = new Rectangle();
		screenshotHotKey = defaultScreenshotHotKey;
		animationFrameHotKey = defaultAnimationFrameHotKey;
		pauseHotKey = defaultPauseHotKey;
		stopHotKey = defaultStopHotKey;
		cancelHotKey = defaultCancelHotKey;
		
		addClickAnnotations = true;
		addClickSounds = true;
		clickGenerationType = GenerationType.SIMULATION;

		addDragAnnotations = true;
		addDragAnimation = true;
		addTransitionCursors = true;

		addTextAnnotations = true;
		addKeyClickSounds = true;
		textGenerationType = GenerationType.SIMULATION;
		
		addWheelAnnotations = true;
		addWheelAnimation = true;
		addTimingLinks = true;

		// The tray icon is shown but does not blink by default.
		trayIconVisible = true;
		trayIconBlinks = false;
		
		// Sounds are on for screen and key capture and off for animation capture.
		soundPlayedOnScreenCapture = true;
		soundPlayedOnAnimationCapture = false;
		soundPlayedOnKeyCapture = true;
		
		frameRate = defaultFrameRate;
		maxFrameRate = defaultMaxFrameRate;
		screenshotDelay = defaultScreenshotDelay;
		popupCapture = false;
		compressDuringCapture = false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		QCaptureSettings result = null;
		try {
			// Object.clone copies every field, so the clone shares the hot-key objects, name and
			// description with this one. Only bounds gets its own copy, on the next line, so
			// moving the clone's rectangle leaves the original's unchanged.
			result = (QCaptureSettings)super.clone();
			result.bounds = (Rectangle)bounds.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here; if it did, the
			// exception would be reported and null returned.
			ExceptionReporter.getInstance().report(e);
		}
		return result;
	}
	
	/**
	 * Creates the default list of capture settings: one for each capture mode, named from the resources.
	 */
	public static java.util.LinkedList<QCaptureSettings> createDefaultList() {
		java.util.LinkedList<QCaptureSettings> list = new java.util.LinkedList<QCaptureSettings>();
		com.lorrodor.shasta.resource.QResourceManager resources = com.lorrodor.shasta.resource.QResourceManager.getInstance();
		for (Mode m : Mode.values()) {
			// Each entry starts from the constructor's values and differs from the others only in
			// mode, name and description.
			QCaptureSettings settings = new QCaptureSettings();
			settings.setMode(m);
			// The key is the prefix joined directly to the constant's name; for MANUAL, the name
			// key is defaultNameKey + "MANUAL".
			settings.setName(resources.getString(defaultNameKey + m.name()));
			settings.setDescription(resources.getString(defaultDescriptionKey + m.name()));
			// Entries are added in Mode.values() order, so list positions follow the enum
			// declaration.
			list.add(settings);
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		// encode omits the name attribute while this is null, and createDefaultList fills it from
		// the resources.
		name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public Mode getMode() {
		return mode;
	}
	
	public void setMode(Mode value) {
		mode = value;
	}
	
	/**
	 * Returns the stored Rectangle itself, which is mutable, so a caller that changes it changes
	 * this settings; setBounds likewise keeps the caller's object.
	 */
	public Rectangle getBounds() {
		return bounds;
	}
	
	public void setBounds(Rectangle value) {
		bounds = value;
	}

	public QKeyStroke getScreenshotHotKey() {
		return screenshotHotKey;
	}
	
	public void setScreenshotHotKey(QKeyStroke value) {
		screenshotHotKey = value;
	}
	
	public QKeyStroke getAnimationFrameHotKey() {
		return animationFrameHotKey;
	}
	
	public void setAnimationFrameHotKey(QKeyStroke value) {
		animationFrameHotKey = value;
	}
	
	public QKeyStroke getPauseHotKey() {
		return pauseHotKey;
	}
	
	public void setPauseHotKey(QKeyStroke value) {
		pauseHotKey = value;
	}
	
	public QKeyStroke getStopHotKey() {
		return stopHotKey;
	}
	
	public void setStopHotKey(QKeyStroke value) {
		stopHotKey = value;
	}
	
	public QKeyStroke getCancelHotKey() {
		return cancelHotKey;
	}
	
	public void setCancelHotKey(QKeyStroke value) {
		cancelHotKey = value;
	}
	
	public boolean isAddClickAnnotations() {
		return addClickAnnotations;
	}
	
	public void setAddClickAnnotations(boolean value) {
		addClickAnnotations = value;
	}
	
	public boolean isAddClickSounds() {
		return addClickSounds;
	}
	
	public void setAddClickSounds(boolean value) {
		addClickSounds = value;
	}
	
	public GenerationType getClickGenerationType() {
		return clickGenerationType;
	}
	
	public void setClickGenerationType(GenerationType value) {
		clickGenerationType = value;
	}

	public boolean isAddDragAnnotations() {
		return addDragAnnotations;
	}
	
	public void setAddDragAnnotations(boolean value) {
		addDragAnnotations = value;
	}
	
	public boolean isAddDragAnimation() {
		return addDragAnimation;
	}
	
	public void setAddDragAnimation(boolean value) {
		addDragAnimation = value;
	}
	
	public boolean isAddTransitionCursors() {
		return addTransitionCursors;
	}
	
	public void setAddTransitionCursors(boolean value) {
		addTransitionCursors = value;
	}

	public boolean isAddTextAnnotations() {
		return addTextAnnotations;
	}
	
	public void setAddTextAnnotations(boolean value) {
		addTextAnnotations = value;
	}
	
	public boolean isAddKeyClickSounds() {
		return addKeyClickSounds;
	}
	
	public void setAddKeyClickSounds(boolean value) {
		addKeyClickSounds = value;
	}

	public GenerationType getTextGenerationType() {
		return textGenerationType;
	}
	
	public void setTextGenerationType(GenerationType value) {
		textGenerationType = value;
	}

	public boolean isAddWheelAnnotations() {
		return addWheelAnnotations;
	}
	
	public void setAddWheelAnnotations(boolean value) {
		addWheelAnnotations = value;
	}
	
	public boolean isAddWheelAnimation() {
		return addWheelAnimation;
	}
	
	public void setAddWheelAnimation(boolean value) {
		addWheelAnimation = value;
	}

	public boolean isAddTimingLinks() {
		return addTimingLinks;
	}

	public void setAddTimingLinks(boolean value) {
		addTimingLinks = value;
	}

	public int getDelayBeforeClick() {
		return delayBeforeClick;
	}

	public void setDelayBeforeClick(int value) {
		delayBeforeClick = value;
	}

	public int getDelayAfterClick() {
		return delayAfterClick;
	}

	public void setDelayAfterClick(int value) {
		delayAfterClick = value;
	}

	public boolean isTrayIconVisible() {
		return trayIconVisible;
	}
	
	public void setTrayIconVisible(boolean value) {
		trayIconVisible = value;
	}
	
	public boolean isTrayIconBlinks() {
		return trayIconBlinks;
	}
	
	public void setTrayIconBlinks(boolean value) {
		trayIconBlinks = value;
	}
	
	public boolean isSoundPlayedOnScreenCapture() {
		return soundPlayedOnScreenCapture;
	}
	
	public void setSoundPlayedOnScreenCapture(boolean value) {
		soundPlayedOnScreenCapture = value;
	}
	
	public boolean isSoundPlayedOnAnimationCapture() {
		return soundPlayedOnAnimationCapture;
	}
	
	public void setSoundPlayedOnAnimationCapture(boolean value) {
		soundPlayedOnAnimationCapture = value;
	}
	
	public boolean isSoundPlayedOnKeyCapture() {
		return soundPlayedOnKeyCapture;
	}
	
	public void setSoundPlayedOnKeyCapture(boolean value) {
		soundPlayedOnKeyCapture = value;
	}
	
	public int getFrameRate() {
		return frameRate;
	}
	
	public void setFrameRate(int value) {
		frameRate = value;
	}
	
	public int getMaxFrameRate() {
		return maxFrameRate;
	}
	
	public void setMaxFrameRate(int value) {
		maxFrameRate = value;
	}
	
	public int getScreenshotDelay() {
		return screenshotDelay;
	}
	
	public void setScreenshotDelay(int value) {
		screenshotDelay = value;
	}
	
	/**
	 * Reports the class-wide constant 5000; it is the same for every instance and is not written
	 * by encode.
	 */
	public int getMaxScreenshotDelay() {
		return maxScreenshotDelay;
	}
	
	public boolean isPopupCapture() {
		return popupCapture;
	}
	
	public void setPopupCapture(boolean value) {
		popupCapture = value;
	}

	
	public boolean isCompressDuringCapture() {
		return compressDuringCapture;
	}
	
	public void setCompressDuringCapture(boolean value) {
		compressDuringCapture = value;
	}
	
	/**
	 * Encodes this settings to the specified element.
	 * @param element the XML element.
	 */
	public void encode(Element element) {
		
		// JDOM setAttribute replaces any attribute of the same name, so encoding into an element
		// that already holds settings overwrites those attributes. Enums pass through
		// XmlUtils.enumToString, flags through booleanToString and ints through intToString.
		element.setAttribute(modeAttribute, XmlUtils.enumToString(mode));
		element.setAttribute(boundsAttribute, XmlUtils.rectangleToString(bounds));
		// The hot-key text is whatever QKeyStroke.toString produces, and decode turns it back with
		// QKeyStroke.parse.
		element.setAttribute(screenshotHotKeyAttribute, screenshotHotKey.toString());
		element.setAttribute(animationFrameHotKeyAttribute, animationFrameHotKey.toString());
		element.setAttribute(pauseHotKeyAttribute, pauseHotKey.toString());
		element.setAttribute(stopHotKeyAttribute, stopHotKey.toString());
		element.setAttribute(cancelHotKeyAttribute, cancelHotKey.toString());
		
		element.setAttribute(addClickAnnotationsAttribute, XmlUtils.booleanToString(addClickAnnotations));
		element.setAttribute(addClickSoundsAttribute, XmlUtils.booleanToString(addClickSounds));
		element.setAttribute(clickGenerationTypeAttribute, XmlUtils.enumToString(clickGenerationType));

		element.setAttribute(addDragAnnotationsAttribute, XmlUtils.booleanToString(addDragAnnotations));
		element.setAttribute(addDragAnimationAttribute, XmlUtils.booleanToString(addDragAnimation));
		element.setAttribute(addTransitionCursorsAttribute, XmlUtils.booleanToString(addTransitionCursors));

		element.setAttribute(addTextAnnotationsAttribute, XmlUtils.booleanToString(addTextAnnotations));
		element.setAttribute(addKeyClickSoundsAttribute, XmlUtils.booleanToString(addKeyClickSounds));
		element.setAttribute(textGenerationTypeAttribute, XmlUtils.enumToString(textGenerationType));

		element.setAttribute(addWheelAnnotationsAttribute, XmlUtils.booleanToString(addWheelAnnotations));
		element.setAttribute(addWheelAnimationAttribute, XmlUtils.booleanToString(addWheelAnimation));
		element.setAttribute(addTimingLinksAttribute, XmlUtils.booleanToString(addTimingLinks));
		// Both click delays are written as ints, even though the constructor never sets them.
		element.setAttribute(delayBeforeClickAttribute, XmlUtils.intToString(delayBeforeClick));
		element.setAttribute(delayAfterClickAttribute, XmlUtils.intToString(delayAfterClick));
		
		element.setAttribute(trayIconVisibleAttribute, XmlUtils.booleanToString(trayIconVisible));
		element.setAttribute(trayIconBlinksAttribute, XmlUtils.booleanToString(trayIconBlinks));
		
		element.setAttribute(soundOnScreenCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnScreenCapture));
		element.setAttribute(soundOnAnimationCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnAnimationCapture));
		element.setAttribute(soundOnKeyCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnKeyCapture));
		
		// The frame rates and the screenshot delay are stored as plain ints; the fixed maximum
		// screenshot delay is not written.
		element.setAttribute(frameRateAttribute, XmlUtils.intToString(frameRate));
		element.setAttribute(maxFrameRateAttribute, XmlUtils.intToString(maxFrameRate));
		element.setAttribute(screenshotDelayAttribute, XmlUtils.intToString(screenshotDelay));
		element.setAttribute(popupCaptureAttribute, XmlUtils.booleanToString(popupCapture));
		
		element.setAttribute(compressDuringCaptureAttribute, XmlUtils.booleanToString(compressDuringCapture));
		// Name and description are optional. When one is null no attribute is written, and any
		// value the element already had for it stays in place.
		if (name != null) {
			element.setAttribute(nameAttribute, name);
		}
		if (description != null) {
			element.setAttribute(descriptionAttribute, description);
		}
	}
	
	/**
	 * Decodes this settings from the specified element.
	 * @param element the XML element.
	 */
	public void decode(Element element) {
		// Every field is assigned in decode, so decoding into a used instance keeps nothing of its
		// earlier state. SMART is passed as the default argument for the mode.
		mode = (Mode)XmlUtils.getAttributeEnum(element, modeAttribute, Mode.SMART);
		bounds = XmlUtils.getAttributeRectangle(element, boundsAttribute);
		// A null rectangle result is replaced with an empty one, which keeps bounds non-null for
		// clone and encode.
		if (bounds == null) {
			bounds = new Rectangle();
		}

		// getAttributeValue returns null for a missing attribute, and QKeyStroke.parse returns
		// null for null text or for text whose last token names no known key; in either case the
		// shared default hot key is used.
		screenshotHotKey = QKeyStroke.parse(element.getAttributeValue(screenshotHotKeyAttribute));
		if (screenshotHotKey == null) {
			screenshotHotKey = defaultScreenshotHotKey;
		}

		animationFrameHotKey = QKeyStroke.parse(element.getAttributeValue(animationFrameHotKeyAttribute));
		if (animationFrameHotKey == null) {
			animationFrameHotKey = defaultAnimationFrameHotKey;
		}

		pauseHotKey = QKeyStroke.parse(element.getAttributeValue(pauseHotKeyAttribute));
		if (pauseHotKey == null) {
			pauseHotKey = defaultPauseHotKey;
		}

		stopHotKey = QKeyStroke.parse(element.getAttributeValue(stopHotKeyAttribute));
		if (stopHotKey == null) {
			stopHotKey = defaultStopHotKey;
		}

		cancelHotKey = QKeyStroke.parse(element.getAttributeValue(cancelHotKeyAttribute));
		if (cancelHotKey == null) {
			cancelHotKey = defaultCancelHotKey;
		}

		addClickAnnotations = XmlUtils.getAttributeBoolean(element, addClickAnnotationsAttribute, true);
		addClickSounds = XmlUtils.getAttributeBoolean(element, addClickSoundsAttribute, true);
		// The cast is needed because the enum is read through a general XmlUtils getter;
		// SIMULATION is the default argument.
		clickGenerationType = (GenerationType)XmlUtils.getAttributeEnum(element, clickGenerationTypeAttribute, GenerationType.SIMULATION);

		addDragAnnotations = XmlUtils.getAttributeBoolean(element, addDragAnnotationsAttribute, true);
		addDragAnimation = XmlUtils.getAttributeBoolean(element, addDragAnimationAttribute, true);
		addTransitionCursors = XmlUtils.getAttributeBoolean(element, addTransitionCursorsAttribute, true);

		addTextAnnotations = XmlUtils.getAttributeBoolean(element, addTextAnnotationsAttribute, true);
		addKeyClickSounds = XmlUtils.getAttributeBoolean(element, addKeyClickSoundsAttribute, true);
		textGenerationType = (GenerationType)XmlUtils.getAttributeEnum(element, textGenerationTypeAttribute, GenerationType.SIMULATION);

		addWheelAnnotations = XmlUtils.getAttributeBoolean(element, addWheelAnnotationsAttribute, true);
		addWheelAnimation = XmlUtils.getAttributeBoolean(element, addWheelAnimationAttribute, true);
		addTimingLinks = XmlUtils.getAttributeBoolean(element, addTimingLinksAttribute, true);
		// Both delays pass 0 as the default argument, which matches the value a new instance has.
		delayBeforeClick = XmlUtils.getAttributeInt(element, delayBeforeClickAttribute, 0);
		delayAfterClick = XmlUtils.getAttributeInt(element, delayAfterClickAttribute, 0);
		
		trayIconVisible = XmlUtils.getAttributeBoolean(element, trayIconVisibleAttribute, true);
		trayIconBlinks = XmlUtils.getAttributeBoolean(element, trayIconBlinksAttribute, true);
		
		soundPlayedOnScreenCapture = XmlUtils.getAttributeBoolean(element, soundOnScreenCaptureAttribute, true);
		soundPlayedOnAnimationCapture = XmlUtils.getAttributeBoolean(element, soundOnAnimationCaptureAttribute, false);
		soundPlayedOnKeyCapture = XmlUtils.getAttributeBoolean(element, soundOnKeyCaptureAttribute, true);
		
		// The frame rates and the screenshot delay pass the same constants the constructor
		// assigns.
		frameRate = XmlUtils.getAttributeInt(element, frameRateAttribute, defaultFrameRate);
		maxFrameRate = XmlUtils.getAttributeInt(element, maxFrameRateAttribute, defaultMaxFrameRate);
		screenshotDelay = XmlUtils.getAttributeInt(element, screenshotDelayAttribute, defaultScreenshotDelay);
		popupCapture = XmlUtils.getAttributeBoolean(element, popupCaptureAttribute, false);
		
		compressDuringCapture = XmlUtils.getAttributeBoolean(element, compressDuringCaptureAttribute, false);
		// When the name or description attribute is absent, JDOM returns null and the field
		// becomes null.
		name = element.getAttributeValue(nameAttribute);
		description = element.getAttributeValue(descriptionAttribute);
	}
}
