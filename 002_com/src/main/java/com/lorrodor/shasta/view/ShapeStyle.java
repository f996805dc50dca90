package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;

import org.jdom.Element;

/**
 * Contains various properties of the shape,
 * like outline/fill color, width and opacity.
 */
public class ShapeStyle implements XmlSerializer {

    /** Drawn width */
    private float width = 0.0f;
    /** Outline color */
    private Color lineColor = Color.BLACK;
    /** Fill color */
    private Color fillColor = Color.BLACK;
    private int opacity = 0;

    public static final String ATTR_WIDTH;
    public static final String ATTR_LINE_COLOR;
    public static final String ATTR_FILL_COLOR;
    public static final String ATTR_OPACITY;
    static {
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
        ATTR_WIDTH = elements[0];
        ATTR_LINE_COLOR = elements[1];
        ATTR_FILL_COLOR = elements[2];
        ATTR_OPACITY = elements[3];
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void writeItem(DocumentItem doc, Element element) {
        element.setAttribute(ATTR_WIDTH, XmlValueConverter.floatToString(getWidth()));
        element.setAttribute(ATTR_LINE_COLOR, XmlValueConverter.colorToString(getLineColor()));
        element.setAttribute(ATTR_FILL_COLOR, XmlValueConverter.colorToString(getFillColor()));
        element.setAttribute(ATTR_OPACITY, Integer.toString(getOpacity()));

    }

    public void readItem(DocumentItem doc, Element element) throws Exception {
        setWidth(XmlValueConverter.getAttributeFloat(element, ATTR_WIDTH, 1.0f));
        setLineColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(ATTR_LINE_COLOR), Color.GRAY));
        setFillColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(ATTR_FILL_COLOR), Color.BLACK));
        setOpacity(XmlValueConverter.getAttributeInt(element, ATTR_OPACITY, 0));
    }

}
