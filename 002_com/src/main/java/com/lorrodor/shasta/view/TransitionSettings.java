/*
 * Holds the playback and resizing options of a transition and copies them to and from the
 * attributes of a JDOM element. writeItem and readItem use the same static attribute-name
 * constants, which the static initializer builds through decode when the class loads, so both
 * directions agree on names. Numbers and flags are stored as text and read back through
 * XmlValueConverter, which supplies defaults for missing attributes. The two effect documents are
 * saved only by name and looked up again through the owning DocumentItem. The slide step and
 * percentage travel only when the resize mode calls for them.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.util.XmlValueConverter;
import org.jdom.Element;

/**
 * Implementing Cloneable lets clone() use Object's field-by-field copy.
 */
public class TransitionSettings implements XmlSerializer, Cloneable {

    private int startPosition;
    private int endPosition;
    private boolean reverse;
    private boolean autoPlay;
    private boolean loop;
    private boolean fadeOut;
    private boolean fadeIn;
    private boolean skipEmpty;
    private boolean locked;
    private ResizeMode mode;
    private int slideStep;
    private int percentage;
    /**
     * Effects are referenced rather than embedded: serialization records only their names.
     */
    private SwfDocument startEffect;
    private SwfDocument endEffect;

    /**
     * Frames per second; getFrameDelay turns it into a per-frame delay in milliseconds.
     */
    private int frameRate;

