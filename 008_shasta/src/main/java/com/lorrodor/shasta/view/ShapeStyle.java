package com.lorrodor.shasta.view;

import java.awt.Color;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.util.XmlUtils;

public class ShapeStyle implements Persistable
{
	public static final String BACKGROUND_ATTRIBUTE = decode("");
	public static final String LAYER_ATTRIBUTE = decode("");
	public static final String WIDTH_ATTRIBUTE = decode("");
	public static final String FOREGROUND_ATTRIBUTE = decode("");

	private float width = 0.0f;
	private Color foreground = Color.BLACK;
	private Color background = Color.BLACK;
	private int layer = 0;

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public Color getForeground()
	{
		return this.foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}

	public Color getBackground()
	{
		return this.background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public int getLayer()
	{
		return this.layer;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
	}

	@Override
	public void save(DocumentNode doc, Element node)
	{
		node.setAttribute(WIDTH_ATTRIBUTE, XmlUtils.floatToString(getWidth()));
		node.setAttribute(FOREGROUND_ATTRIBUTE, XmlUtils.colorToString(getForeground()));
		node.setAttribute(BACKGROUND_ATTRIBUTE, XmlUtils.colorToString(getBackground()));
		node.setAttribute(LAYER_ATTRIBUTE, Integer.toString(getLayer()));
	}

	@Override
	public void load(DocumentNode doc, Element node) throws Exception
	{
		setWidth(XmlUtils.getFloatAttribute(node, WIDTH_ATTRIBUTE, 1.0f));
		setForeground(XmlUtils.parseColor(node.getAttributeValue(FOREGROUND_ATTRIBUTE), Color.GRAY));
		setBackground(XmlUtils.parseColor(node.getAttributeValue(BACKGROUND_ATTRIBUTE), Color.BLACK));
		setLayer(XmlUtils.getIntAttribute(node, LAYER_ATTRIBUTE, 0));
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
