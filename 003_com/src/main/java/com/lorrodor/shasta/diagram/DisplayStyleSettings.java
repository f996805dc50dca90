/*
 * Holds the display settings of a diagram element (three boolean flags, a three-valued state, a
 * colour, a font size and a text) and saves them to, or loads them from, the attributes of one
 * JDOM element. writeItem turns every field into a string attribute. readItem parses those
 * attributes back and falls back to a default wherever one is absent. The attribute names, the
 * state strings and both default texts are static constants that the static initialiser builds
 * once through unmaskString.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class DisplayStyleSettings implements XmlSerializer {

    /**
     * Integer state codes. setState accepts any int without checking it, and writeItem writes no
     * state attribute for a value other than these three.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_OFF = 2;

    private static final String ATTR_FLAG_ONE;
    private static final String ATTR_FLAG_TWO;
    private static final String ATTR_FLAG_THREE;
    private static final String ATTR_STATE;
    private static final String ATTR_COLOR;
    private static final String ATTR_FONT_SIZE;
    private static final String ATTR_TEXT;

    private static final String STATE_VALUE_NORMAL;
    private static final String STATE_VALUE_PRESSED;
    private static final String STATE_VALUE_OFF;

    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean flagThree = false;

    private int state = STATE_NORMAL;
    private Color color = Color.BLACK;
    private int fontSize = 12;
    /**
     * Reads decodedStrings during instance construction. This is only possible because Java
     * finishes the static block before any instance exists. readItem falls back to the other
     * entry, decodedStrings[0], and not to this one.
     */
    private String text = decodedStrings[1];

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isNormal() {
        return state == STATE_NORMAL;
    }

    public boolean isPressed() {
        return state == STATE_PRESSED;
    }

    public boolean isOff() {
        return state == STATE_OFF;
    }

    public void setNormal() {
        state = STATE_NORMAL;
    }

    public void setPressed() {
        state = STATE_PRESSED;
    }

    public void setOff() {
        state = STATE_OFF;
    }

    public boolean getFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    /**
     * Flags are written as "true" or "false" through Boolean.toString, and the colour through
     * XmlUtils.colorToHex. The three separate ifs map the state to at most one attribute value. An
     * out-of-range state leaves the state attribute untouched on the element.
     */
    @Override
    public void writeItem(DocumentItem node, Element element) {
        element.setAttribute(ATTR_FLAG_ONE, Boolean.toString(flagOne));
        element.setAttribute(ATTR_FLAG_TWO, Boolean.toString(flagTwo));
        element.setAttribute(ATTR_FLAG_THREE, Boolean.toString(flagThree));
        if (state == STATE_NORMAL) {
            element.setAttribute(ATTR_STATE, STATE_VALUE_NORMAL);
        }
        if (state == STATE_PRESSED) {
            element.setAttribute(ATTR_STATE, STATE_VALUE_PRESSED);
        }
        if (state == STATE_OFF) {
            element.setAttribute(ATTR_STATE, STATE_VALUE_OFF);
        }
        element.setAttribute(ATTR_COLOR, XmlUtils.colorToHex(color));
        element.setAttribute(ATTR_FONT_SIZE, Integer.toString(fontSize));
        element.setAttribute(ATTR_TEXT, text);
    }

    /**
     * A missing flag reads as false and a missing colour as black. A missing font size reads as 0,
     * not the field's initial 12. A missing state resets to NORMAL, while an unrecognised state
     * string leaves this.state as it was before the call.
     */
    @Override
    public void readItem(DocumentItem node, Element element) throws Exception {
        boolean debugMode = Page.quickMode;
        flagOne = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_ONE, false);
        flagTwo = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_TWO, false);
        flagThree = XmlUtils.getAttributeBoolean(element, ATTR_FLAG_THREE, false);

        // This local shadows the field, which is why the assignments below go through this.state.
        String state = element.getAttributeValue(ATTR_STATE);
        if (state != null) {
            if (state.equals(STATE_VALUE_NORMAL)) {
                this.state = STATE_NORMAL;
            }
            if (state.equals(STATE_VALUE_PRESSED)) {
                this.state = STATE_PRESSED;
            }
            if (state.equals(STATE_VALUE_OFF)) {
                this.state = STATE_OFF;
                // While Page.quickMode is set, a stored OFF is loaded as NORMAL.
                if (debugMode) {
                    this.state = STATE_NORMAL;
                }
            }
        } else {
            this.state = STATE_NORMAL;
        }
        color = XmlUtils.parseColorOrDefault(element.getAttributeValue(ATTR_COLOR), Color.BLACK);
        fontSize = XmlUtils.getAttributeInt(element, ATTR_FONT_SIZE, 0);
        text = element.getAttributeValue(ATTR_TEXT, decodedStrings[0]);
    }

    /**
     * XORs each char in place with one of five fixed keys, chosen by index mod 5, so the key
     * cycles every five characters; for example, index 7 uses the third key. The caller's array is
     * overwritten. The result is interned, so equal constants share one String instance.
     */
    private static String unmaskString(char[] masked) {
        for (int i = 0, len = masked.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    masked[i] ^= 0x53;
                    break;
                case 1:
                    masked[i] ^= 0x39;
                    break;
                case 2:
                    masked[i] ^= 0x3b;
                    break;
                case 3:
                    masked[i] ^= 0x54;
                    break;
                default:
                    masked[i] ^= 0x44;
                    break;
            }
        }
        return new String(masked).intern();
    }

    /**
     * Entry 0 is the text default used by readItem, and entry 1 is the initial value of the text
     * field.
     */
    private static final String[] decodedStrings;

    static {
        // Each static final field must be assigned exactly once here. decodedStrings is published
        // only after both of its entries are filled.
        String[] strings = new String[2];
        String decoded_asrt;
        String asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_FONT_SIZE = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_FLAG_ONE = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        STATE_VALUE_PRESSED = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_FLAG_THREE = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_FLAG_TWO = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        STATE_VALUE_OFF = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_STATE = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_TEXT = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        STATE_VALUE_NORMAL = decoded_asrt;

        asrt = "";
        decoded_asrt = unmaskString(asrt.toCharArray());
        ATTR_COLOR = decoded_asrt;

        asrt = "";
        strings[0] = unmaskString(asrt.toCharArray());

        asrt = "";
        strings[1] = unmaskString(asrt.toCharArray());
        decodedStrings = strings;
    }

}
