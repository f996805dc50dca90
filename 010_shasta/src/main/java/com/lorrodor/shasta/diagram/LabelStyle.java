/*
 * Holds the display settings for a diagram label and copies them to and from the attributes of a
 * JDOM element. The settings are three boolean flags, a mode (default, custom or inherited), a
 * color, a size and a text. writeItem and readItem each read the shared static Page.quickMode flag
 * once per call. The flag decides which branch runs, but in writeItem every path still ends with
 * color, size and text written. Attribute names and values are private constants that the static
 * initializer fills through decode, so they are ready before any instance exists.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class LabelStyle implements XmlSerializer {

    /**
     * Values kept in mode and matched against the VALUE_ strings in XML; setMode accepts any int,
     * and a value outside these three makes writeItem emit no mode attribute.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CUSTOM = 1;
    public static final int MODE_INHERITED = 2;

    private boolean useSystemFont;
    private boolean wrapText;
    private boolean shadow;

    private int mode;
    private Color color;
    private int size;
    private String text;

    /**
     * A fresh style is default mode, black, size 12, with DEFAULT_STRINGS[1] as text; readItem
     * instead falls back to size 0 and DEFAULT_STRINGS[0], so a style read from sparse XML can
     * differ from a new one.
     */
    public LabelStyle() {
        useSystemFont = false;
        wrapText = false;
        shadow = false;

        mode = MODE_DEFAULT;
        color = Color.BLACK;
        size = 12;
        text = DEFAULT_STRINGS[1];
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isDefaultMode() {
        return mode == MODE_DEFAULT;
    }

    public boolean isCustomMode() {
        return mode == MODE_CUSTOM;
    }

    public boolean isInheritedMode() {
        return mode == MODE_INHERITED;
    }

    public void setDefaultMode() {
        mode = MODE_DEFAULT;
    }

    public void setCustomMode() {
        mode = MODE_CUSTOM;
    }

    public void setInheritedMode() {
        mode = MODE_INHERITED;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isUseSystemFont() {
        return useSystemFont;
    }

    public void setUseSystemFont(boolean useSystemFont) {
        this.useSystemFont = useSystemFont;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        // Copied once so every branch below sees the same value; in quick mode the default and
        // custom branches skip their early return and fall through to the shared tail.
        boolean quickMode = Page.quickMode;

        element.setAttribute(ATTR_FLAG_ONE, Boolean.toString(useSystemFont));
        element.setAttribute(ATTR_FLAG_TWO, Boolean.toString(wrapText));
        element.setAttribute(ATTR_FLAG_THREE, Boolean.toString(shadow));

        // Example: custom mode with quickMode false writes the three flags, the mode, the hex
        // color, the size and the text, then returns; with quickMode true the same attributes come
        // from the tail instead.
        if (mode == MODE_DEFAULT) {
            element.setAttribute(ATTR_MODE, VALUE_DEFAULT);
            if (!quickMode) {
                element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
                element.setAttribute(ATTR_SIZE, Integer.toString(size));
                element.setAttribute(ATTR_TEXT, text);
                return;
            }
        }
        if (mode == MODE_CUSTOM) {
            element.setAttribute(ATTR_MODE, VALUE_CUSTOM);
            if (!quickMode) {
                element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
                element.setAttribute(ATTR_SIZE, Integer.toString(size));
                element.setAttribute(ATTR_TEXT, text);
                return;
            }
        }
        // Reached for inherited mode, for any mode in quick mode, and for a mode outside the three
        // constants, which gets no mode attribute.
        if (mode == MODE_INHERITED) {
            element.setAttribute(ATTR_MODE, VALUE_INHERITED);
        }
        element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
        element.setAttribute(ATTR_SIZE, Integer.toString(size));
        element.setAttribute(ATTR_TEXT, text);
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        boolean quickMode = Page.quickMode;

        // A missing flag attribute reads as false.
        useSystemFont = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_ONE, false);
        wrapText = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_TWO, false);
        shadow = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_THREE, false);

        // A missing mode attribute gives default mode; an unrecognized value leaves mode as it was
        // but still reads color, size and text at the end.
        String value = element.getAttributeValue(ATTR_MODE);
        if (value != null) {
            if (value.equals(VALUE_DEFAULT)) {
                mode = MODE_DEFAULT;
                if (!quickMode) {
                    color = XmlUtils.parseColorOrDefault(element.getAttributeValue(ATTR_COLOR), Color.BLACK);
                    size = XmlUtils.getAttributeInt(element, ATTR_SIZE, 0);
                    text = element.getAttributeValue(ATTR_TEXT, DEFAULT_STRINGS[0]);
                    return;
                }
            }
            if (value.equals(VALUE_CUSTOM)) {
                mode = MODE_CUSTOM;
                if (!quickMode) {
                    color = XmlUtils.parseColorOrDefault(element.getAttributeValue(ATTR_COLOR), Color.BLACK);
                    size = XmlUtils.getAttributeInt(element, ATTR_SIZE, 0);
                    text = element.getAttributeValue(ATTR_TEXT, DEFAULT_STRINGS[0]);
                    return;
                }
            }
            if (value.equals(VALUE_INHERITED)) {
                mode = MODE_INHERITED;
                // In quick mode an inherited style is loaded as default, then takes its color,
                // size and text from the shared tail.
                if (quickMode) {
                    mode = MODE_DEFAULT;
                }
            }
        } else {
            mode = MODE_DEFAULT;
        }
        // Shared tail for inherited, unknown or quick-mode input; black, 0 and DEFAULT_STRINGS[0]
        // are the fallbacks passed in.
        color = XmlUtils.parseColorOrDefault(element.getAttributeValue(ATTR_COLOR), Color.BLACK);
        size = XmlUtils.getAttributeInt(element, ATTR_SIZE, 0);
        text = element.getAttributeValue(ATTR_TEXT, DEFAULT_STRINGS[0]);
    }
    /**
     * Assigned only in the static initializer below, which runs before the constructor or either
     * XML method can use them.
     */
    private static final String ATTR_FLAG_ONE;
    private static final String ATTR_FLAG_TWO;
    private static final String ATTR_FLAG_THREE;
    private static final String ATTR_MODE;
    private static final String ATTR_COLOR;
    private static final String ATTR_SIZE;
    private static final String ATTR_TEXT;
    private static final String VALUE_DEFAULT;
    private static final String VALUE_CUSTOM;
    private static final String VALUE_INHERITED;
    private static final String[] DEFAULT_STRINGS;

    static {
        // Each constant is built independently by decode, so the order of these assignments does
        // not matter.
        VALUE_DEFAULT = decode("");
        ATTR_SIZE = decode("");
        VALUE_CUSTOM = decode("");
        ATTR_FLAG_THREE = decode("");
        ATTR_FLAG_TWO = decode("");
        ATTR_MODE = decode("");
        ATTR_COLOR = decode("");
        ATTR_FLAG_ONE = decode("");
        VALUE_INHERITED = decode("");
        ATTR_TEXT = decode("");
        // Index 0 is the text fallback in readItem and index 1 the constructor's initial text.
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        DEFAULT_STRINGS = strings;
    }

    // Decodes an XOR-masked string constant with a repeating five-value key.
    private static String decode(String encoded) {
        // toCharArray gives a fresh array, so the input string is left untouched.
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key repeats every five characters: position 7 gives 7 % 5 = 2 and uses the case
            // 2 key, just like position 2.
            switch (pos % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // Interning lets equal results share one String instance across calls.
        return new String(chars).intern();
    }

}
