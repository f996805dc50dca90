/*
 * A width-by-height size that sorts by width and then by height, and prints itself through a
 * localized format pattern.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;

public class ResolutionSize extends Dimension implements Comparable
{
	private static final String formatPattern;

	static
	{
		formatPattern = "";
	}

	public ResolutionSize(Dimension dimension)
	{
		super( dimension );
	}

	public ResolutionSize(int width, int height)
	{
		super( width, height );
	}

	/**
	 * Any argument that is not a Dimension sorts first (-1); for example, 1024x600 against
	 * 1024x768 ties on width and returns -1 on height.
	 */
	public int compareTo(Object object)
	{
		if (!(object instanceof Dimension))
		{
			return -1;
		}

		Dimension dimension = (Dimension) object;

		if (width < dimension.width)
			return -1;
		else if (width > dimension.width)
			return 1;
		else
		{
			if (height < dimension.height)
				return -1;
			else if (height > dimension.height)
				return 1;
			else
				return 0;
		}
	}

	public String toString()
	{
		// A width or height of -1 gives an empty string instead of formatted numbers.
		if (width != -1 && height != -1)
		{
			QResourceManager resManager = QResourceManager.getInstance();
			return resManager.getFormattedString( formatPattern, new Object[]{
					new Integer( width ), new Integer( height )} );
		}
		else
			return "";
	}

}
