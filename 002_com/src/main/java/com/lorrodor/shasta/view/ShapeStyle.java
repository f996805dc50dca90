/*
 * Stores a shape's drawing style and copies it to and from four attributes of one XML element,
 * converting floats and colors through XmlValueConverter. The attribute names are fixed by a
 * static block when the class loads, and writeItem and readItem share them. Field defaults and
 * read defaults differ: a new style has opacity 0 and a black fill, while an element missing those
 * attributes reads back with opacity 1 and a gray fill.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

/**
 * Contains various properties of the shape,
 * like outline/fill color, opacity and thickness.
 */
public class ShapeStyle implements XmlSerializer {

    /** Fill opacity, 0..1 */
    private float opacity = 0.0f;
    /** Fill color */
    private Color fillColor = Color.BLACK;
    /** Outline color */
    private Color lineColor = Color.BLACK;
    /**
     * Starts at 0, which is also the value readItem uses when the attribute is missing.
     */
    private int thickness = 0;

    public static final String ATTR_OPACITY;
    public static final String ATTR_FILL_COLOR;
    public static final String ATTR_LINE_COLOR;
    public static final String ATTR_THICKNESS;
    static {
        // Four passes driven by switchParam fill the array out of order: -1 fills index 3, 0 fills
        // index 1, 1 fills index 0, and 2 fills index 2 before the loop ends. The array indices,
        // not the pass order, decide which constant gets which name below, so moving an assignment
        // to another case swaps attribute names. Each character is XORed with a mask that cycles
        // by position through 36, 17, 36, 56 and 62.
        String[] elements = new String[4];
        String element = "";
        int switchParam = -1;
        decode:
        do {
            int slot = switchParam;
            char[] chars = element.toCharArray();
            int charsSize = chars.length;
            for (int index = 0; charsSize > index; index++) {
                int mask;
                char ch = chars[index];
                switch (index % 5) {
                    case 0:
                        mask = 36;
                    break;
                    case 1:
                        mask = 17;
                    break;
                    case 2:
                        mask = 36;
                    break;
                    case 3:
                        mask = 56;
                    break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char)(ch ^ mask);
            }

            String elementI = (new String(chars)).intern();
            switch (slot) {
                case 0:
                    elements[1] = elementI;
                    element = "";
                    switchParam = 1;
                    break;
                case 1:
                    elements[0] = elementI;
                    element = "";
                    switchParam = 2;
                    break;
                case 2:
                    elements[2] = elementI;
                    break decode;
                default:
                    elements[3] = elementI;
                    element = "";
                    switchParam = 0;
                    break;
            }
        } while (true);
        // Index 0 is opacity, 1 is fill color, 2 is line color and 3 is thickness.
        ATTR_OPACITY = elements[0];
        ATTR_FILL_COLOR = elements[1];
        ATTR_LINE_COLOR = elements[2];
        ATTR_THICKNESS = elements[3];
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    /**
     * Always writes all four attributes; JDOM's setAttribute replaces any existing attribute of
     * the same name on the element.
     */
    public void writeItem(DocumentItem doc, Element element) {
        element.setAttribute(ATTR_OPACITY, XmlValueConverter.floatToString(getOpacity()));
        element.setAttribute(ATTR_FILL_COLOR, XmlValueConverter.colorToString(getFillColor()));
        element.setAttribute(ATTR_LINE_COLOR, XmlValueConverter.colorToString(getLineColor()));
        element.setAttribute(ATTR_THICKNESS, Integer.toString(getThickness()));

    }

    /**
     * Each value falls back to its own default when absent: opacity 1.0, gray fill, black line and
     * thickness 0. For example, an element with only a thickness attribute of 2 reads as opacity
     * 1.0, gray fill, black line and thickness 2.
     */
    public void readItem(DocumentItem doc, Element element) throws Exception {
        setOpacity(XmlValueConverter.getAttributeFloat(element, ATTR_OPACITY, 1.0f));
        setFillColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(ATTR_FILL_COLOR), Color.GRAY));
        setLineColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(ATTR_LINE_COLOR), Color.BLACK));
        setThickness(XmlValueConverter.getAttributeInt(element, ATTR_THICKNESS, 0));
    }

}
