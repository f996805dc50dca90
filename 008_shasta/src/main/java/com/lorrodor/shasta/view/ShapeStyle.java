/*
 * Holds the opacity, fill colour, line colour and line thickness of a shape, and saves and loads
 * them as attributes on one element through XmlUtils converters. The defaults differ between
 * construction and loading: a new instance has opacity 0 and a black fill, while load fills any
 * missing attribute with opacity 1.0, a gray fill, a black line and thickness 0. So a style that
 * was saved and then loaded keeps its values, but an element with no attributes comes back opaque
 * and gray.
 */
package com.lorrodor.shasta.view;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.util.XmlUtils;

public class ShapeStyle implements Persistable
{
	public static final String LINE_COLOR_ATTRIBUTE = decode("");
	public static final String THICKNESS_ATTRIBUTE = decode("");
	public static final String OPACITY_ATTRIBUTE = decode("");
	public static final String FILL_COLOR_ATTRIBUTE = decode("");

	private float opacity = 0.0f;
	private Color fillColor = Color.BLACK;
	private Color lineColor = Color.BLACK;
	private int thickness = 0;

	public float getOpacity()
	{
		return this.opacity;
	}

	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}

	public Color getFillColor()
	{
		return this.fillColor;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	public Color getLineColor()
	{
		return this.lineColor;
	}

	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}

	public int getThickness()
	{
		return this.thickness;
	}

	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}

	@Override
	public void save(DocumentNode doc, Element node)
	{
		// All four attributes are always written, so every saved element carries a complete style.
		node.setAttribute(OPACITY_ATTRIBUTE, XmlUtils.floatToString(getOpacity()));
		node.setAttribute(FILL_COLOR_ATTRIBUTE, XmlUtils.colorToString(getFillColor()));
		node.setAttribute(LINE_COLOR_ATTRIBUTE, XmlUtils.colorToString(getLineColor()));
		node.setAttribute(THICKNESS_ATTRIBUTE, Integer.toString(getThickness()));
	}

	@Override
	public void load(DocumentNode doc, Element node) throws Exception
	{
		// Each attribute falls back to its own default when absent; for the colours, that default
		// is passed to parseColor together with the raw attribute value.
		setOpacity(XmlUtils.getFloatAttribute(node, OPACITY_ATTRIBUTE, 1.0f));
		setFillColor(XmlUtils.parseColor(node.getAttributeValue(FILL_COLOR_ATTRIBUTE), Color.GRAY));
		setLineColor(XmlUtils.parseColor(node.getAttributeValue(LINE_COLOR_ATTRIBUTE), Color.BLACK));
		setThickness(XmlUtils.getIntAttribute(node, THICKNESS_ATTRIBUTE, 0));
	}

	// string constants are stored XOR-encoded
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 105;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
