/*
 * Shows or edits the properties of the one selected item, choosing a dialog by its type. A
 * RootNode gets a PaddedDialog, an ItemWrapper gets its wrapped item's own editProperties, and
 * anything else gets an ItemInfoDialog. Edits made through a wrapper are pushed to RecentFileList
 * afterward.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.info.ItemInfoDialog;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.info.PaddedDialog;
import com.lorrodor.shasta.filetree.ItemWrapper;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.filetree.RootNode;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class PropertiesAction extends GuardedAction {
    
	public static PropertiesAction INSTANCE;
    /**
     * This declaration comes before the static block, so menuKey is set before INSTANCE's
     * constructor passes it to super.
     */
    private static final String menuKey=decodeString("".toCharArray());

    static {
    	INSTANCE = new PropertiesAction();
    }

    public PropertiesAction() {
            super(menuKey);
    }
@Override
    public boolean shouldBeEnabled() {
    	if(!super.shouldBeEnabled()) return false;
    	ItemManager um = ItemManager.getInstance();
		LinkedList <ListItem> l = um.getSelectedItems();

		// Enabled only when exactly one item is selected, whatever its type.
		if (l != null && l.size() == 1) return true;
		return false;
    }
	@Override
	public void actionPerformed(ActionEvent e) {
		logDebug();
		runOnEdt();
	}
	@Override
	public void runOnEdt() {		
		if (!super.shouldBeEnabled())
			return;
		ItemManager um = ItemManager.getInstance();
		LinkedList<ListItem> l = um.getSelectedItems();
		
	
		ListItem item = l.getFirst();
		// The RootNode test comes before the ItemWrapper test, so it takes precedence for an item
		// matching both.
		if (item instanceof RootNode) {
			PaddedDialog dialog = new PaddedDialog(Application.getInstance()
					.getMainFrame());
			dialog.showDialog();
			// The dialog is disposed as soon as showDialog returns, so each invocation builds a
			// fresh one.
			dialog.dispose();
			return;
		}
		if(item instanceof ItemWrapper){
		
			ItemWrapper wi = (ItemWrapper) item;
			NamedItem tb = wi.getItem();
			tb.editProperties(Application.getInstance()
					.getMainFrame());
			// The recent file entry is refreshed after editing so it reflects any changed
			// properties.
			RecentFileList.getInstance().updateEntry( tb);
			return;
		}
		ItemInfoDialog dialog = new ItemInfoDialog(Application.getInstance()
				.getMainFrame(), true);
		dialog.setItem(item);
		dialog.showDialog();
		dialog.dispose();		
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] chars) {
		// Keys cycle by index mod 5 through 115, 57, 34, 10 and 34, so indexes 2 and 4 share a
		// key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
