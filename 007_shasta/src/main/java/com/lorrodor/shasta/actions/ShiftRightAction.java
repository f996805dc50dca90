/*
 * Selection action that moves each node it is applied to by one unit along X by increasing posX.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class ShiftRightAction extends SelectionAction
{
	public static final ShiftRightAction instance;
	private static final String[] texts;

	static
	{
		// Both texts are needed before the instance is built, since the constructor passes
		// texts[0] and texts[1] to the superclass.
		texts = new String[] { decode(""), decode("") };
		instance = new ShiftRightAction();
	}
	
	private ShiftRightAction()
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
			switch (i % 5)
			{
				case 0:
					key = 119;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 106;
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
		// For example, posX 4 becomes 5.
		node.setPosX(node.getPosX() + 1);
	}
	
}
