/*
 * A setting that holds one Color and saves it as a single attribute converted by
 * XmlValueConverter. Each constructor attaches a ColorItem as the edit component. That component
 * reads and writes the field through the static getColorOf and setColorOf accessors rather than
 * through the instance methods. On load, parseColorOrDefault is given Color.GRAY as its fallback,
 * while the no-argument constructor starts at Color.BLUE.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

public final class ColorSetting extends Setting
{
    public static final String NAME;
    private static final String ATTR_COLOR;
    private Color color;

    static {
        NAME = decodeString("".toCharArray());
        ATTR_COLOR = decodeString("".toCharArray());
    }

    public ColorSetting() {
        // Delegates so that the ColorItem is attached in only one place.
        this(Color.BLUE);
    }

    public String getName() {
        return ColorSetting.NAME;
    }

    public ColorSetting(final Color color) {
        this.color = color;
        this.setComponent(new ColorItem(this));
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    @Override
    public void readItem(final DocumentItem context, final Element element) throws Exception {
        super.readItem(context, element);
        // Color.GRAY is the fallback value passed to parseColorOrDefault, which differs from the
        // constructor's Color.BLUE.
        this.setColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(ColorSetting.ATTR_COLOR), Color.GRAY));
    }

    @Override
    public void writeItem(final DocumentItem context, final Element element) {
        super.writeItem(context, element);
        element.setAttribute(ColorSetting.ATTR_COLOR, XmlValueConverter.colorToString(this.getColor()));
    }

    static Color getColorOf(final ColorSetting setting) {
        return setting.color;
    }

    /**
     * Assigns the field directly and returns the colour that was just stored.
     */
    static Color setColorOf(final ColorSetting setting, final Color color) {
        return setting.color = color;
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 20;
                case 1 -> 56;
                case 2 -> 31;
                case 3 -> 66;
                default -> 5;
            };
        }
        return new String(arr).intern();
    }
}
