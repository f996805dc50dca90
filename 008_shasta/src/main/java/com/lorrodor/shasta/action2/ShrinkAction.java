/*
 * A single shared SingleItemAction whose per-item step sets a Widget's X to one less than its X2.
 * Its two constructor strings are decoded once in the static block.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Widget;

public class ShrinkAction extends SingleItemAction
{
	public static final ShrinkAction instance;
	private static final String[] strings;

	static
	{
		// The strings must exist before the instance is created, because the constructor reads
		// strings[0] and strings[1].
		strings = new String[] { decode(""), decode("") };
		instance = new ShrinkAction();
	}

	private ShrinkAction()
	{
		super(strings[0], strings[1]);
	}

	@Override
	protected void applyToItem(Widget widget)
	{
		// X is derived from X2 rather than from the current X. For example, X2 = 50 gives X = 49.
		widget.setX(widget.getX2() - 1);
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
					key = 113;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 51;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
