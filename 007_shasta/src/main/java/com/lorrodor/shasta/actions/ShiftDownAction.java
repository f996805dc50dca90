/*
 * Selection action that asks each node's parent to lower that node, with its name and two icon
 * paths built when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.SelectionAction;
import com.lorrodor.shasta.view.Node;

public class ShiftDownAction extends SelectionAction
{
	public static ShiftDownAction instance;
	private static final String[] texts;

	static
	{
		// All three texts must exist before the instance is built: texts[1] becomes the name,
		// texts[2] the small icon and texts[0] the disabled icon.
		texts = new String[] { decode(""), decode(""), decode("") };
		instance = new ShiftDownAction();
	}
	
	private ShiftDownAction()
	{
		super(texts[1], null);
		
		setSmallIconFromPath(texts[2]);
		setDisabledIconFromPath(texts[0]);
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
					key = 36;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 28;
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
		parent.lower(node);
	}
}
