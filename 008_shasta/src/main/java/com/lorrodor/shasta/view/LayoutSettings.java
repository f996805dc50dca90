/*
 * Holds a view's width, height, style size, maximum count and visibility flag, starting from the
 * DEFAULT_ constants. It copies these values to and from attributes of a JDOM element through the
 * XmlSerializer methods. writeItem turns each value into a string attribute, and readItem parses
 * the attributes back with XmlUtils, falling back per attribute when one is absent. The attribute
 * names are static strings built once at class load by $.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * Represents layout settings.
 */
public class LayoutSettings implements XmlSerializer, Cloneable {

    // key for decoding the static strings; must be set up before them
    private static final int[] XOR = {0x26, 0x34, 0x67, 0x42, 0x21};

    public static final String widthAttr = $("".toCharArray());
    public static final String heightAttr = $("".toCharArray());
    public static final String styleAttr = $("".toCharArray());
    public static final String maxCountAttr = $("".toCharArray());
    public static final String visibleAttr = $("".toCharArray());

    public static final int DEFAULT_WIDTH = 1000;
    public static final int DEFAULT_HEIGHT = 200;
    public static final int DEFAULT_MAX_COUNT = 1000;
    public static final boolean DEFAULT_VISIBLE = true;

    public static final String defaultKey = $("".toCharArray());

    private int width;
    private int height;
    private Size style;
    private int maxCount;
    private boolean visible;

    /**
     * Creates a new instance of LayoutSettings.
     */
    public LayoutSettings() {
        this.width = DEFAULT_WIDTH;
        this.height = DEFAULT_HEIGHT;
        this.style = Size.DEFAULT;
        this.maxCount = DEFAULT_MAX_COUNT;
        this.visible = DEFAULT_VISIBLE;
    }

    /**
     * Object.clone copies every field, including the style reference. The class implements
     * Cloneable, so the catch never runs and the result is non-null.
     */
    @Override
    public Object clone() {
        LayoutSettings report = null;

        try {
            report = (LayoutSettings) super.clone();
        } catch (CloneNotSupportedException ex) {
            // won't get here
        }

        return report;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int w) {
        height = w;
    }

    public Size getStyle() {
        return style;
    }

    public void setStyle(Size style) {
        this.style = style;
    }

    /**
     * @return the maxCount
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * @param maxCount the maxCount to set
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void writeItem(DocumentItem parentNode, org.jdom.Element e) {
        // The four numeric and boolean attributes are always written. The style is stored as its
        // integer size and is left out entirely when it is null.
        e.setAttribute(widthAttr, Integer.toString(width));
        e.setAttribute(heightAttr, Integer.toString(height));
        e.setAttribute(maxCountAttr, Integer.toString(maxCount));
        e.setAttribute(visibleAttr, Boolean.toString(visible));
        if (getStyle() != null) {
            e.setAttribute(styleAttr, Integer.toString(getStyle().getSize()));
        }
    }

    @Override
    public void readItem(DocumentItem parentNode, org.jdom.Element e) throws Exception {
        // Each field is overwritten, so an attribute missing from the element resets that field to
        // the fallback rather than keeping the current value. Note that a missing height reads as
        // 0, not DEFAULT_HEIGHT.
        width = XmlUtils.getAttributeInt(e, widthAttr, DEFAULT_WIDTH);
        height = XmlUtils.getAttributeInt(e, heightAttr, 0);
        maxCount = XmlUtils.getAttributeInt(e, maxCountAttr, DEFAULT_MAX_COUNT);
        // The style travels as an integer. A missing attribute falls back to Size.DEFAULT's size,
        // and the number is mapped back to a Size through Size.fromSize.
        style = Size.fromSize(XmlUtils.getAttributeInt(e, styleAttr, Size.DEFAULT.getSize()));
        visible = XmlUtils.getAttributeBoolean(e, visibleAttr, DEFAULT_VISIBLE);
    }

    // decodes an obfuscated string
    private static String $(char[] chars) {
        // XORs each character in place with the key entry at position i modulo 5, cycling through
        // the key. The result is interned, so each name is one shared String instance.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= XOR[i % XOR.length];
        }
        return new String(chars).intern();
    }
}
