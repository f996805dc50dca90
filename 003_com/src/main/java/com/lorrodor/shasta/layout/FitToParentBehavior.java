/*
 * Sets a node's length to the duration of its page document's sizing and leaves its start alone.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.PageDocument;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;

public class FitToParentBehavior extends Constraint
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
	public boolean hasFixedBounds()
	{
		return false;
	}

	@Override
	public void apply(Node node)
	{
		// Works for any node type and never reads the node's parent, so each node using it gets
		// the length read from the shared document.
		node.setLength(parentExtent(node));
	}

	/**
	 * The document must be a PageDocument, or the cast throws ClassCastException.
	 */
	private int parentExtent(Node node)
	{
		return ((PageDocument) node.getDocument()).getSizing().getDuration();
	}

	// Decodes the masked string constants of this class
	private static char[] toChars(String text)
	{
		char chars[] = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 48;
		}
		return chars;
	}

	/**
	 * XORs each char in place with the key char at index i modulo 5 and interns the result.
	 */
	private static String decode(char chars[])
	{
		int length = chars.length;
		int i = 0;
		char buffer[] = chars;
		while (length > i)
		{
			buffer[i] ^= "c\024B\033\060".charAt(i % 5);
			i++;
		}
		return new String(buffer).intern();
	}

}
