/*
 * A single shared SingleItemAction whose per-item step moves a node's Y position up by 10. Its two
 * strings are decoded in the static block and passed to the superclass in swapped order.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

public class NarrowAction extends SingleItemAction
{
	public static final NarrowAction instance;
	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode("") };
		instance = new NarrowAction();
	}

	private NarrowAction()
	{
		// strings[1] is passed first and strings[0] second, the reverse of array order.
		super(strings[1], strings[0]);
	}

	@Override
	protected void applyToItem(Node widget)
	{
		// For example, a Y of 25 becomes 15. Nothing here stops Y from going below zero.
		widget.setPosY(widget.getPosY() - 10);
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Each index i picks its mask by i % 5, and the result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 61;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