    @Override
    public Object clone() {
        TransitionSettings result = null;
        try {
            // super.clone() copies fields shallowly, so a clone shares the same startEffect and
            // endEffect objects with the original.
            result = (TransitionSettings) super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        // Stays null only if super.clone() throws, which Object does not do while this class
        // implements Cloneable.
        return result;
    }

    /**
     * reverse is not assigned here and keeps Java's default of false; startEffect and endEffect
     * start as null.
     */
    public TransitionSettings() {
        super();
        this.startPosition = 0;
        this.endPosition = 0;
        this.autoPlay = false;
        this.loop = false;
        this.fadeOut = false;
        this.fadeIn = false;
        this.skipEmpty = false;
        this.locked = false;
        this.mode = ResizeMode.NONE;
        this.slideStep = 0;
        // This default of 100 differs from the 50 that readItem uses when a PERCENTAGE-mode
        // element lacks the attribute.
        this.percentage = 100;
        this.frameRate = 18;
    }

    public boolean getAutoPlay() {
        return this.autoPlay;
    }

    public void setAutoPlay(boolean newAutoPlay) {
        this.autoPlay = newAutoPlay;
    }

    public boolean getLoop() {
        return this.loop;
    }

    public void setLoop(boolean newLoop) {
        this.loop = newLoop;
    }

    public boolean getSkipEmpty() {
        return this.skipEmpty;
    }

    public void setSkipEmpty(boolean newSkipEmpty) {
        this.skipEmpty = newSkipEmpty;
    }

    public boolean getLocked() {
        return this.locked;
    }

    public void setLocked(boolean newLocked) {
        this.locked = newLocked;
    }

    public boolean getFadeIn() {
        return this.fadeIn;
    }

    public void setFadeIn(boolean newFadeIn) {
        this.fadeIn = newFadeIn;
    }

    public boolean getFadeOut() {
        return this.fadeOut;
    }

    public void setFadeOut(boolean newFadeOut) {
        this.fadeOut = newFadeOut;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public void setStartPosition(int newStartPosition) {
        this.startPosition = newStartPosition;
    }

    public int getEndPosition() {
        return this.endPosition;
    }

    public void setEndPosition(int newEndPosition) {
        this.endPosition = newEndPosition;
    }

    public boolean getReverse() {
        return this.reverse;
    }

    public void setReverse(boolean newReverse) {
        this.reverse = newReverse;
    }

    public ResizeMode getMode() {
        return this.mode;
    }

    public void setMode(ResizeMode newMode) {
        this.mode = newMode;
    }

    public int getSlideStep() {
        return this.slideStep;
    }

    public void setSlideStep(int newSlideStep) {
        this.slideStep = newSlideStep;
    }

    public int getPercentage() {
        return this.percentage;
    }

    public void setPercentage(int newPercentage) {
        this.percentage = newPercentage;
    }

    public SwfDocument getStartEffect() {
        return this.startEffect;
    }

    public void setStartEffect(SwfDocument newStartEffect) {
        this.startEffect = newStartEffect;
    }

    public SwfDocument getEndEffect() {
        return this.endEffect;
    }

    public void setEndEffect(SwfDocument newEndEffect) {
        this.endEffect = newEndEffect;
    }

    public int getDefaultPriority() {
        return 6;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameDelay() {
        // Rounds up to whole milliseconds: at 18 fps, 1000.0 / 18 = 55.55…, giving 56. A frame
        // rate of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
        return (int) Math.ceil(1000.0 / getFrameRate());
    }

    /**
     * Attribute names shared by writeItem and readItem, assigned once in the static initializer.
     */
    public static final String KEY_START_POSITION;
    public static final String KEY_END_POSITION;
    public static final String KEY_REVERSE;
    public static final String KEY_AUTO_PLAY;
    public static final String KEY_LOOP;
    public static final String KEY_SKIP_EMPTY;
    public static final String KEY_FADE_IN;
    public static final String KEY_FADE_OUT;
    public static final String KEY_LOCKED;
    public static final String KEY_MODE;
    public static final String KEY_SLIDE_STEP;
    public static final String KEY_PERCENTAGE;
    public static final String KEY_START_EFFECT;
    public static final String KEY_END_EFFECT;

    /**
     * Decoded with the others but neither written nor read by this class.
     */
    public static final String KEY_RESERVED;

    static {
        // Assignment order does not matter, because each key is decoded on its own and the block
        // finishes before any instance method can run.
        KEY_REVERSE = decode("");
        KEY_PERCENTAGE = decode("");
        KEY_MODE = decode("");
        KEY_FADE_OUT = decode("");
        KEY_AUTO_PLAY = decode("");
        KEY_SLIDE_STEP = decode("");
        KEY_END_POSITION = decode("");
        KEY_START_POSITION = decode("");
        KEY_START_EFFECT = decode("");
        KEY_RESERVED = decode("");
        KEY_LOOP = decode("");
        KEY_SKIP_EMPTY = decode("");
        KEY_END_EFFECT = decode("");
        KEY_FADE_IN = decode("");
        KEY_LOCKED = decode("");
    }

    // attribute names are stored XOR-masked with a rolling five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Position modulo 5 picks the key, so positions 0, 5, 10… share one key. XOR is its own
        // inverse, so the same routine would also encode a name.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() returns the pooled instance, so equal decoded names are the same String object.
        return new String(chars).intern();
    }

    /**
     * Every option except the two mode-specific values is written each time; owner is used only
     * for the effect items.
     */
    public void writeItem(DocumentItem owner, Element state) {
        state.setAttribute(KEY_START_POSITION, Integer.toString(startPosition));
        state.setAttribute(KEY_END_POSITION, Integer.toString(endPosition));
        state.setAttribute(KEY_REVERSE, Boolean.toString(reverse));
        state.setAttribute(KEY_AUTO_PLAY, Boolean.toString(autoPlay));
        state.setAttribute(KEY_LOOP, Boolean.toString(loop));
        state.setAttribute(KEY_SKIP_EMPTY, Boolean.toString(skipEmpty));
        state.setAttribute(KEY_FADE_OUT, Boolean.toString(fadeOut));
        state.setAttribute(KEY_FADE_IN, Boolean.toString(fadeIn));
        state.setAttribute(KEY_LOCKED, Boolean.toString(locked));
        // Written with enumToString and read with getAttributeEnum, so those two converters must
        // agree on the text form.
        state.setAttribute(KEY_MODE, XmlValueConverter.enumToString(mode));
        // Only the value for the current mode is written, so saving after a mode change drops the
        // other value from the element.
        if (mode == ResizeMode.SLIDE) {
            state.setAttribute(KEY_SLIDE_STEP, Integer.toString(slideStep));
        }
        if (mode == ResizeMode.PERCENTAGE) {
            state.setAttribute(KEY_PERCENTAGE, Integer.toString(percentage));
        }

        // A null effect writes no attribute; on reading, getAttributeValue then returns null and
        // that null is passed to owner.getItem.
        if (startEffect != null) {
            owner.removeItem(startEffect);
            state.setAttribute(KEY_START_EFFECT, startEffect.getName());
        }

        if (endEffect != null) {
            owner.removeItem(endEffect);
            state.setAttribute(KEY_END_EFFECT, endEffect.getName());
        }
    }

    /**
     * Missing attributes fall back to the given defaults. An empty element therefore yields mode
     * NONE and false flags, but slideStep and percentage keep whatever this object held before the
     * read.
     */
    public void readItem(DocumentItem owner, Element state) throws Exception {
        startPosition = XmlValueConverter.getAttributeInt(state, KEY_START_POSITION, 0);
        endPosition = XmlValueConverter.getAttributeInt(state, KEY_END_POSITION, 0);
        reverse = XmlValueConverter.getAttributeBoolean(state, KEY_REVERSE, false);
        autoPlay = XmlValueConverter.getAttributeBoolean(state, KEY_AUTO_PLAY, false);
        loop = XmlValueConverter.getAttributeBoolean(state, KEY_LOOP, false);
        skipEmpty = XmlValueConverter.getAttributeBoolean(state, KEY_SKIP_EMPTY, false);
        fadeOut = XmlValueConverter.getAttributeBoolean(state, KEY_FADE_OUT, false);
        fadeIn = XmlValueConverter.getAttributeBoolean(state, KEY_FADE_IN, false);
        locked = XmlValueConverter.getAttributeBoolean(state, KEY_LOCKED, false);
        mode = (ResizeMode) XmlValueConverter.getAttributeEnum(state, KEY_MODE, ResizeMode.NONE);
        if (mode == ResizeMode.SLIDE) {
            // Example: mode SLIDE with no slide-step attribute sets slideStep to 1, whereas mode
            // NONE leaves slideStep unchanged.
            slideStep = XmlValueConverter.getAttributeInt(state, KEY_SLIDE_STEP, 1);
        }
        if (mode == ResizeMode.PERCENTAGE) {
            percentage = XmlValueConverter.getAttributeInt(state, KEY_PERCENTAGE, 50);
        }

        // If the item found under the saved name is not a SwfDocument, the cast throws
        // ClassCastException, which propagates out of readItem.
        startEffect = (SwfDocument) owner.getItem(state.getAttributeValue(KEY_START_EFFECT));
        endEffect = (SwfDocument) owner.getItem(state.getAttributeValue(KEY_END_EFFECT));

    }

}
