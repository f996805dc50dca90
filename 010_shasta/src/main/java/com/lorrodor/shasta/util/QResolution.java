package com.lorrodor.shasta.util;

import java.awt.Dimension;

import org.jdom.Element;

public class QResolution
{
	// constants
	public static final String COLOR_DEPTH_ATTRIBUTE = decode("");
	public static final String LABEL_ATTRIBUTE = decode("");
	public static final String HEIGHT_ATTRIBUTE = decode("");
	public static final String NAME_ATTRIBUTE = decode("");
	public static final String REFRESH_RATE_ATTRIBUTE = decode("");
	public static final String WIDTH_ATTRIBUTE = decode("");

	// instance data
	private String name;
	private Dimension size;
	private int colorDepth;
	private int refreshRate;

	// class data
	private static final String[] separators = { decode(""), decode("") };

	/** no parameter constructor */
	public QResolution()
	{
		this("", 0, 0, 0, 0);
	}

	/** constructor */
	public QResolution(String aName, int width, int height)
	{
		this(aName, width, height, 0, 0);
	}

	/** constructor */
	public QResolution(int width, int height, int aColorDepth, int aRefreshRate)
	{
		this("", width, height, aColorDepth, aRefreshRate);
	}

	/** constructor */
	public QResolution(String aName, int width, int height,
		int aColorDepth, int aRefreshRate)
	{
		name = aName;
		size = new Dimension(width, height);
		colorDepth = aColorDepth;
		refreshRate = aRefreshRate;
	}

	/** restores an encoded string by xor-ing each character with a rotating key */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 104;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// inherited javadoc
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof QResolution))
		{
			return false;
		}
		QResolution r = (QResolution)obj;
		return name.equals(r.name) && size.equals(r.size) &&
			colorDepth == r.colorDepth && refreshRate == r.refreshRate;
	}

	/** @return resolution name */
	public String getName()
	{
		return name;
	}

	/** @param aName resolution name */
	public void setName(String aName)
	{
		name = aName;
	}

	/** @return color depth in bits */
	public int getColorDepth()
	{
		return colorDepth;
	}

	/** @param aColorDepth color depth in bits */
	public void setColorDepth(int aColorDepth)
	{
		colorDepth = aColorDepth;
	}

	/** @return frequency in Hz (aka refresh rate) */
	public int getRefreshRate()
	{
		return refreshRate;
	}

	/** @param aRefreshRate frequency in Hz (aka refresh rate) */
	public void setRefreshRate(int aRefreshRate)
	{
		refreshRate = aRefreshRate;
	}

	/**
	 * @return screen size. Note that the returned Dimension is the internal
	 * instance, not a copy
	 */
	public Dimension getSize()
	{
		return size;
	}

	/** @param aSize screen size */
	public void setSize(Dimension aSize)
	{
		size = aSize;
	}

	/** @return screen width */
	public int getWidth()
	{
		return size.width;
	}

	/** @param width screen's width */
	public void setWidth(int width)
	{
		size.width = width;
	}

	/** @return screen height */
	public int getHeight()
	{
		return size.height;
	}

	/** @param height screen's height */
	public void setHeight(int height)
	{
		size.height = height;
	}

	public int compareTo(Object obj)
	{
		return name.compareToIgnoreCase(((QResolution)obj).getName());
	}

	/**
	 * encodes this resolution into given element
	 * @param elem xml element
	 */
	public void encode(Element elem)
	{
		// use attributes
		elem.setAttribute(NAME_ATTRIBUTE, name);
		elem.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(size.width));
		elem.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(size.height));
		elem.setAttribute(COLOR_DEPTH_ATTRIBUTE,
			Integer.toString(colorDepth));
		elem.setAttribute(REFRESH_RATE_ATTRIBUTE, Integer.toString(refreshRate));
	}

	/**
	 * decodes this resolution from given element
	 * @param elem xml element
	 */
	public void decode(Element elem)
	{
		// read attributes
		name = elem.getAttributeValue(NAME_ATTRIBUTE, "");
		int width = AttributeReader.getAttributeInt(elem, WIDTH_ATTRIBUTE, 640);
		int height = AttributeReader.getAttributeInt(elem, HEIGHT_ATTRIBUTE, 480);
		size = new Dimension(width, height);
		colorDepth = AttributeReader.getAttributeInt(elem, COLOR_DEPTH_ATTRIBUTE, 24);
		refreshRate = AttributeReader.getAttributeInt(elem, REFRESH_RATE_ATTRIBUTE, 24);
	}

	@Override
	public String toString()
	{
		return name + separators[0] + size.width + separators[1] + size.height;
	}
}
