/*
 * Holds the capture engine's configuration as a mutable bean and converts it to and from the
 * attributes of one JDOM element. The attribute names are static strings built once, at class
 * load, by decodeAttr, so encode and decode always use the same keys. encode writes every field as
 * text through XmlUtils helpers or QKeyStroke.toString. decode assigns every field again, passing
 * a fixed fallback for each one, so no value from before the call survives. clone gives the copy
 * its own bounds rectangle; every other reference is shared with the source.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.jdom.Element;

/** Holds configurations options for the capture engine. **/
public class QCaptureSettings implements Cloneable {
    // - Encoded Attributes
    // --------------------------------------------------------------------------------------------
    private static final String modeAttr = decodeAttr("");
    /**
     * Like modeAttr above, each key below comes from decodeAttr during static initialisation, in
     * declaration order, before any instance exists. encode and decode must use the same constant
     * for a field, or a saved value would be read back under a different name and fall back to its
     * default.
     */
    private static final String boundsAttr = decodeAttr("");
    private static final String screenshotHotKeyAttr = decodeAttr("");
    private static final String animationFrameHotKeyAttr = decodeAttr("");
    private static final String pauseHotKeyAttr = decodeAttr("");
    private static final String stopHotKeyAttr = decodeAttr("");
    private static final String cancelHotKeyAttr = decodeAttr("");
    private static final String addClickAnnotationsAttr = decodeAttr("");
    private static final String addClickSoundsAttr = decodeAttr("");
    private static final String clickGenerationTypeAttr = decodeAttr("");
    private static final String addDragAnnotationsAttr = decodeAttr("");
    private static final String addDragAnimationAttr = decodeAttr("");
    private static final String addTransitionCursorsAttr = decodeAttr("");
    private static final String addTextAnnotationsAttr = decodeAttr("");
    private static final String addKeyClickSoundsAttr = decodeAttr("");
    private static final String textGenerationTypeAttr = decodeAttr("");
    private static final String addWheelAnnotationsAttr = decodeAttr("");
    private static final String addWheelAnimationAttr = decodeAttr("");
    private static final String trayIconVisibleAttr = decodeAttr("");
    private static final String trayIconBlinksAttr = decodeAttr("");
    private static final String soundOnScreenCaptureAttr = decodeAttr("");
    private static final String soundOnAnimationCaptureAttr = decodeAttr("");
    private static final String soundOnKeyCaptureAttr = decodeAttr("");
    private static final String frameRateAttr = decodeAttr("");
    private static final String maxFrameRateAttr = decodeAttr("");
    private static final String screenshotDelayAttr = decodeAttr("");
    private static final String popupCaptureAttr = decodeAttr("");
    private static final String compressDuringCaptureAttr = decodeAttr("");

    // - Default Settings
    // --------------------------------------------------------------------------------------------
    private static final QKeyStroke defaultScreenshotHotKey = new QKeyStroke(KeyEvent.VK_CONTROL);
    /**
     * These shared default key strokes serve as the initial field values and as decode's fallbacks
     * when QKeyStroke.parse returns null. The screenshot key is the Control key by itself; the
     * others are single function keys F12, F11, F10 and F9.
     */
    private static final QKeyStroke defaultAnimationFrameHotKey = new QKeyStroke(KeyEvent.VK_F12);
    private static final QKeyStroke defaultPauseHotKey = new QKeyStroke(KeyEvent.VK_F11);
    private static final QKeyStroke defaultStopHotKey = new QKeyStroke(KeyEvent.VK_F10);
    private static final QKeyStroke defaultCancelHotKey = new QKeyStroke(KeyEvent.VK_F9);
    /**
     * The defaults seed new instances and are decode's fallbacks. The MAX values are not enforced
     * by any setter shown here: MAX_FRAME_RATE only seeds and defaults maxFrameRate, and
     * MAX_SCREENSHOT_DELAY is only returned by getMaxScreenshotDelay.
     */
    private static final int DEFAULT_SCREENSHOT_DELAY = 1000;
    private static final int MAX_SCREENSHOT_DELAY = 5000;
    private static final int MAX_FRAME_RATE = 10;
    private static final int DEFAULT_FRAME_RATE = 2;

