/*
 * Selection action that asks each node's parent to raise that node, with its name and two icon
 * paths built when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class ShiftUpAction extends SelectionAction
{
	public static ShiftUpAction instance;
	private static final String[] texts;

	static
	{
		// All three texts must exist before the instance is built: texts[2] becomes the name,
		// texts[0] the small icon and texts[1] the disabled icon.
		texts = new String[] { decode(""), decode(""), decode("") };
		instance = new ShiftUpAction();
	}
	
	private ShiftUpAction()
	{
		super(texts[2], null);
		
		setSmallIconFromPath(texts[0]);
		setDisabledIconFromPath(texts[1]);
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
					key = 61;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void apply(Node node)
	{
		// The node must have a parent, since the result is used without a null check.
		Node parent = node.getParent();
		parent.raise(node);
	}
}
