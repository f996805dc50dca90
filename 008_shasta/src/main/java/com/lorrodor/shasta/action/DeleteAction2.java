/*
 * Reloads the model's current tree node and then notifies listeners by firing a ChangeEvent2 that
 * carries this action, the value 6 and the node. The shared instance is created in the static
 * block after the masked strings are decoded, because the constructor reads its name, description
 * key and icon paths from them.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

//================================================================
// Clear the children of the selected node and post a command for it.

public class DeleteAction2
extends ConditionalAction
{
	public static DeleteAction2 instance;

	private static final String[] strings;

	static
	{
		strings = new String[] {decode(""), decode(""), decode(""), decode("")};
		// Created after strings is set, since the constructor indexes into it.
		instance = new DeleteAction2();
	}

	protected DeleteAction2()
	{
		super(strings[0]);
		setShortDescription(QResourceManager.getInstance().getString(strings[1]));
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[3]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		// Get the selected node.

		TreeNode selected = AppModel.getInstance().getCurrentItem();

		// The reload runs before the event fires, so listeners see the node in its reloaded state.
		selected.reload();
		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, selected));
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		// The key cycles through five values by index modulo 5. For example, index 3 uses 70 and
		// index 8 uses 8 % 5 = 3, also 70.
		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 38;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 32;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