    // - Member Variables
    // --------------------------------------------------------------------------------------------
    private Mode mode = Mode.SMART;
    /**
     * Starts as an empty Rectangle at 0,0 with size 0x0 rather than null, and decode restores that
     * same state when no rectangle can be read.
     */
    private Rectangle bounds = new Rectangle();
    /**
     * All five hot key fields start out pointing at the shared static default objects, and clone
     * keeps sharing them.
     */
    private QKeyStroke screenshotHotKey = defaultScreenshotHotKey;
    private QKeyStroke animationFrameHotKey = defaultAnimationFrameHotKey;
    private QKeyStroke pauseHotKey = defaultPauseHotKey;
    private QKeyStroke stopHotKey = defaultStopHotKey;
    private QKeyStroke cancelHotKey = defaultCancelHotKey;
    /**
     * Every annotation and sound flag defaults to true except trayIconBlinks,
     * soundOnAnimationCapture, popupCapture and compressDuringCapture, which start false.
     */
    private boolean addClickAnnotations = true;
    private boolean addClickSounds = true;
    private GenerationType clickGenerationType = GenerationType.SIMULATION;
    private boolean addDragAnnotations = true;
    private boolean addDragAnimation = true;
    private boolean addTransitionCursors = true;
    private boolean addTextAnnotations = true;
    private boolean addKeyClickSounds = true;
    private GenerationType textGenerationType = GenerationType.SIMULATION;
    private boolean addWheelAnnotations = true;
    private boolean addWheelAnimation = true;
    private boolean trayIconVisible = true;
    private boolean trayIconBlinks = false;
    private boolean soundOnScreenCapture = true;
    private boolean soundOnAnimationCapture = false;
    private boolean soundOnKeyCapture = true;
    /**
     * Starts at 2 with no range check. setFrameRate and decode store any int, including zero,
     * negative values or values above maxFrameRate.
     */
    private int frameRate = DEFAULT_FRAME_RATE;
    /**
     * Unlike the screenshot delay limit, this limit is kept per instance and written to XML, so a
     * decoded value can differ from MAX_FRAME_RATE.
     */
    private int maxFrameRate = MAX_FRAME_RATE;
    private int screenshotDelay = DEFAULT_SCREENSHOT_DELAY;
    private boolean popupCapture = false;
    private boolean compressDuringCapture = false;

