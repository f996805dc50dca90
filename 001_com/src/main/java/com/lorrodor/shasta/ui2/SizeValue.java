/*
 * A Dimension that can be sorted. compareTo orders by width and breaks ties by height. toString
 * formats both numbers through the resource manager's pattern, or returns an empty text when
 * either side is -1.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;

/**
 * Like a Dimension, but comparable
 */
public final class SizeValue extends Dimension implements Comparable
{
    private static final String FORMAT_KEY;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "mJ@}E".charAt(index % "mJ@}E".length()));
            ++index;
        }
        String string = new String(chars).intern();
        FORMAT_KEY = string;
    }
    //------------------------------------------------------------------------------------------
	/**
	 * @pre      d != null
	 */
	public SizeValue(Dimension d)
	{
		super(d);
	}

	public SizeValue(int width, int height)
	{
		super(width, height);
	}

	/**
	 * Compares by width first, then by height; anything that is not a Dimension is smaller.
	 */
	public int compareTo(Object o)
	{
		// Any argument that is not a Dimension, including null, gives -1, so this size sorts
		// before it.
		if (!(o instanceof Dimension))
			return -1;
		Dimension d=(Dimension) o;
		// Example: 800x600 against 800x480 ties on width, then 600 > 480 returns 1.
		if (width<d.width)
			return -1;
		if (width>d.width)
			return 1;
		if (height<d.height)
			return -1;
		if (height>d.height)
			return 1;
		return 0;
	}

	public String toString()
	{
		// A -1 width or height is printed as nothing rather than through the pattern.
		if (width==-1||height==-1)
			return "";
		// Both sides are boxed as Integer and passed as the two arguments of the pattern found
		// under FORMAT_KEY.
		return QResourceManager.getInstance().getFormattedString(FORMAT_KEY,
			new Object[] { new Integer(width), new Integer(height) });
	}

};
