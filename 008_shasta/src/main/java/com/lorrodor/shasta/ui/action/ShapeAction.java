/*
 * Abstract base action that supplies a shared name and two icons from its NAMES table. It also
 * offers subclasses an addShape helper, which asks ProjectManager to check the page's tree.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

public abstract class ShapeAction extends BaseAction
{
	private static final String[] NAMES;

	static
	{
		String[] names = new String[3];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		NAMES = names;
	}

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(String value)
	{
		// Each character is XORed with one of five keys, chosen by its index modulo 5.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ShapeAction()
	{
		// The three entries serve different roles: index 2 is the action name, index 1 the small
		// icon path and index 0 the disabled icon path.
		super(NAMES[2]);
		setSmallIconFromPath(NAMES[1]);
		setDisabledIconFromPath(NAMES[0]);
	}

	/**
	 * addShape
	 */
	protected void addShape(Page page)
	{
		// This step only asks ProjectManager to check the page's tree; nothing is inserted into
		// the page here.
		ProjectManager.getInstance().checkTree(page);
	}
}
