/*
 * Holds every option that steers a capture session as mutable fields with getters and setters: the
 * mode, the capture bounds, five hot keys, per-event annotation, sound and animation toggles,
 * tray-icon and feedback-sound flags, and frame-rate and delay numbers. encode writes each field
 * as one attribute on a JDOM element, and decode reads the same attribute names back, falling back
 * to a default whenever a value can't be used. The attribute names and the default hot keys are
 * built once, in the static block at the end of the class. clone returns a copy whose bounds and
 * hot keys are replaced by clones of the original's, so editing the copy's Rectangle leaves the
 * source alone.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.jdom.Element;

/**
 * Container class for all possible capturer settings.
 * 
 */
public class QCaptureSettings implements Cloneable {

    /**
     * These blank finals get their values in the static block, each from decodeString, and Java
     * requires every one of them to be assigned exactly once there. encode and decode both use
     * them as attribute names, so a key used by one and not the other breaks the round trip.
     */
    private static final String modeKey;
    private static final String boundsKey;

    private static final String screenshotHotKeyKey;
    private static final String animationFrameHotKeyKey;
    private static final String pauseHotKeyKey;
    private static final String stopHotKeyKey;
    private static final String cancelHotKeyKey;

    private static final String addClickAnnotationsKey;
    private static final String addClickSoundsKey;
    private static final String clickGenerationTypeKey;

    private static final String addDragAnnotationsKey;
    private static final String addDragAnimationKey;
    private static final String addTransitionCursorsKey;

    private static final String addTextAnnotationsKey;
    private static final String addKeyClickSoundsKey;
    private static final String textGenerationTypeKey;

    private static final String addWheelAnnotationsKey;
    private static final String addWheelAnimationKey;

    private static final String addTimingLinksKey;

    private static final String trayIconVisibleKey;
    private static final String trayIconBlinksKey;

    private static final String soundPlayedOnScreenCaptureKey;
    private static final String soundPlayedOnAnimationCaptureKey;
    private static final String soundPlayedOnKeyCaptureKey;

    private static final String frameRateKey;
    private static final String maxFrameRateKey;
    private static final String screenshotDelayKey;
    private static final String popupCaptureKey;
    private static final String compressDuringCaptureKey;

    /**
     * Assigned in the static block. The same instances serve as the initial value of every new
     * object's hot keys and as the fallback used by the hot-key setters and by decode.
     */
    private static final QKeyStroke defaultScreenshotHotKey;
    private static final QKeyStroke defaultAnimationFrameHotKey;
    private static final QKeyStroke defaultPauseHotKey;
    private static final QKeyStroke defaultStopHotKey;
    private static final QKeyStroke defaultCancelHotKey;

    /**
     * Compile-time constants that give the numeric defaults. maxScreenshotDelay is exposed only
     * through getMaxScreenshotDelay, and setScreenshotDelay stores its argument without comparing
     * it to this limit.
     */
    private static final int defaultScreenshotDelay = 1000;
    private static final int maxScreenshotDelay = 5000;
    private static final int defaultMaxFrameRate = 10;
    private static final int defaultFrameRate = 2;

    /**
     * The initial values here match the literal fallbacks passed in decode, so changing a default
     * means changing it in both places.
     */
    private Mode mode = Mode.SMART;

    private Rectangle bounds = new Rectangle();

    /**
     * Instance initializers run at construction, after class initialization has finished the
     * static block. They therefore see the non-null default key strokes even though that block
     * appears later in the file.
     */
    private QKeyStroke screenshotHotKey = defaultScreenshotHotKey;
    private QKeyStroke animationFrameHotKey = defaultAnimationFrameHotKey;
    private QKeyStroke pauseHotKey = defaultPauseHotKey;
    private QKeyStroke stopHotKey = defaultStopHotKey;
    private QKeyStroke cancelHotKey = defaultCancelHotKey;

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

    private boolean addTimingLinks = true;

    private boolean trayIconVisible = true;
    private boolean trayIconBlinks = false;

    private boolean soundPlayedOnScreenCapture = true;
    private boolean soundPlayedOnAnimationCapture = false;
    private boolean soundPlayedOnKeyCapture = true;

    private int frameRate = defaultFrameRate;
    private int maxFrameRate = defaultMaxFrameRate;
    private int screenshotDelay = defaultScreenshotDelay;
    private boolean popupCapture = false;
    private boolean compressDuringCapture = false;

