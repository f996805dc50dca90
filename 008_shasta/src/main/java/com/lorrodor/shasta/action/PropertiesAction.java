/*
 * Shows properties for the single open item, and the item's type decides which dialog appears.
 * isApplicable requires exactly one open item. beforeAction shows a ContentDialog for a RootNode;
 * for an ItemHolder it edits the held SettingItem and then updates its AppContext entry; for any
 * other node it shows an ItemDetailsDialog. The dialogs are shown modally and disposed once they
 * close.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.browser.ContentDialog;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.browser.ItemDetailsDialog;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.ItemHolder;
import com.lorrodor.shasta.explorer.RootNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.SettingItem;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

//------------------------------------------------------
// Its conditional action is based on the number of items of any type
// in the "open" list.

public class PropertiesAction
extends ConditionalAction
{
	public static PropertiesAction instance;

	/**
	 * Decoded before the instance is built, because the constructor passes it to the superclass as
	 * the action name.
	 */
	private static final String text;

	static
	{
		text = decode("");
		instance = new PropertiesAction();
	}

	public PropertiesAction()
	{
		super(text);
	}

	@Override
	public boolean isApplicable()
	{
		if(!super.isApplicable())
			return false;

		// Exactly one open item is required.

		LinkedList l = AppModel.getInstance().getItems();

		// A null list or any count other than one disables the action. For example, two open items
		// give size 2 and the result false.
		if(l == null || l.size() != 1)
			return false;

		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		beforeAction();
	}

	@Override
	public void beforeAction()
	{
		int level = ConditionalAction.level;

		// Only the superclass's conditions are tested here. getFirst below requires the list to be
		// non-null and non-empty.
		if(!super.isApplicable())
			return;

		// Get the open item.

		LinkedList l = AppModel.getInstance().getItems();
		TreeNode doc = (TreeNode)l.getFirst();

		// Root node: show the content dialog.

		if(doc instanceof RootNode)
		{
			ContentDialog dlg = new ContentDialog(AppConfig.getInstance().getFrame());

			dlg.showModal();
			dlg.dispose();
			// When level is zero, each type branch returns after its own work, so only one dialog
			// path runs per call.
			if(level == 0)return;
		}

		// Item holders: edit and register the held item.

		if(doc instanceof ItemHolder)
		{
			SettingItem ri = ((ItemHolder)doc).getItem();

			ri.edit(AppConfig.getInstance().getFrame());
			// Called after edit returns, so the context receives the item as it stands after
			// editing.
			AppContext.getInstance().updateEntry(ri);
			if(level == 0)return;
		}

		// Anything else.

		ItemDetailsDialog dlg = new ItemDetailsDialog(AppConfig.getInstance().getFrame(), true);

		dlg.showItem(doc);
		dlg.showModal();
		dlg.dispose();
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		// The key cycles through five values by index modulo 5. For example, index 2 uses 70.
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 84;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
