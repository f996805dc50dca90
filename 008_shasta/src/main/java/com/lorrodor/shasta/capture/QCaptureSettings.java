/*
 * Holds the options for a screen capture session and round-trips them through the attributes of a
 * JDOM Element. The options cover capture mode and region, five hot keys, annotation and sound
 * toggles, tray icon behaviour, frame rates and screenshot delay. encode writes each field as one
 * attribute, turned into text by an XmlUtils converter or by the key stroke's toString. decode
 * reads them back with XmlUtils getters and QKeyStroke.parse, putting the class defaults in place
 * of hot keys and bounds that come back null. Attribute names are static constants built once at
 * class load by decodeString, and clone gives a copy whose bounds and hot keys are separate
 * objects from the original's.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.jdom.Element;

/**
 * Implementing Cloneable is what lets super.clone() in clone succeed. The copy it makes is
 * shallow; clone itself replaces the mutable parts afterwards.
 */
public class QCaptureSettings implements Cloneable {
    /**
     * Each name constant is computed by decodeString during static initialization, so every name
     * is a fixed, interned string before any instance is encoded or decoded. encode and decode
     * must use the same constant for a field, or that field will not survive a round trip.
     */
    private static final String modeAttribute = decodeString("");
    private static final String boundsAttribute = decodeString("");
    private static final String screenshotHotKeyAttribute = decodeString("");
    private static final String animationFrameHotKeyAttribute = decodeString("");
    private static final String pauseHotKeyAttribute = decodeString("");
    private static final String stopHotKeyAttribute = decodeString("");
    private static final String cancelHotKeyAttribute = decodeString("");
    private static final String addClickAnnotationsAttribute = decodeString("");
    private static final String addClickSoundsAttribute = decodeString("");
    private static final String clickGenerationTypeAttribute = decodeString("");
    private static final String addDragAnnotationsAttribute = decodeString("");
    private static final String addDragAnimationAttribute = decodeString("");
    private static final String addTransitionCursorsAttribute = decodeString("");
    private static final String addTextAnnotationsAttribute = decodeString("");
    private static final String addKeyClickSoundsAttribute = decodeString("");
    private static final String textGenerationTypeAttribute = decodeString("");
    private static final String addWheelAnnotationsAttribute = decodeString("");
    private static final String addWheelAnimationAttribute = decodeString("");
    private static final String addTimingLinksAttribute = decodeString("");
    private static final String trayIconVisibleAttribute = decodeString("");
    private static final String trayIconBlinksAttribute = decodeString("");
    private static final String soundPlayedOnScreenCaptureAttribute = decodeString("");
    private static final String soundPlayedOnAnimationCaptureAttribute = decodeString("");
    private static final String soundPlayedOnKeyCaptureAttribute = decodeString("");
    private static final String frameRateAttribute = decodeString("");
    private static final String maxFrameRateAttribute = decodeString("");
    private static final String screenshotDelayAttribute = decodeString("");
    private static final String popupCaptureAttribute = decodeString("");
    private static final String compressDuringCaptureAttribute = decodeString("");

    /**
     * These shared instances serve three roles: initial field values, the fallback in the hot key
     * setters and the fallback in decode. As a result, one instance can be referenced by many
     * settings objects until clone gives a copy its own.
     */
    private static final QKeyStroke defaultScreenshotHotKey = new QKeyStroke(KeyEvent.VK_CONTROL); // 0x11
    
    private static final QKeyStroke defaultAnimationFrameHotKey = new QKeyStroke(KeyEvent.VK_F12); // 0x7b
    private static final QKeyStroke defaultPauseHotKey = new QKeyStroke(KeyEvent.VK_F11); // 0x7a
    private static final QKeyStroke defaultStopHotKey = new QKeyStroke(KeyEvent.VK_F10); // 0x79
    private static final QKeyStroke defaultCancelHotKey = new QKeyStroke(KeyEvent.VK_F9); // 0x78

    /**
     * The default of 1000 is the initial screenshotDelay and the default decode passes for that
     * attribute. maxScreenshotDelay is only read by getMaxScreenshotDelay in this class.
     */
    private static final int defaultScreenshotDelay = 1000;
    private static final int maxScreenshotDelay = 5000;
    /**
     * These are the starting values for maxFrameRate and frameRate. They are also the defaults
     * handed to decode's getIntAttribute calls.
     */
    private static final int defaultMaxFrameRate = 10;
    private static final int defaultFrameRate = 2;

