/*
 * A single shared SingleItemAction whose per-item step shifts a node's X position right by 10. Its
 * two constructor strings are produced once in the static block by the local decode.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

public class EnlargeAction extends SingleItemAction
{
	public static final EnlargeAction instance;
	private static final String[] strings;

	static
	{
		// Both strings are filled before the instance is created, because the private constructor
		// reads strings[0] and strings[1].
		strings = new String[] { decode(""), decode("") };
		instance = new EnlargeAction();
	}

	private EnlargeAction()
	{
		super(strings[0], strings[1]);
	}

	@Override
	protected void applyToItem(Node widget)
	{
		widget.setPosX(widget.getPosX() + 10);
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Each index i picks its mask by i % 5. The result is interned, so equal decoded strings
		// share one instance.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 23;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
