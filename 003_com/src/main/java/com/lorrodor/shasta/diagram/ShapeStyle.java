/*
 * Holds a line width, fill and stroke colours, and an integer opacity, and stores them as four
 * attributes on one XML element. writeXml writes all four every time. readXml reads them back and
 * falls back to its own defaults for any attribute that is absent.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

public class ShapeStyle implements XmlSerializer
{
    public static final String lineWidthAttr=decode("");
	public static final String fillColorAttr=decode("");
	public static final String strokeColorAttr=decode("");
	public static final String opacityAttr=decode("");

            ///// Properties /////

	private float lineWidth = 0f;
	/**
	 * These field defaults apply only to a new instance and differ from readXml's fallbacks. A
	 * fresh style has width 0 and a black fill, while reading an element that lacks those
	 * attributes gives width 1 and a gray fill.
	 */
	private Color fillColor = Color.black;
	private Color strokeColor = Color.black;
	private int opacity = 0;

	public float getLineWidth() { return lineWidth; }
	public void setLineWidth(float value) { lineWidth = value; }

	public Color getFillColor() { return fillColor; }
	public void setFillColor(Color value) { fillColor = value; }

	public Color getStrokeColor() { return strokeColor; }
	public void setStrokeColor(Color value) { strokeColor = value; }

	public int getOpacity() { return opacity; }
	public void setOpacity(int value) { this.opacity = value; }

    @Override
    public void writeXml(Node context, Element parent)
	{
		// Colours are written through XmlUtils.colorToHex and read back with parseColorOrDefault.
		parent.setAttribute(lineWidthAttr, XmlUtils.floatToString(getLineWidth()));
		parent.setAttribute(fillColorAttr, XmlUtils.colorToHex(getFillColor()));
		parent.setAttribute(strokeColorAttr, XmlUtils.colorToHex(getStrokeColor()));
		parent.setAttribute(opacityAttr, Integer.toString(getOpacity()));
	}

	@Override
	public void readXml(Node context, Element parent) throws Exception
	{
		// Each setter runs even when its attribute is missing, so reading always overwrites every
		// field.
		setLineWidth(XmlUtils.getAttributeFloat(parent, lineWidthAttr, 1f));
		setFillColor(XmlUtils.parseColorOrDefault(parent.getAttributeValue(fillColorAttr), Color.gray));
		setStrokeColor(XmlUtils.parseColorOrDefault(parent.getAttributeValue(strokeColorAttr), Color.black));
		setOpacity(XmlUtils.getAttributeInt(parent, opacityAttr, 0));
	}

	// decodes an encrypted string constant
	private static String decode(String value)
	{
		char[] cs = value.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so index 3 uses 120.
		// The result is interned.
		for (int n = 0; n < cs.length; n++)
		{
			int key;
			switch (n % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 85;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