    /**
     * mode starts as SMART, the same value decode passes as the mode default. bounds starts as an
     * empty Rectangle, which is also what decode falls back to when no rectangle is read.
     */
    private Mode mode = Mode.SMART;
    private Rectangle bounds = new Rectangle();

    /**
     * Each hot key field begins by referencing the shared default instance rather than a copy.
     */
    private QKeyStroke screenshotHotKey = defaultScreenshotHotKey;
    private QKeyStroke animationFrameHotKey = defaultAnimationFrameHotKey;
    private QKeyStroke pauseHotKey = defaultPauseHotKey;
    private QKeyStroke stopHotKey = defaultStopHotKey;
    private QKeyStroke cancelHotKey = defaultCancelHotKey;

    /**
     * Each annotation, animation and sound option in this group starts enabled, and both
     * generation types start as SIMULATION. decode passes these same values as its defaults.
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

    // Attribute names are stored XOR-encoded with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 53;
                    break;
            }
            // The cast back to char cannot lose bits, because both the character and the key fit
            // in 16 bits.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal names share a single String instance across the constants.
        return new String(chars).intern();
    }

    @Override
    public Object clone() {
        QCaptureSettings result = null;
        try {
            result = (QCaptureSettings) super.clone();
            result.bounds = (Rectangle) bounds.clone();
            result.screenshotHotKey = (QKeyStroke) screenshotHotKey.clone();
            result.animationFrameHotKey = (QKeyStroke) animationFrameHotKey.clone();
            result.pauseHotKey = (QKeyStroke) pauseHotKey.clone();
            result.stopHotKey = (QKeyStroke) stopHotKey.clone();
            result.cancelHotKey = (QKeyStroke) cancelHotKey.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return result;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns the live Rectangle, not a copy, so changes made through it change these settings. A
     * clone made earlier keeps its own Rectangle.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Stores the caller's Rectangle as is, so any later change the caller makes to that object
     * shows through here.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public QKeyStroke getScreenshotHotKey() {
        return screenshotHotKey;
    }

    /**
     * A null argument brings back the shared default key stroke instead of being stored. This
     * keeps encode's toString call on this field from meeting a null.
     */
    public void setScreenshotHotKey(QKeyStroke screenshotHotKey) {
        if (screenshotHotKey == null)
            screenshotHotKey = defaultScreenshotHotKey;
        this.screenshotHotKey = screenshotHotKey;
    }

    public QKeyStroke getAnimationFrameHotKey() {
        return animationFrameHotKey;
    }

    /**
     * Follows the same null-to-default rule as the other hot key setters, falling back to the F12
     * default.
     */
    public void setAnimationFrameHotKey(QKeyStroke animationFrameHotKey) {
        if (animationFrameHotKey == null)
            animationFrameHotKey = defaultAnimationFrameHotKey;
        this.animationFrameHotKey = animationFrameHotKey;
    }

    public QKeyStroke getPauseHotKey() {
        return pauseHotKey;
    }

    public void setPauseHotKey(QKeyStroke pauseHotKey) {
        if (pauseHotKey == null)
            pauseHotKey = defaultPauseHotKey;
        this.pauseHotKey = pauseHotKey;
    }

    public QKeyStroke getStopHotKey() {
        return stopHotKey;
    }

    public void setStopHotKey(QKeyStroke stopHotKey) {
        if (stopHotKey == null)
            stopHotKey = defaultStopHotKey;
        this.stopHotKey = stopHotKey;
    }

    public QKeyStroke getCancelHotKey() {
        return cancelHotKey;
    }

