/*
 * Holds width and height limits plus a ZoomLevel unit and saves them as XML attributes through
 * XmlSerializer. Fields start at the DEFAULT constants and the default zoom. readItem replaces
 * every field, using fallbacks for missing attributes. writeItem always writes the three limits
 * but writes the unit only when it is set. clone returns a shallow copy that shares the ZoomLevel
 * object.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * Width and height limits of an element together with their unit,
 * stored as XML attributes.
 */
public class SizeConstraints implements XmlSerializer, Cloneable
{
	public static final String ELEMENT_NAME = unmaskString("");

	public static final int DEFAULT_MAX_WIDTH = 1000;
	public static final int DEFAULT_MIN_WIDTH = 200;
	public static final int DEFAULT_MAX_HEIGHT = 1000;

	public static final String MAX_WIDTH_ATTRIBUTE = unmaskString("");
	public static final String MIN_WIDTH_ATTRIBUTE = unmaskString("");
	public static final String MAX_HEIGHT_ATTRIBUTE = unmaskString("");
	public static final String UNIT_ATTRIBUTE = unmaskString("");

	private int maxWidth = DEFAULT_MAX_WIDTH;
	private int minWidth = DEFAULT_MIN_WIDTH;
	private int maxHeight = DEFAULT_MAX_HEIGHT;

	/**
	 * Unit the limits are measured in; it can be set to null, in which case writeItem leaves the
	 * unit attribute out.
	 */
	private ZoomLevel sizeUnit;

	public SizeConstraints()
	{
		sizeUnit = ZoomLevel.DEFAULT_ZOOM;
	}

	@Override
	public Object clone()
	{
		SizeConstraints n = null;

		try
		{
			// Object.clone only throws when Cloneable is absent, and this class implements it, so
			// n is not left null.
			n = (SizeConstraints) super.clone();
		}
		catch (final CloneNotSupportedException e)
		{
		}

		return n;
	}

	public int getMaxWidth()
	{
		return maxWidth;
	}

	public void setMaxWidth(final int value)
	{
		maxWidth = value;
	}

	public int getMinWidth()
	{
		return minWidth;
	}

	public void setMinWidth(final int value)
	{
		minWidth = value;
	}

	public ZoomLevel getSizeUnit()
	{
		return sizeUnit;
	}

	public void setSizeUnit(final ZoomLevel value)
	{
		sizeUnit = value;
	}

	@Override
	public void writeItem(final DocumentItem document, final Element element)
	{
		element.setAttribute(MAX_WIDTH_ATTRIBUTE, Integer.toString(maxWidth));
		element.setAttribute(MIN_WIDTH_ATTRIBUTE, Integer.toString(minWidth));
		element.setAttribute(MAX_HEIGHT_ATTRIBUTE, Integer.toString(maxHeight));
		if (getSizeUnit() != null)
		{
			// Stored as the zoom's int value; readItem maps it back with ZoomLevel.forValue.
			element.setAttribute(UNIT_ATTRIBUTE, Integer.toString(getSizeUnit().getValue()));
		}
	}

	@Override
	public void readItem(final DocumentItem document, final Element element) throws Exception
	{
		maxWidth = XmlUtils.getAttributeInt(element, MAX_WIDTH_ATTRIBUTE, DEFAULT_MAX_WIDTH);
		// A missing minimum-width attribute yields 0, not the DEFAULT_MIN_WIDTH of 200 that a new
		// object holds.
		minWidth = XmlUtils.getAttributeInt(element, MIN_WIDTH_ATTRIBUTE, 0);
		maxHeight = XmlUtils.getAttributeInt(element, MAX_HEIGHT_ATTRIBUTE, DEFAULT_MAX_HEIGHT);
		// A missing unit falls back to the default zoom's value, so data written with a null unit
		// comes back with whatever forValue returns for that value.
		sizeUnit = ZoomLevel.forValue(XmlUtils.getAttributeInt(element, UNIT_ATTRIBUTE, ZoomLevel.DEFAULT_ZOOM.getValue()));
	}

	public int getMaxHeight()
	{
		return maxHeight;
	}

	public void setMaxHeight(final int value)
	{
		maxHeight = value;
	}

	// Decodes a masked string constant with a repeating five-value key.
	private static String unmaskString(final String value)
	{
		// Copies the string into an array, XORs each character with the key for its index modulo
		// 5, and interns the result.
		final char[] chars = value.toCharArray();
		final int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
