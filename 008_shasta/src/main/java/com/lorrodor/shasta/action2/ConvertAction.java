/*
 * A single shared selection action whose per-node step asks each node's parent to moveToTop that
 * node. Its display name is built once in the static block by the local decode.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class ConvertAction extends SelectionAction
{
	public static ConvertAction instance;
	private static final String name;

	static
	{
		// The name is assigned before the instance is created because the constructor passes it to
		// the superclass.
		name = decode("");
		instance = new ConvertAction();
	}

	private ConvertAction()
	{
		super(name, null);
	}

	@Override
	protected void apply(Node widget)
	{
		widget.getParent().moveToTop(widget);
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// The mask for each character is chosen by i % 5, so the five masks repeat. For example,
		// index 7 takes the case 2 mask because 7 % 5 = 2.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 24;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
