/*
 * Holds a shape's size, fill color, stroke color and stroke width, and maps each to one attribute
 * of a JDOM element. writeItem converts the values to strings through XmlValueConverter, and
 * readItem parses them back, using fallbacks when an attribute is absent. The four attribute names
 * are computed in the static block when the class loads.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import java.awt.Color;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ShapeStyle implements XmlSerializer {
    
    public static final String FILL_ATTR, STROKE_ATTR, WIDTH_ATTR, SIZE_ATTR;

    /**
     * A new instance starts with size 0, black fill and stroke, and width 0.
     */
    private float size = 0;
	private Color fillColor = Color.BLACK;
	private Color strokeColor = Color.BLACK;
	private int width = 0;
	
	
	public ShapeStyle() {
	}

	
	public float getSize() {
        return size;
    }


    public void setSize(float size) {
        this.size = size;
    }


	public Color getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	public Color getStrokeColor() {
		return strokeColor;
	}
	
	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
	}


	public int getWidth() {
		return width;
	}


	public void setWidth(int width) {
		this.width = width;
	}


    @Override
	public void writeItem(DocumentItem parentNode, Element element) {
        element.setAttribute(SIZE_ATTR, XmlValueConverter.floatToString(getSize()));
        element.setAttribute(FILL_ATTR, XmlValueConverter.colorToString(getFillColor()));
        element.setAttribute(STROKE_ATTR, XmlValueConverter.colorToString(getStrokeColor()));
        element.setAttribute(WIDTH_ATTR, Integer.toString(getWidth()));
	}

    @Override
	public void readItem(DocumentItem parentNode, Element element) throws Exception {
        // Fallbacks are size 1, gray fill, black stroke and width 0, so reading an element with
        // none of these attributes gives a gray-filled style of size 1 rather than the
        // constructor's black fill and size 0.
        setSize(XmlValueConverter.getAttributeFloat(element, SIZE_ATTR, 1));
        setFillColor(XmlValueConverter.parseColorOrDefault(element.getAttributeValue(FILL_ATTR),
                Color.GRAY));
        setStrokeColor(XmlValueConverter.parseColorOrDefault(
                element.getAttributeValue(STROKE_ATTR), Color.BLACK));
        setWidth(XmlValueConverter.getAttributeInt(element, WIDTH_ATTR, 0));
	}

	static {
        STROKE_ATTR = decode("");
        SIZE_ATTR = decode("");
        WIDTH_ATTR = decode("");
        FILL_ATTR = decode("");
	}

	// XOR-decodes an obfuscated constant
	private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five keys picked by index mod 5, through a local
        // copy written back into the array, and the interned string is returned.
        for (int l = 0; l < chars.length; l++) {
            char c1 = chars[l];
            switch (l % 5) {
            case 0:
                c1 ^= 0x19;
                break;
            case 1:
                c1 ^= 0x4d;
                break;
            case 2:
                c1 ^= 0xa;
                break;
            case 3:
                c1 ^= 0x59;
                break;
            default:
                c1 ^= 1;
                break;
            }
            chars[l] = c1;
        }
        return new String(chars).intern();
	}
}
