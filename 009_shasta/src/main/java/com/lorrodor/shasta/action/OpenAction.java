/*
 * isEnabled and execute test the same four cases in the same priority order. An expandable item
 * becomes current, an openable local file goes to the document manager, and a stat item's URL
 * opens in the browser. Otherwise the fallback action runs. Both methods require exactly one
 * selected item while the application is idle.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui4.SelectionManager;
import com.lorrodor.shasta.browse.FileItemDetails;
import com.lorrodor.shasta.browse.ItemDetails;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.StatInfoItem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

/**
 * Opens the single selected item: expands it, opens its file, or launches
 * its URL.
 */
public class OpenAction extends EnabledWhenIdleAction
{
	public static OpenAction instance;
	
	private static String label = decodeString("");

	public OpenAction()
	{
		super(label);
	}

	@Override
	public boolean isEnabled()
	{
		if (!super.isEnabled()) return false;

		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> selectedItems = selMgr.getSelectedItems();
		if ((selectedItems == null) || (selectedItems.size() != 1)) return false;

		LibraryItem libItem = selectedItems.getFirst();

		// The order matches execute. For example, an item that is both expandable and an openable
		// file is only expanded.
		if (libItem.isExpandable()) return true;
		if (canOpenFile(libItem)) return true;
		if (isKeyItem(libItem)) return true;
		// When none of the item's own cases apply, the action stays enabled if the fallback can
		// run.
		if (FallbackOpenAction.instance.isEnabled()) return true;

		return false;
	}

	private boolean isKeyItem(LibraryItem item)
	{
		return (item instanceof StatInfoItem);
	}

	/**
	 * The item must carry file details; if it also reports cache state, it must be cached.
	 */
	protected boolean canOpenFile(LibraryItem item)
	{
		if (!(item instanceof FileItemDetails)) return false;

		if (item instanceof ItemDetails)
			if (!((ItemDetails)item).isCached()) return false;

		FileItemDetails details = (FileItemDetails)item;

		File file = details.getFile();
		// A missing file disqualifies the item. A null file skips the existence check and goes
		// straight to the handler lookup.
		if (file != null)
			if (!file.exists()) return false;

		DocumentManager fileMgr = DocumentManager.getInstance();

		// The file counts as openable only if the handler the document manager finds for it is
		// visible.
		return fileMgr.findHandler(file).isVisible();
	}

	public void actionPerformed(ActionEvent e)
	{
		execute();
	}
	
	public void execute()
	{
		// Uses the full isEnabled check, so the selection is known to hold exactly one item before
		// getFirst.
		if (!isEnabled()) return;

		SelectionManager selMgr = SelectionManager.getInstance();
		LinkedList<LibraryItem> selectedItems = selMgr.getSelectedItems();

		LibraryItem selectedItem = selectedItems.getFirst();
		if (selectedItem.isExpandable())
		{
			selMgr.setCurrent(selectedItem);
			// With stopFlag at 0 each branch ends the method, so only the first matching case
			// runs.
			if ((LoggerFactory.stopFlag == 0)) return;
		}

		if (canOpenFile(selectedItem))
		{
			FileItemDetails filedItemDetails = (FileItemDetails)selectedItem;
			File file = filedItemDetails.getFile();
			DocumentManager fileMgr = DocumentManager.getInstance();
			fileMgr.openFile(file);
			if ((LoggerFactory.stopFlag == 0)) return;
		}

		if (isKeyItem(selectedItem))
		{
			StatInfoItem statInfoItem = (StatInfoItem)selectedItem;
			String url = statInfoItem.getViewletUrl();
			BrowserLauncher bl = BrowserLauncher.getInstance();
			bl.openUrl(url);
			if ((LoggerFactory.stopFlag == 0)) return;
		}

		// Checked again because the fallback's own state decides whether it runs.
		if (FallbackOpenAction.instance.isEnabled())
			FallbackOpenAction.instance.execute();
	}

	/*
	 * Decodes an XOR-obfuscated string constant.
	 */
	private static String decodeString(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0, ln = cs.length; i < ln; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 0x78;
					break;
				case 1:
					mask = 0x11;
					break;
				case 2:
					mask = 0x7c;
					break;
				case 3:
					mask = 0x7d;
					break;
				default:
					mask = 0x3e;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	/**
	 * Comes after label's initializer, so the constructor receives the initialized label.
	 */
	static
	{
		instance = new OpenAction();
	}

}