    public void setCancelHotKey(QKeyStroke cancelHotKey) {
        if (cancelHotKey == null)
            cancelHotKey = defaultCancelHotKey;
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

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public int getScreenshotDelay() {
        return screenshotDelay;
    }

    /**
     * Returns the class constant 5000 whatever the current delay is, so the value is the same for
     * every instance.
     */
    public int getMaxScreenshotDelay() {
        return maxScreenshotDelay;
    }

    public void setScreenshotDelay(int screenshotDelay) {
        this.screenshotDelay = screenshotDelay;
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
     * Writes each field onto e as a named attribute. JDOM's setAttribute replaces any attribute of
     * the same name that is already present, so encoding twice into one element leaves one value
     * per name. Enums, booleans, ints and the rectangle pass through XmlUtils converters.
     */
    public void encode(Element e) {
        e.setAttribute(modeAttribute, XmlUtils.enumToString(mode));
        e.setAttribute(boundsAttribute, XmlUtils.rectangleToString(bounds));

        // Key strokes are written with their own toString, and decode reads them back with
        // QKeyStroke.parse, so the two formats must match. The setters and decode never leave
        // these fields null.
        e.setAttribute(screenshotHotKeyAttribute, screenshotHotKey.toString());
        e.setAttribute(animationFrameHotKeyAttribute, animationFrameHotKey.toString());
        e.setAttribute(pauseHotKeyAttribute, pauseHotKey.toString());
        e.setAttribute(stopHotKeyAttribute, stopHotKey.toString());
        e.setAttribute(cancelHotKeyAttribute, cancelHotKey.toString());

        e.setAttribute(addClickAnnotationsAttribute, XmlUtils.booleanToString(addClickAnnotations));
        e.setAttribute(addClickSoundsAttribute, XmlUtils.booleanToString(addClickSounds));
        e.setAttribute(clickGenerationTypeAttribute, XmlUtils.enumToString(clickGenerationType));

        e.setAttribute(addDragAnnotationsAttribute, XmlUtils.booleanToString(addDragAnnotations));
        e.setAttribute(addDragAnimationAttribute, XmlUtils.booleanToString(addDragAnimation));

        e.setAttribute(addTransitionCursorsAttribute, XmlUtils.booleanToString(addTransitionCursors));
        e.setAttribute(addTextAnnotationsAttribute, XmlUtils.booleanToString(addTextAnnotations));
        e.setAttribute(addKeyClickSoundsAttribute, XmlUtils.booleanToString(addKeyClickSounds));
        e.setAttribute(textGenerationTypeAttribute, XmlUtils.enumToString(textGenerationType));

        e.setAttribute(addWheelAnnotationsAttribute, XmlUtils.booleanToString(addWheelAnnotations));
        e.setAttribute(addWheelAnimationAttribute, XmlUtils.booleanToString(addWheelAnimation));
        e.setAttribute(addTimingLinksAttribute, XmlUtils.booleanToString(addTimingLinks));

        e.setAttribute(trayIconVisibleAttribute, XmlUtils.booleanToString(trayIconVisible));
        e.setAttribute(trayIconBlinksAttribute, XmlUtils.booleanToString(trayIconBlinks));
        e.setAttribute(soundPlayedOnScreenCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnScreenCapture));
        e.setAttribute(soundPlayedOnAnimationCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnAnimationCapture));
        e.setAttribute(soundPlayedOnKeyCaptureAttribute, XmlUtils.booleanToString(soundPlayedOnKeyCapture));

        // Numeric fields are written with intToString and read back by decode with
        // getIntAttribute.
        e.setAttribute(frameRateAttribute, XmlUtils.intToString(frameRate));
        e.setAttribute(maxFrameRateAttribute, XmlUtils.intToString(maxFrameRate));
        e.setAttribute(screenshotDelayAttribute, XmlUtils.intToString(screenshotDelay));
        e.setAttribute(popupCaptureAttribute, XmlUtils.booleanToString(popupCapture));
        e.setAttribute(compressDuringCaptureAttribute, XmlUtils.booleanToString(compressDuringCapture));
    }

