/*
 * Opens the single selected item in the first way that applies: browsing it through ItemManager,
 * opening its file through DocumentController, opening its URL through UrlOpener, or falling back
 * to MoveAction. shouldBeEnabled and runOnEdt test the same conditions in the same order. The
 * action is therefore enabled exactly when runOnEdt has a path to take.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.UrlOpener;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.filetree.DatedItem;
import com.lorrodor.shasta.filetree.LinkItem;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.filetree.ScoredItem;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public class OpenAction extends GuardedAction {
    
	public static OpenAction INSTANCE;
    /**
     * This declaration comes before the static block, so menuKey is set before INSTANCE's
     * constructor passes it to super.
     */
    private static final String menuKey=decodeString("".toCharArray());

    static {
    	INSTANCE = new OpenAction();
    }

    public OpenAction() {
            super(menuKey);
    }

	@Override
    public boolean shouldBeEnabled() {
    	if(!super.shouldBeEnabled()) return false;
    	ItemManager um = ItemManager.getInstance();
		LinkedList <ListItem> l = um.getSelectedItems();
		// Any selection size other than one disables the action, even several openable items.
		if (l != null && l.size() == 1) {
			ListItem item = l.getFirst();
			if (item.isBrowsable())
				return true;
			if (isFileItem(item))
				return true;
			if (isLinkItem( item))
				return true;
			if (MoveAction.INSTANCE
					.shouldBeEnabled()) return true;

		} 
		return false;
    }

	private boolean isLinkItem(ListItem item) {
		return item instanceof LinkItem;
	}
	/**
	 * An item qualifies only if it is a DatedItem that passes three tests. A ScoredItem must
	 * report isOpenable, its file must not be missing from disk, and the format DocumentController
	 * finds for that file must be able to open it.
	 */
	protected boolean isFileItem( ListItem item) {
		if(!(item instanceof DatedItem)) return false;
		if(item instanceof ScoredItem){
			ScoredItem sItem = (ScoredItem) item;
			if(!sItem.isOpenable()) return false;
		}
		DatedItem datedItem= (DatedItem) item;
		File aff = datedItem.getFile();

		if (aff!=null && !aff.exists())return false;
		if (!DocumentController.getInstance().findFormat(
				aff).canOpen())
			return false;
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logDebug();
		runOnEdt();
	}

	@Override
	public void runOnEdt() {
		// The guard also ensures the list holds exactly one item before getFirst is called.
		if (!shouldBeEnabled())
			return;
		ItemManager um = ItemManager.getInstance();
		LinkedList<ListItem> l = um.getSelectedItems();
	
		ListItem item = l.getFirst();

		if (item.isBrowsable()) {
			ItemManager.getInstance().openItem(item);
			return;
		}

		if (isFileItem(item)) {
			DatedItem datedItem= (DatedItem) item;
			File file = datedItem.getFile();	
			DocumentController.getInstance().openFile(file);
			return;
		}
		if (isLinkItem( item)) {
			LinkItem linkItem= (LinkItem) item;
			String url = linkItem.getUrl();
			UrlOpener.getInstance().openUrl(url);
			return;
		}
		// As a last resort the item is handled by MoveAction, and only while MoveAction is itself
		// enabled.
		if(MoveAction.INSTANCE.shouldBeEnabled()){
					MoveAction.INSTANCE.runOnEdt();
				}
		
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] chars) {
		// Keys cycle by index mod 5 through 47, 34, 58, 85 and 58, so indexes 2 and 4 share a key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