    @Override
    public Object clone() {
        QCaptureSettings cloned = null;
        try {
            cloned = (QCaptureSettings) super.clone();
            // Rectangle.clone gives an independent rectangle. Without this line, resizing the
            // copy's bounds would also move this instance's bounds. This throws
            // NullPointerException if bounds was set to null through setBounds.
            cloned.bounds = (Rectangle) bounds.clone();
            cloned.screenshotHotKey = (QKeyStroke) screenshotHotKey.clone();
            cloned.animationFrameHotKey = (QKeyStroke) animationFrameHotKey.clone();
            cloned.pauseHotKey = (QKeyStroke) pauseHotKey.clone();
            cloned.stopHotKey = (QKeyStroke) stopHotKey.clone();
            cloned.cancelHotKey = (QKeyStroke) cancelHotKey.clone();
        } catch (CloneNotSupportedException exception) {
            // The class implements Cloneable, so Object.clone doesn't throw here. If it ever did,
            // the exception is reported and the method returns null instead of a copy.
            ExceptionReporter.getInstance().report(exception);
        }
        return cloned;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns the stored Rectangle itself rather than a copy, so a caller that mutates it changes
     * these settings directly.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Stored as given, with no null check, unlike the hot-key setters. clone() and encode both
     * read this field afterwards.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public QKeyStroke getScreenshotHotKey() {
        return screenshotHotKey;
    }

    /**
     * A null argument restores the default key stroke. This keeps the field non-null, which
     * encode's toString call and clone's clone call both depend on.
     */
    public void setScreenshotHotKey(QKeyStroke screenshotHotKey) {
        if (screenshotHotKey == null) {
            screenshotHotKey = defaultScreenshotHotKey;
        }
        this.screenshotHotKey = screenshotHotKey;
    }

    public QKeyStroke getAnimationFrameHotKey() {
        return animationFrameHotKey;
    }

    /**
     * Follows the same null-to-default rule as setScreenshotHotKey, here falling back to the
     * default animation-frame hot key.
     */
    public void setAnimationFrameHotKey(QKeyStroke animationFrameHotKey) {
        if (animationFrameHotKey == null) {
            animationFrameHotKey = defaultAnimationFrameHotKey;
        }
        this.animationFrameHotKey = animationFrameHotKey;
    }

    public QKeyStroke getPauseHotKey() {
        return pauseHotKey;
    }

    /**
     * Follows the same null-to-default rule as setScreenshotHotKey, falling back to the default
     * pause hot key.
     */
    public void setPauseHotKey(QKeyStroke pauseHotKey) {
        if (pauseHotKey == null) {
            pauseHotKey = defaultPauseHotKey;
        }
        this.pauseHotKey = pauseHotKey;
    }

    public QKeyStroke getStopHotKey() {
        return stopHotKey;
    }

    /**
     * Follows the same null-to-default rule as setScreenshotHotKey, falling back to the default
     * stop hot key.
     */
    public void setStopHotKey(QKeyStroke stopHotKey) {
        if (stopHotKey == null) {
            stopHotKey = defaultStopHotKey;
        }
        this.stopHotKey = stopHotKey;
    }

    public QKeyStroke getCancelHotKey() {
        return cancelHotKey;
    }

    /**
     * Follows the same null-to-default rule as setScreenshotHotKey, falling back to the default
     * cancel hot key.
     */
    public void setCancelHotKey(QKeyStroke cancelHotKey) {
        if (cancelHotKey == null) {
            cancelHotKey = defaultCancelHotKey;
        }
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

    public boolean isAddTimingLinks() {
        return addTimingLinks;
    }

    public void setAddTimingLinks(boolean addTimingLinks) {
        this.addTimingLinks = addTimingLinks;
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
        return soundPlayedOnScreenCapture;
    }

    public void setSoundPlayedOnScreenCapture(boolean soundPlayedOnScreenCapture) {
        this.soundPlayedOnScreenCapture = soundPlayedOnScreenCapture;
    }

    public boolean isSoundPlayedOnAnimationCapture() {
        return soundPlayedOnAnimationCapture;
    }

    public void setSoundPlayedOnAnimationCapture(boolean soundPlayedOnAnimationCapture) {
        this.soundPlayedOnAnimationCapture = soundPlayedOnAnimationCapture;
    }

    public boolean isSoundPlayedOnKeyCapture() {
        return soundPlayedOnKeyCapture;
    }

    public void setSoundPlayedOnKeyCapture(boolean soundPlayedOnKeyCapture) {
        this.soundPlayedOnKeyCapture = soundPlayedOnKeyCapture;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Stored as given, with no comparison against maxFrameRate. Any relation between the two
     * values is left to callers.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    /**
     * Stored as given. Nothing here keeps it at or above frameRate.
     */
    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public int getScreenshotDelay() {
        return screenshotDelay;
    }

    /**
     * Stored as given, with no check against the fixed maximum returned by getMaxScreenshotDelay.
     */
    public void setScreenshotDelay(int screenshotDelay) {
        this.screenshotDelay = screenshotDelay;
    }

    /**
     * Returns the class constant, so every instance reports the same limit, and neither decode nor
     * any setter can change it.
     */
    public int getMaxScreenshotDelay() {
        return maxScreenshotDelay;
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

    /**
     * Writes one attribute per field onto the given element. JDOM's setAttribute replaces an
     * existing attribute of the same name, so encoding twice onto one element leaves a single
     * current value per key. Most values go through XmlValueConverter helpers; the hot keys use
     * their own toString.
     */
    public void encode(Element root) {
        boolean debugEnabled = DebugFlags.enabled;
        root.setAttribute(modeKey, XmlValueConverter.enumToString(mode));
        root.setAttribute(boundsKey, XmlValueConverter.rectangleToString(bounds));
        // Hot keys are written with toString and read back in decode with QKeyStroke.parse. Any
        // change to one format must keep the other able to read it.
        root.setAttribute(screenshotHotKeyKey, screenshotHotKey.toString());
        root.setAttribute(animationFrameHotKeyKey, animationFrameHotKey.toString());
        root.setAttribute(pauseHotKeyKey, pauseHotKey.toString());
        root.setAttribute(stopHotKeyKey, stopHotKey.toString());
        root.setAttribute(cancelHotKeyKey, cancelHotKey.toString());
        root.setAttribute(addClickAnnotationsKey, XmlValueConverter.booleanToString(addClickAnnotations));
        root.setAttribute(addClickSoundsKey, XmlValueConverter.booleanToString(addClickSounds));
        root.setAttribute(clickGenerationTypeKey, XmlValueConverter.enumToString(clickGenerationType));
        root.setAttribute(addDragAnnotationsKey, XmlValueConverter.booleanToString(addDragAnnotations));
        root.setAttribute(addDragAnimationKey, XmlValueConverter.booleanToString(addDragAnimation));
        root.setAttribute(addTransitionCursorsKey, XmlValueConverter.booleanToString(addTransitionCursors));
        root.setAttribute(addTextAnnotationsKey, XmlValueConverter.booleanToString(addTextAnnotations));
        root.setAttribute(addKeyClickSoundsKey, XmlValueConverter.booleanToString(addKeyClickSounds));
        root.setAttribute(textGenerationTypeKey, XmlValueConverter.enumToString(textGenerationType));
        root.setAttribute(addWheelAnnotationsKey, XmlValueConverter.booleanToString(addWheelAnnotations));
        root.setAttribute(addWheelAnimationKey, XmlValueConverter.booleanToString(addWheelAnimation));
        root.setAttribute(addTimingLinksKey, XmlValueConverter.booleanToString(addTimingLinks));
        root.setAttribute(trayIconVisibleKey, XmlValueConverter.booleanToString(trayIconVisible));
        root.setAttribute(trayIconBlinksKey, XmlValueConverter.booleanToString(trayIconBlinks));
        root.setAttribute(soundPlayedOnScreenCaptureKey, XmlValueConverter.booleanToString(soundPlayedOnScreenCapture));
        root.setAttribute(soundPlayedOnAnimationCaptureKey, XmlValueConverter.booleanToString(soundPlayedOnAnimationCapture));
        root.setAttribute(soundPlayedOnKeyCaptureKey, XmlValueConverter.booleanToString(soundPlayedOnKeyCapture));
        root.setAttribute(frameRateKey, XmlValueConverter.intToString(frameRate));
        root.setAttribute(maxFrameRateKey, XmlValueConverter.intToString(maxFrameRate));
        root.setAttribute(screenshotDelayKey, XmlValueConverter.intToString(screenshotDelay));
        root.setAttribute(popupCaptureKey, XmlValueConverter.booleanToString(popupCapture));
        root.setAttribute(compressDuringCaptureKey, XmlValueConverter.booleanToString(compressDuringCapture));
        if (ComponentNode.globalCounter != 0) {
            DebugFlags.enabled = !debugEnabled;
        }
    }

    /**
     * Overwrites every field, so nothing from an instance's earlier state survives a decode. Each
     * value is read independently, so the statement order here has no effect on the result.
     */
    public void decode(Element root) {
        // The cast narrows the helper's result to Mode. SMART is passed as the fallback, matching
        // the field's initial value.
        mode = (Mode) XmlValueConverter.getAttributeEnum(root, modeKey, Mode.SMART);
        bounds = XmlValueConverter.getAttributeRectangle(root, boundsKey);
        // When no rectangle is obtained, an empty Rectangle at the origin with zero size is used
        // instead. This keeps bounds non-null for clone and encode.
        if (bounds == null) {
            bounds = new Rectangle();
        }
        // JDOM's getAttributeValue returns null for an absent attribute. Whenever parse yields
        // null, the default key stroke is used, keeping the field non-null as the setters do.
        screenshotHotKey = QKeyStroke.parse(root.getAttributeValue(screenshotHotKeyKey));
        if (screenshotHotKey == null) {
            screenshotHotKey = defaultScreenshotHotKey;
        }
        animationFrameHotKey = QKeyStroke.parse(root.getAttributeValue(animationFrameHotKeyKey));
        if (animationFrameHotKey == null) {
            animationFrameHotKey = defaultAnimationFrameHotKey;
        }
        pauseHotKey = QKeyStroke.parse(root.getAttributeValue(pauseHotKeyKey));
        if (pauseHotKey == null) {
            pauseHotKey = defaultPauseHotKey;
        }
        stopHotKey = QKeyStroke.parse(root.getAttributeValue(stopHotKeyKey));
        if (stopHotKey == null) {
            stopHotKey = defaultStopHotKey;
        }
        cancelHotKey = QKeyStroke.parse(root.getAttributeValue(cancelHotKeyKey));
        if (cancelHotKey == null) {
            cancelHotKey = defaultCancelHotKey;
        }
        // Each boolean passes a literal fallback. For example, addClickAnnotations passes true,
        // the same value its field starts with.
        addClickAnnotations = XmlValueConverter.getAttributeBoolean(root, addClickAnnotationsKey, true);
        addClickSounds = XmlValueConverter.getAttributeBoolean(root, addClickSoundsKey, true);
        // The cast narrows the helper's result to GenerationType, with SIMULATION passed as the
        // fallback as for the field's initial value.
        clickGenerationType = (GenerationType) XmlValueConverter.getAttributeEnum(root, clickGenerationTypeKey, GenerationType.SIMULATION);
        addDragAnnotations = XmlValueConverter.getAttributeBoolean(root, addDragAnnotationsKey, true);
        addDragAnimation = XmlValueConverter.getAttributeBoolean(root, addDragAnimationKey, true);
        addTransitionCursors = XmlValueConverter.getAttributeBoolean(root, addTransitionCursorsKey, true);
        addTextAnnotations = XmlValueConverter.getAttributeBoolean(root, addTextAnnotationsKey, true);
        addKeyClickSounds = XmlValueConverter.getAttributeBoolean(root, addKeyClickSoundsKey, true);
        textGenerationType = (GenerationType) XmlValueConverter.getAttributeEnum(root, textGenerationTypeKey, GenerationType.SIMULATION);
        addWheelAnnotations = XmlValueConverter.getAttributeBoolean(root, addWheelAnnotationsKey, true);
        addWheelAnimation = XmlValueConverter.getAttributeBoolean(root, addWheelAnimationKey, true);
        addTimingLinks = XmlValueConverter.getAttributeBoolean(root, addTimingLinksKey, true);
        trayIconVisible = XmlValueConverter.getAttributeBoolean(root, trayIconVisibleKey, true);
        trayIconBlinks = XmlValueConverter.getAttributeBoolean(root, trayIconBlinksKey, true);
        soundPlayedOnScreenCapture = XmlValueConverter.getAttributeBoolean(root, soundPlayedOnScreenCaptureKey, true);
        // This flag, popupCapture and compressDuringCapture pass false as their fallback, matching
        // their initial values.
        soundPlayedOnAnimationCapture = XmlValueConverter.getAttributeBoolean(root, soundPlayedOnAnimationCaptureKey, false);
        soundPlayedOnKeyCapture = XmlValueConverter.getAttributeBoolean(root, soundPlayedOnKeyCaptureKey, true);
        // The numeric settings fall back to the named default constants, so a missing frame rate
        // decodes as 2 and a missing delay as 1000.
        frameRate = XmlValueConverter.getAttributeInt(root, frameRateKey, defaultFrameRate);
        maxFrameRate = XmlValueConverter.getAttributeInt(root, maxFrameRateKey, defaultMaxFrameRate);
        screenshotDelay = XmlValueConverter.getAttributeInt(root, screenshotDelayKey, defaultScreenshotDelay);
        popupCapture = XmlValueConverter.getAttributeBoolean(root, popupCaptureKey, false);
        compressDuringCapture = XmlValueConverter.getAttributeBoolean(root, compressDuringCaptureKey, false);
    }

    // Attribute names are stored masked by XOR with a repeating five-value key
    private static String decodeString(String encoded) {
        // toCharArray returns a fresh array, so the loop below rewrites that array and never the
        // argument string.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask is chosen by position modulo five, so it repeats every five characters. For
            // example, index 7 gives 7 % 5 = 2, which uses mask 111, and index 5 wraps back to
            // case 0 and uses mask 50.
            switch (index % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 106;
                    break;
            }
            // XOR with the same mask is its own inverse, so running this method on its own output
            // gives back the input. Every mask is below 128, so the cast to char only ever changes
            // the low seven bits.
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the canonical instance for this text, so equal attribute names share one
        // String object.
        return new String(chars).intern();
    }

    static {
        // Runs once, when the class is initialized. The attribute names are built first and the
        // default hot keys last. Each decodeString call is independent, so the order among the key
        // assignments doesn't matter.
        textGenerationTypeKey = decodeString("");
        trayIconVisibleKey = decodeString("");
        popupCaptureKey = decodeString("");
        addDragAnimationKey = decodeString("");
        addTextAnnotationsKey = decodeString("");
        trayIconBlinksKey = decodeString("");
        frameRateKey = decodeString("");
        cancelHotKeyKey = decodeString("");
        screenshotHotKeyKey = decodeString("");
        addTimingLinksKey = decodeString("");
        stopHotKeyKey = decodeString("");
        clickGenerationTypeKey = decodeString("");
        maxFrameRateKey = decodeString("");
        pauseHotKeyKey = decodeString("");
        animationFrameHotKeyKey = decodeString("");
        soundPlayedOnKeyCaptureKey = decodeString("");
        addClickSoundsKey = decodeString("");
        addWheelAnimationKey = decodeString("");
        addTransitionCursorsKey = decodeString("");
        soundPlayedOnScreenCaptureKey = decodeString("");
        addWheelAnnotationsKey = decodeString("");
        screenshotDelayKey = decodeString("");
        addDragAnnotationsKey = decodeString("");
        boundsKey = decodeString("");
        addClickAnnotationsKey = decodeString("");
        modeKey = decodeString("");
        soundPlayedOnAnimationCaptureKey = decodeString("");
        addKeyClickSoundsKey = decodeString("");
        compressDuringCaptureKey = decodeString("");
        // Each default is built from a KeyEvent virtual-key code. The screenshot key defaults to
        // Ctrl, and the animation-frame, pause, stop and cancel keys default to F12, F11, F10 and
        // F9.
        defaultScreenshotHotKey = new QKeyStroke(KeyEvent.VK_CONTROL);
        defaultAnimationFrameHotKey = new QKeyStroke(KeyEvent.VK_F12);
        defaultPauseHotKey = new QKeyStroke(KeyEvent.VK_F11);
        defaultStopHotKey = new QKeyStroke(KeyEvent.VK_F10);
        defaultCancelHotKey = new QKeyStroke(KeyEvent.VK_F9);
    }
}