    /**
     * Overwrites every field from the attributes of e, in the same grouping as encode. Each
     * XmlUtils getter receives a default as its last argument. For hot keys, the raw attribute
     * text goes to QKeyStroke.parse, and a null result is swapped for the shared default. For
     * example, if the stop hot key attribute parses to null, stopHotKey becomes the F10 default,
     * the same value a new object starts with.
     */
    public void decode(Element e) {
        this.mode = (Mode) XmlUtils.getEnumAttribute(e, modeAttribute, Mode.SMART);
        // getRectangleAttribute can yield null. The check below turns that into an empty
        // Rectangle, so bounds is never null after decode and encode's rectangleToString always
        // gets an object.
        this.bounds = XmlUtils.getRectangleAttribute(e, boundsAttribute);
        if (bounds == null)
            bounds = new Rectangle();

        // The attribute text goes to parse unchanged, and JDOM's getAttributeValue returns null
        // when the attribute is missing. The null check below covers any null that parse returns.
        screenshotHotKey = QKeyStroke.parse(e.getAttributeValue(screenshotHotKeyAttribute));
        if (screenshotHotKey == null)
            screenshotHotKey = defaultScreenshotHotKey;

        animationFrameHotKey = QKeyStroke.parse(e.getAttributeValue(animationFrameHotKeyAttribute));
        if (animationFrameHotKey == null)
            animationFrameHotKey = defaultAnimationFrameHotKey;

        pauseHotKey = QKeyStroke.parse(e.getAttributeValue(pauseHotKeyAttribute));
        if (pauseHotKey == null)
            pauseHotKey = defaultPauseHotKey;

        stopHotKey = QKeyStroke.parse(e.getAttributeValue(stopHotKeyAttribute));
        if (stopHotKey == null)
            stopHotKey = defaultStopHotKey;

        cancelHotKey = QKeyStroke.parse(e.getAttributeValue(cancelHotKeyAttribute));
        if (cancelHotKey == null)
            cancelHotKey = defaultCancelHotKey;

        addClickAnnotations = XmlUtils.getBooleanAttribute(e, addClickAnnotationsAttribute, true);
        addClickSounds = XmlUtils.getBooleanAttribute(e, addClickSoundsAttribute, true);
        // SIMULATION is passed as the default, matching the initial value of clickGenerationType.
        clickGenerationType = (GenerationType) XmlUtils.getEnumAttribute(e, clickGenerationTypeAttribute, GenerationType.SIMULATION);

        addDragAnnotations = XmlUtils.getBooleanAttribute(e, addDragAnnotationsAttribute, true);
        addDragAnimation = XmlUtils.getBooleanAttribute(e, addDragAnimationAttribute, true);
        
        addTransitionCursors = XmlUtils.getBooleanAttribute(e, addTransitionCursorsAttribute, true);
        addTextAnnotations = XmlUtils.getBooleanAttribute(e, addTextAnnotationsAttribute, true);
        addKeyClickSounds = XmlUtils.getBooleanAttribute(e, addKeyClickSoundsAttribute, true);
        textGenerationType = (GenerationType) XmlUtils.getEnumAttribute(e, textGenerationTypeAttribute, GenerationType.SIMULATION);

        addWheelAnnotations = XmlUtils.getBooleanAttribute(e, addWheelAnnotationsAttribute, true);
        addWheelAnimation = XmlUtils.getBooleanAttribute(e, addWheelAnimationAttribute, true);
        addTimingLinks = XmlUtils.getBooleanAttribute(e, addTimingLinksAttribute, true);

        trayIconVisible = XmlUtils.getBooleanAttribute(e, trayIconVisibleAttribute, true);
        trayIconBlinks = XmlUtils.getBooleanAttribute(e, trayIconBlinksAttribute, true);

        soundPlayedOnScreenCapture = XmlUtils.getBooleanAttribute(e, soundPlayedOnScreenCaptureAttribute, true);
        // Unlike most boolean options, this one passes false as its default, matching the field's
        // initial value.
        soundPlayedOnAnimationCapture = XmlUtils.getBooleanAttribute(e, soundPlayedOnAnimationCaptureAttribute, false);
        soundPlayedOnKeyCapture = XmlUtils.getBooleanAttribute(e, soundPlayedOnKeyCaptureAttribute, true);

        // The defaults passed here are the same constants that initialize the fields: 2 for
        // frameRate, 10 for maxFrameRate and 1000 for screenshotDelay.
        frameRate = XmlUtils.getIntAttribute(e, frameRateAttribute, defaultFrameRate);
        maxFrameRate = XmlUtils.getIntAttribute(e, maxFrameRateAttribute, defaultMaxFrameRate);
        screenshotDelay = XmlUtils.getIntAttribute(e, screenshotDelayAttribute, defaultScreenshotDelay);
        // Both of these final options pass false as their default, the same value their fields
        // start with.
        popupCapture = XmlUtils.getBooleanAttribute(e, popupCaptureAttribute, false);
        compressDuringCapture = XmlUtils.getBooleanAttribute(e, compressDuringCaptureAttribute, false);
    }
}
