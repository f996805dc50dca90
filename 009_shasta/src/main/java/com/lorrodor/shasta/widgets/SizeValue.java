/*
 * Dimension that sorts by width, then by height. It prints through a ResourceManager format, or
 * prints empty when either side is -1.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Dimension;

public class SizeValue extends Dimension implements Comparable
{
	static private final String formatKey;

	static
	{
		// decode the resource key
		int[] mask = {85, 83, 60, 35, 87};
		char[] value = "".toCharArray();
		for (int i = 0; i < value.length; i++)
			value[i] ^= mask[i % mask.length];
		formatKey = new String(value).intern();
	}

	public SizeValue(Dimension size)
	{
		super(size);
	}

	public SizeValue(int width, int height)
	{
		super(width, height);
	}

	public int compareTo(Object obj)
	{
		// This value sorts before anything that is not a Dimension.
		if (!(obj instanceof Dimension))
		{
			return -1;
		}

		Dimension other = (Dimension) obj;

		if (width < other.width)
		{
			return -1;
		}
		else if (width > other.width)
		{
			return 1;
		}

		// Example: 640x480 against 640x600 has equal widths, so height decides and the result is
		// -1.
		if (height < other.height)
		{
			return -1;
		}
		else if (height > other.height)
		{
			return 1;
		}

		return 0;
	}

	public String toString()
	{
		if ((width == -1) || (height == -1))
		{
			return "";
		}

		return ResourceManager.getInstance().formatString(formatKey, new Object[]{new Integer(width), new Integer(height)});
	}
}
