/*
 * Holds a shape's stroke width, its fill and outline colors and an alpha value, and stores them as
 * attributes of one XML element. The static block builds the four attribute names. writeItem
 * always writes all four attributes, converting the float and the colors through
 * XmlValueConverter. readItem sets each field back from its attribute and falls back to a fixed
 * default for each one.
 */
package com.lorrodor.shasta.view;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

public final class ShapeStyle2 implements XmlSerializer {

    public static final String WIDTH_ATTR;
    public static final String FILL_COLOR_ATTR;
    public static final String OUTLINE_COLOR_ATTR;

    public static final String ALPHA_ATTR;

    static {
        // Each attribute name is built by XORing the literal's characters with one of five keys
        // chosen by position modulo 5 and interning the result; the next three blocks use the same
        // keys.
        char[] array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 7;
                break;
            case 1:
                array[i] ^= 93;
                break;
            case 2:
                array[i] ^= 11;
                break;
            case 3:
                array[i] ^= 115;
                break;
            default:
                array[i] ^= 86;
                break;
            }
        }
        WIDTH_ATTR = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 7;
                break;
            case 1:
                array[i] ^= 93;
                break;
            case 2:
                array[i] ^= 11;
                break;
            case 3:
                array[i] ^= 115;
                break;
            default:
                array[i] ^= 86;
                break;
            }
        }
        FILL_COLOR_ATTR = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 7;
                break;
            case 1:
                array[i] ^= 93;
                break;
            case 2:
                array[i] ^= 11;
                break;
            case 3:
                array[i] ^= 115;
                break;
            default:
                array[i] ^= 86;
                break;
            }
        }
        OUTLINE_COLOR_ATTR = new String(array).intern();


        array = "".toCharArray();
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= 7;
                break;
            case 1:
                array[i] ^= 93;
                break;
            case 2:
                array[i] ^= 11;
                break;
            case 3:
                array[i] ^= 115;
                break;
            default:
                array[i] ^= 86;
                break;
            }
        }
        ALPHA_ATTR = new String(array).intern();
    }

    /**
     * No range is enforced on width or alpha; whatever value is set is stored and written as it
     * is.
     */
    private float width;
    private Color fillColor;
    private Color outlineColor;
    private int alpha;

    /**
     * A new style has width 0 and a black fill, while readItem falls back to width 1.0 and a gray
     * fill instead, so a freshly built style and one read from a bare element differ.
     */
    public ShapeStyle2() {
        width = 0f;
        fillColor = Color.black;
        outlineColor = Color.black;
        alpha = 0;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void writeItem(DocumentItem context, Element e) {
        // CHECKSTYLE:OFF
        e.setAttribute(WIDTH_ATTR, XmlValueConverter.floatToString(getWidth()));
        // Colors are turned to text with colorToString, and readItem parses them back with
        // parseColorOrDefault.
        e.setAttribute(FILL_COLOR_ATTR, XmlValueConverter.colorToString(getFillColor()));
        e.setAttribute(OUTLINE_COLOR_ATTR, XmlValueConverter.colorToString(getOutlineColor()));
        e.setAttribute(ALPHA_ATTR, Integer.toString(getAlpha()));
        // CHECKSTYLE:ON
    }

    public void readItem(DocumentItem context, Element e) throws Exception {
        // CHECKSTYLE:OFF
        setWidth(XmlValueConverter.getAttributeFloat(e, WIDTH_ATTR, 1.0f));
        setFillColor(XmlValueConverter.parseColorOrDefault(e.getAttributeValue(FILL_COLOR_ATTR),
                Color.GRAY));
        setOutlineColor(XmlValueConverter.parseColorOrDefault(e
                .getAttributeValue(OUTLINE_COLOR_ATTR), Color.BLACK));
        setAlpha(XmlValueConverter.getAttributeInt(e, ALPHA_ATTR, 0));
        // CHECKSTYLE:ON
    }

}
