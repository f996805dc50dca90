/*
 * Opens the stats URL of a selected StatsViewletItem in the browser. isApplicable requires the
 * AppModel selection to hold exactly one item, of that type. actionPerformed logs the call and
 * delegates to beforeAction, which checks again before reading the URL.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class OpenItemAction extends GuardedAction
{
	/**
	 * Built in the static block after label2, which the constructor passes to super as the action
	 * name.
	 */
	public final static OpenItemAction instance;
	private final static String label2;

	static
	{
		label2 = decode("");
		instance = new OpenItemAction();
	}

	protected OpenItemAction()
	{
		super(label2);
	}

	// decodes a string constant with a repeating five-value XOR key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean isApplicable()
	{
		if(!super.isApplicable())
			return false;
		LinkedList items = AppModel.getInstance().getItems();
		// Zero items, several items, or a null list all make the action not applicable.
		if(items != null && items.size() == 1)
		{
			TreeNode item = (TreeNode) items.getFirst();
			if(item instanceof StatsViewletItem)
				return true;
			else
				return false;
		}
		else
			return false;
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
		// Passing this check means the list holds exactly one element, so getFirst below cannot
		// fail on an empty list.
		if(!isApplicable())
			return;
		LinkedList items = AppModel.getInstance().getItems();
		TreeNode item = (TreeNode) items.getFirst();
		if(item instanceof StatsViewletItem)
		{
			StatsViewletItem linkItem = (StatsViewletItem) item;
			String url = linkItem.getStatsUrl();
			BrowserLauncher browserLauncher = BrowserLauncher.getInstance();
			browserLauncher.openUrl(url);
		}
	}

}
