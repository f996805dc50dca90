/*
 * A single shared selection action whose per-node step asks each node's parent to raise that node.
 * Its name is decoded in the static block before the instance is made.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class RecolorAction extends SelectionAction
{
	public static RecolorAction instance;
	private static final String name;

	static
	{
		name = decode("");
		// The instance is built after name is set, because the constructor passes name to the
		// superclass.
		instance = new RecolorAction();
	}

	private RecolorAction()
	{
		super(name, null);
	}

	@Override
	protected void apply(Node widget)
	{
		widget.getParent().raise(widget);
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// The mask for index i is chosen by i % 5. For example, index 9 takes the default mask
		// because 9 % 5 = 4.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 100;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
