/*
 * Closes the parent of the document manager's selected item. canEnable allows the action only when
 * the selection has a parent, and actionPerformed reads the selection again and passes that parent
 * to DocumentManager.closeItem. The static block decodes the masked strings first and then builds
 * the shared instance, whose constructor takes its name, tooltip key and icon names from them.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.browser.DocumentManager;
import com.lorrodor.shasta.explorer.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

//------------------------------------------------------
// Close the parent of the selected node.

public class CloseAction
extends ConditionalAction
{
	/**
	 * Shared instance; it is created after strings is filled, because the constructor indexes into
	 * that array.
	 */
	public static CloseAction instance;

	private static final String[] strings;

	static
	{
		strings = new String[] {decode(""), decode(""), decode(""), decode("")};
		instance = new CloseAction();
	}

	protected CloseAction()
	{
		super(strings[3]);
		setToolTip(QResourceManager.getInstance().getString(strings[0]));
		setSmallIconByName(strings[2]);
		setDisabledIconByName(strings[1]);
	}

	@Override
	public boolean canEnable()
	{
		// The superclass's conditions come first; the parent test only runs when they pass.
		if(!super.canEnable())
			return false;

		DocumentManager docs = DocumentManager.getInstance();
		DocumentItem selected = docs.getSelected();

		// Is there a parent?

		return selected.getParent() != null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logName();

		// Get the parent node.

		DocumentManager docs = DocumentManager.getInstance();
		DocumentItem selected = docs.getSelected();
		DocumentItem parent = selected.getParent();

		// The parent is checked again because the selection can change between canEnable and the
		// click.
		if(parent != null)
			docs.closeItem(parent);
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		// Each character is XORed with one of five keys picked by its index modulo 5. For example,
		// index 7 gives 7 % 5 = 2 and key 104. XOR undoes itself, so applying the same keys twice
		// gives back the input.
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 5;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}
}
