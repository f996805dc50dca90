/*
 * Selection action that decreases posX of each node it is applied to by one.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class UnindentAction extends SelectionAction
{
	public static final UnindentAction instance;
	private static final String[] texts;

	static
	{
		// Both texts are needed before the instance is built; the constructor passes texts[1]
		// first and texts[0] second.
		texts = new String[] { decode(""), decode("") };
		instance = new UnindentAction();
	}
	
	private UnindentAction()
	{
		super(texts[1], texts[0]);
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
					key = 91;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected void apply(Node node)
	{
		// No lower bound is applied, so posX 0 becomes -1.
		node.setPosX(node.getPosX() - 1);
	}

}
