/*
 * Selection action that increases posY of each node it is applied to by one, with its two
 * constructor texts built when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class IndentAction extends SelectionAction
{
	public static final IndentAction instance;
	private static final String[] texts;

	static
	{
		// texts must be filled before the instance is built, because the private constructor reads
		// texts[0] and texts[1].
		texts = new String[] { decode(""), decode("") };
		instance = new IndentAction();
	}
	
	private IndentAction()
	{
		super(texts[0], texts[1]);
	}

	// decodes an XOR-scrambled string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each char is XORed with a key picked by its index modulo 5, so index 7 uses the case
			// 2 key.
			switch (i % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void apply(Node node)
	{
		// For example, posY 3 becomes 4.
		node.setPosY(node.getPosY() + 1);
	}
	
}