    /** Decodes an XOR-encoded attribute name (repeating 5-byte key) and interns it. */
    private static String decodeAttr(String encoded) {
        // toCharArray gives a private copy, so changing chars in place leaves the argument
        // untouched. An empty input skips the loop and yields an empty string.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters. For example, index 7 gives 7 % 5 = 2 and key
            // 119, and index 9 gives 9 % 5 = 4, which reaches the default case and key 115.
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 115;
                    break;
            }
            // XOR with a key below 128 changes only the low seven bits, so the char stays inside
            // the same 128-code block. Applying the same key at the same index a second time gives
            // back the input char.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the canonical pooled instance, so identical decoded names compare equal
        // with == as well as with equals.
        return new String(chars).intern();
    }

    // - Cloning
    // --------------------------------------------------------------------------------------------
    @Override
    public Object clone() {
        // The result stays null only if super.clone throws. Object.clone throws
        // CloneNotSupportedException only for classes that do not implement Cloneable, and this
        // class implements it.
        QCaptureSettings result = null;

        try {
            // Object.clone copies fields shallowly: the primitives are copied, and the enum and
            // QKeyStroke references are shared with the source.
            result = (QCaptureSettings) super.clone();
            // Rectangle is mutable, so the copy gets its own instance. Without this, resizing one
            // object's bounds in place would also change the clone. This line throws
            // NullPointerException if bounds was set to null.
            result.bounds = (Rectangle) bounds.clone();
        } catch (CloneNotSupportedException e) {
            // The error is reported, not rethrown, so a caller can get null back and must be ready
            // for it.
            ExceptionHandler.getInstance().reportError(e);
        }

        // The caller must cast the returned Object back to QCaptureSettings.
        return result;
    }

    // - Property Accessors
    // --------------------------------------------------------------------------------------------
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns the live Rectangle, not a copy, so a caller that mutates it changes this object's
     * bounds directly.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Stores the reference as given, with no copy and no null check. Later changes to the argument
     * show up here, and a null makes clone fail.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public QKeyStroke getScreenshotHotKey() {
        return screenshotHotKey;
    }

    public void setScreenshotHotKey(QKeyStroke screenshotHotKey) {
        this.screenshotHotKey = screenshotHotKey;
    }

    public QKeyStroke getAnimationFrameHotKey() {
        return animationFrameHotKey;
    }

    public void setAnimationFrameHotKey(QKeyStroke animationFrameHotKey) {
        this.animationFrameHotKey = animationFrameHotKey;
    }

    public QKeyStroke getPauseHotKey() {
        return pauseHotKey;
    }

    public void setPauseHotKey(QKeyStroke pauseHotKey) {
        this.pauseHotKey = pauseHotKey;
    }

    public QKeyStroke getStopHotKey() {
        return stopHotKey;
    }

    public void setStopHotKey(QKeyStroke stopHotKey) {
        this.stopHotKey = stopHotKey;
    }

    public QKeyStroke getCancelHotKey() {
        return cancelHotKey;
    }

    public void setCancelHotKey(QKeyStroke cancelHotKey) {
        this.cancelHotKey = cancelHotKey;
    }

    public boolean isAddClickAnnotations() {
        return addClickAnnotations;
    }

    public void setAddClickAnnotations(boolean addClickAnnotations) {
        this.addClickAnnotations = addClickAnnotations;
    }

    public boolean isAddClickSounds() {
        return addClickSounds;
    }

    public void setAddClickSounds(boolean addClickSounds) {
        this.addClickSounds = addClickSounds;
    }

    public GenerationType getClickGenerationType() {
        return clickGenerationType;
    }

    public void setClickGenerationType(GenerationType clickGenerationType) {
        this.clickGenerationType = clickGenerationType;
    }

    public boolean isAddDragAnnotations() {
        return addDragAnnotations;
    }

    public void setAddDragAnnotations(boolean addDragAnnotations) {
        this.addDragAnnotations = addDragAnnotations;
    }

    public boolean isAddDragAnimation() {
        return addDragAnimation;
    }

    public void setAddDragAnimation(boolean addDragAnimation) {
        this.addDragAnimation = addDragAnimation;
    }

    public boolean isAddTransitionCursors() {
        return addTransitionCursors;
    }

    public void setAddTransitionCursors(boolean addTransitionCursors) {
        this.addTransitionCursors = addTransitionCursors;
    }

    public boolean isAddTextAnnotations() {
        return addTextAnnotations;
    }

    public void setAddTextAnnotations(boolean addTextAnnotations) {
        this.addTextAnnotations = addTextAnnotations;
    }

    public boolean isAddKeyClickSounds() {
        return addKeyClickSounds;
    }

    public void setAddKeyClickSounds(boolean addKeyClickSounds) {
        this.addKeyClickSounds = addKeyClickSounds;
    }

    public GenerationType getTextGenerationType() {
        return textGenerationType;
    }

    public void setTextGenerationType(GenerationType textGenerationType) {
        this.textGenerationType = textGenerationType;
    }

    public boolean isAddWheelAnnotations() {
        return addWheelAnnotations;
    }

    public void setAddWheelAnnotations(boolean addWheelAnnotations) {
        this.addWheelAnnotations = addWheelAnnotations;
    }

    public boolean isAddWheelAnimation() {
        return addWheelAnimation;
    }

    public void setAddWheelAnimation(boolean addWheelAnimation) {
        this.addWheelAnimation = addWheelAnimation;
    }

    public boolean isTrayIconVisible() {
        return trayIconVisible;
    }

    public void setTrayIconVisible(boolean trayIconVisible) {
        this.trayIconVisible = trayIconVisible;
    }

    public boolean isTrayIconBlinks() {
        return trayIconBlinks;
    }

    public void setTrayIconBlinks(boolean trayIconBlinks) {
        this.trayIconBlinks = trayIconBlinks;
    }

    public boolean isSoundPlayedOnScreenCapture() {
        return soundOnScreenCapture;
    }

    public void setSoundPlayedOnScreenCapture(boolean soundOnScreenCapture) {
        this.soundOnScreenCapture = soundOnScreenCapture;
    }

    public boolean isSoundPlayedOnAnimationCapture() {
        return soundOnAnimationCapture;
    }

    public void setSoundPlayedOnAnimationCapture(boolean soundOnAnimationCapture) {
        this.soundOnAnimationCapture = soundOnAnimationCapture;
    }

    public boolean isSoundPlayedOnKeyCapture() {
        return soundOnKeyCapture;
    }

    public void setSoundPlayedOnKeyCapture(boolean soundOnKeyCapture) {
        this.soundOnKeyCapture = soundOnKeyCapture;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * The value is stored as given. Any limit against maxFrameRate has to be applied by the
     * caller.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    /**
     * Changes only this instance's limit. It does not adjust a frameRate that already exceeds the
     * new value.
     */
    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public int getScreenshotDelay() {
        return screenshotDelay;
    }

    /**
     * Not limited to MAX_SCREENSHOT_DELAY. The value is stored and encoded as given.
     */
    public void setScreenshotDelay(int screenshotDelay) {
        this.screenshotDelay = screenshotDelay;
    }

    /**
     * Always returns the constant 5000 whatever the instance state. This limit is neither stored
     * in a field nor written by encode.
     */
    public int getMaxScreenshotDelay() {
        return MAX_SCREENSHOT_DELAY;
    }

    public boolean isPopupCapture() {
        return popupCapture;
    }

    public void setPopupCapture(boolean popupCapture) {
        this.popupCapture = popupCapture;
    }

    public boolean isCompressDuringCapture() {
        return compressDuringCapture;
    }

    public void setCompressDuringCapture(boolean compressDuringCapture) {
        this.compressDuringCapture = compressDuringCapture;
    }

    // - XML Encoding / Decoding
    // --------------------------------------------------------------------------------------------
    public void encode(Element element) {
        // Writes one attribute per field, 28 in all, each under its decoded name. setAttribute
        // replaces any attribute the element already has with the same name, so the same element
        // can be encoded again.
        element.setAttribute(modeAttr, XmlUtils.enumToString(mode));
        element.setAttribute(boundsAttr, XmlUtils.rectangleToString(bounds));
        // Every hot key must be non-null before encoding, because toString is called on each one
        // directly. QKeyStroke.parse in decode is expected to read this text back.
        element.setAttribute(screenshotHotKeyAttr, screenshotHotKey.toString());
        element.setAttribute(animationFrameHotKeyAttr, animationFrameHotKey.toString());
        element.setAttribute(pauseHotKeyAttr, pauseHotKey.toString());
        element.setAttribute(stopHotKeyAttr, stopHotKey.toString());
        element.setAttribute(cancelHotKeyAttr, cancelHotKey.toString());
        element.setAttribute(addClickAnnotationsAttr, XmlUtils.booleanToString(addClickAnnotations));
        element.setAttribute(addClickSoundsAttr, XmlUtils.booleanToString(addClickSounds));
        element.setAttribute(clickGenerationTypeAttr, XmlUtils.enumToString(clickGenerationType));
        element.setAttribute(addDragAnnotationsAttr, XmlUtils.booleanToString(addDragAnnotations));
        element.setAttribute(addDragAnimationAttr, XmlUtils.booleanToString(addDragAnimation));
        element.setAttribute(addTransitionCursorsAttr, XmlUtils.booleanToString(addTransitionCursors));
        element.setAttribute(addTextAnnotationsAttr, XmlUtils.booleanToString(addTextAnnotations));
        element.setAttribute(addKeyClickSoundsAttr, XmlUtils.booleanToString(addKeyClickSounds));
        element.setAttribute(textGenerationTypeAttr, XmlUtils.enumToString(textGenerationType));
        element.setAttribute(addWheelAnnotationsAttr, XmlUtils.booleanToString(addWheelAnnotations));
        element.setAttribute(addWheelAnimationAttr, XmlUtils.booleanToString(addWheelAnimation));
        element.setAttribute(trayIconVisibleAttr, XmlUtils.booleanToString(trayIconVisible));
        element.setAttribute(trayIconBlinksAttr, XmlUtils.booleanToString(trayIconBlinks));
        element.setAttribute(soundOnScreenCaptureAttr, XmlUtils.booleanToString(soundOnScreenCapture));
        element.setAttribute(soundOnAnimationCaptureAttr, XmlUtils
                .booleanToString(soundOnAnimationCapture));
        element.setAttribute(soundOnKeyCaptureAttr, XmlUtils.booleanToString(soundOnKeyCapture));
        // Numbers are written as text through XmlUtils.intToString. decode reads them with
        // getAttributeInt, using the same constants as fallbacks that the fields start with.
        element.setAttribute(frameRateAttr, XmlUtils.intToString(frameRate));
        element.setAttribute(maxFrameRateAttr, XmlUtils.intToString(maxFrameRate));
        element.setAttribute(screenshotDelayAttr, XmlUtils.intToString(screenshotDelay));
        element.setAttribute(popupCaptureAttr, XmlUtils.booleanToString(popupCapture));
        element.setAttribute(compressDuringCaptureAttr, XmlUtils.booleanToString(compressDuringCapture));
    }

    public void decode(Element element) {
        // The cast is needed because getAttributeEnum returns a general type; SMART is both the
        // fallback and the initial field value.
        mode = (Mode) XmlUtils.getAttributeEnum(element, modeAttr, Mode.SMART);
        // A null result is replaced with an empty Rectangle, so after decode bounds is non-null
        // even when the attribute is absent.
        bounds = XmlUtils.getAttributeRectangle(element, boundsAttr);
        if (bounds == null) {
            bounds = new Rectangle();
        }

        // Each hot key is parsed from the raw attribute value, and whenever parse yields null the
        // shared default key stroke is used instead. That keeps all five hot keys non-null, which
        // encode requires.
        screenshotHotKey = QKeyStroke.parse(element.getAttributeValue(screenshotHotKeyAttr));
        if (screenshotHotKey == null) {
            screenshotHotKey = defaultScreenshotHotKey;
        }
        animationFrameHotKey = QKeyStroke.parse(element
                .getAttributeValue(animationFrameHotKeyAttr));
        if (animationFrameHotKey == null) {
            animationFrameHotKey = defaultAnimationFrameHotKey;
        }
        pauseHotKey = QKeyStroke.parse(element.getAttributeValue(pauseHotKeyAttr));
        if (pauseHotKey == null) {
            pauseHotKey = defaultPauseHotKey;
        }
        stopHotKey = QKeyStroke.parse(element.getAttributeValue(stopHotKeyAttr));
        if (stopHotKey == null) {
            stopHotKey = defaultStopHotKey;
        }
        cancelHotKey = QKeyStroke.parse(element.getAttributeValue(cancelHotKeyAttr));
        if (cancelHotKey == null) {
            cancelHotKey = defaultCancelHotKey;
        }
        // From here on, each flag reads its attribute with an explicit fallback as the third
        // argument. Fields not present on the element still get assigned, so values set before
        // decode do not carry over.
        addClickAnnotations = XmlUtils.getAttributeBoolean(element, addClickAnnotationsAttr, true);
        addClickSounds = XmlUtils.getAttributeBoolean(element, addClickSoundsAttr, true);
        clickGenerationType = (GenerationType) XmlUtils.getAttributeEnum(element,
                clickGenerationTypeAttr, GenerationType.SIMULATION);
        addDragAnnotations = XmlUtils.getAttributeBoolean(element, addDragAnnotationsAttr, true);
        addDragAnimation = XmlUtils.getAttributeBoolean(element, addDragAnimationAttr, true);
        addTransitionCursors = XmlUtils.getAttributeBoolean(element, addTransitionCursorsAttr, true);
        addTextAnnotations = XmlUtils.getAttributeBoolean(element, addTextAnnotationsAttr, true);
        addKeyClickSounds = XmlUtils.getAttributeBoolean(element, addKeyClickSoundsAttr, true);
        textGenerationType = (GenerationType) XmlUtils.getAttributeEnum(element,
                textGenerationTypeAttr, GenerationType.SIMULATION);
        addWheelAnnotations = XmlUtils.getAttributeBoolean(element, addWheelAnnotationsAttr, true);
        addWheelAnimation = XmlUtils.getAttributeBoolean(element, addWheelAnimationAttr, true);
        trayIconVisible = XmlUtils.getAttributeBoolean(element, trayIconVisibleAttr, true);
        trayIconBlinks = XmlUtils.getAttributeBoolean(element, trayIconBlinksAttr, true);
        soundOnScreenCapture = XmlUtils.getAttributeBoolean(element, soundOnScreenCaptureAttr, true);
        // Passes false as its fallback, matching the initial value of soundOnAnimationCapture.
        soundOnAnimationCapture = XmlUtils.getAttributeBoolean(element,
                soundOnAnimationCaptureAttr, false);
        soundOnKeyCapture = XmlUtils.getAttributeBoolean(element, soundOnKeyCaptureAttr, true);
        // No range check follows. A stored frame rate above the stored maxFrameRate, or a delay
        // above getMaxScreenshotDelay, is accepted as read.
        frameRate = XmlUtils.getAttributeInt(element, frameRateAttr, DEFAULT_FRAME_RATE);
        maxFrameRate = XmlUtils.getAttributeInt(element, maxFrameRateAttr, MAX_FRAME_RATE);
        screenshotDelay = XmlUtils.getAttributeInt(element, screenshotDelayAttr,
                DEFAULT_SCREENSHOT_DELAY);
        // popupCapture and compressDuringCapture both fall back to false, matching their initial
        // values, so an element without these attributes leaves both features off.
        popupCapture = XmlUtils.getAttributeBoolean(element, popupCaptureAttr, false);
        compressDuringCapture = XmlUtils
                .getAttributeBoolean(element, compressDuringCaptureAttr, false);
    }
}
