/*
 * A single shared SingleItemAction whose per-item step moves a node's Y position down by 1. Its
 * two strings are decoded in the static block and passed to the superclass in swapped order.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

public class WidenAction extends SingleItemAction
{
	public static final WidenAction instance;
	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode("") };
		instance = new WidenAction();
	}

	private WidenAction()
	{
		// strings[1] is passed first and strings[0] second, the reverse of array order.
		super(strings[1], strings[0]);
	}

	@Override
	protected void applyToItem(Node widget)
	{
		// The step is 1 unit per call. For example, a Y of 20 becomes 21.
		widget.setPosY(widget.getPosY() + 1);
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Masks cycle every five characters. For example, index 8 uses the case 3 mask because 8 %
		// 5 = 3.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
