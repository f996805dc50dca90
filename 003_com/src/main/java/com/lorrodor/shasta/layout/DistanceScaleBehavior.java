/*
 * Sizes a path handle from the distance between its location and the next handle of its owner,
 * scaled by the page document's border kind value.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.CurvePoint;

import java.awt.Point;

public class DistanceScaleBehavior extends Constraint
{
	public static final String TYPE_NAME = decode(toChars(""));

	public static final String DESCRIPTION = QResourceManager.getInstance().getString(decode(toChars("")));

	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public boolean isGrouping()
	{
		return false;
	}

	@Override
	public void apply(Node node)
	{
		// Only CurvePoints are sized; a handle with no next handle keeps its length.
		if (node instanceof CurvePoint)
		{
			CurvePoint pathhandle = (CurvePoint) node;
			// The document must be a PageDocument, or the cast throws ClassCastException.
			PageDocument drawingdocument = (PageDocument) pathhandle.getDocument();

			if (pathhandle != null)
			{
				CurvePoint nextHandle = pathhandle.getOwner().getNext(pathhandle);
				if (nextHandle != null)
				{
					Point point = pathhandle.getLocation();
					Point nextPoint = nextHandle.getLocation();

					// Length follows the distance to the next handle, measured against the document scale in steps of 25
					int i = nextPoint.x - point.x;
					int j = nextPoint.y - point.y;
					// Works in integer steps: the distance is truncated, divided by the kind value
					// divided by 25, then multiplied by 25. Example: an offset of (300, 400) gives
					// 500, and a kind value of 100 gives 500 / 4 * 25 = 3125. A kind value below
					// 25 makes the divisor 0, which throws ArithmeticException.
					int k = (int) Math.sqrt(i * i + j * j) / (drawingdocument.getBorders().getKind().getValue() / 25) * 25;

					// setLength is called only when the computed length differs from the current
					// one.
					if (pathhandle.getLength() != k)
					{
						pathhandle.setLength(k);
					}

				}
			}
		}
	}

	// Decodes the masked string constants of this class
	private static char[] toChars(String text)
	{
		char chars[] = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 32;
		}
		return chars;
	}

	private static String decode(char chars[])
	{
		int length = chars.length;
		int i = 0;
		char buffer[] = chars;
		while (length > i)
		{
			buffer[i] ^= ";cf\035 ".charAt(i % 5);
			i++;
		}
		return new String(buffer).intern();
	}

}
