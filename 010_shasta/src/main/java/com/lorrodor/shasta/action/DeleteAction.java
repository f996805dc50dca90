/*
 * Removes the selected items after a Yes/No confirmation, choosing one of three removal paths by
 * what the selection holds. shouldBeEnabled accepts a selection that passes any of
 * isSingleRemovable, allFileNode2 or allDeletable. actionPerformed re-tests them in a fixed order,
 * allDeletable first, then isSingleRemovable, then allFileNode2, and the first match wins. The
 * dialog title and messages are looked up in QResourceManager once, in the static initializer, and
 * are shared by every instance.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.info.Event;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.filetree.DbNode;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FileNode2;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ItemWrapper;
import com.lorrodor.shasta.filetree.LazyNode;
import com.lorrodor.shasta.filetree.LinkItem;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.browser.item.TrackNode;
import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.view.OptionSetting;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction extends GuardedAction {

	public static final DeleteAction INSTANCE;
	private static final String dialogTitle;
	private static final String trackMessage;
	private static final String entryMessage;
	private static final String folderMessage;
	private static final String groupMessage;
	private static final String confirmMessage;
	private static final String[] labels;
	
    static {
        // labels is filled before INSTANCE is built because the constructor reads labels[0],
        // labels[1] and labels[2]. Swapping these steps would make the constructor index a null
        // array.
        String[] s = new String[3];
        s[0] = decodeString(decodeChars(""));
        s[1] = decodeString(decodeChars(""));
        s[2] = decodeString(decodeChars(""));
        labels = s;
        INSTANCE =new DeleteAction();
        // Each message below is a resource lookup whose key comes from decodeString.
        QResourceManager rm=com.lorrodor.shasta.resource.QResourceManager.getInstance();
        
        dialogTitle=rm.getString(decodeString(decodeChars("")));
        trackMessage=rm.getString(decodeString(decodeChars("")));
        entryMessage=rm.getString(decodeString(decodeChars("")));
        folderMessage=rm.getString(decodeString(decodeChars("")));
        groupMessage=rm.getString(decodeString(decodeChars("")));
        confirmMessage=rm.getString(decodeString(decodeChars("")));
    }

	public DeleteAction() {
		// labels[0] goes to the superclass constructor, labels[2] names the normal icon and
		// labels[1] the disabled one.
		super(labels[0]);
		setSmallIconByName(labels[2]);
		setDisabledIconByName(labels[1]);

	}

	@Override
	public boolean shouldBeEnabled() {
		 // The superclass check must pass first, and a null or empty selection then disables the
		 // action.
		 boolean ret=super.shouldBeEnabled();
		 if(!ret) return false;
		 
		LinkedList<ListItem> selected= ItemManager.getInstance().getSelectedItems();
		 if(selected==null|| selected.isEmpty())
			 return false;
		 if( isSingleRemovable(selected)|| allFileNode2( selected)
				 ||allDeletable(selected)
				 )
					 return true;
		 return false;
	}
	
	/**
	 * True only for a selection of exactly one ItemWrapper whose wrapped item is not an
	 * OptionSetting. A single non-wrapper item or two wrappers give false.
	 */
	public boolean isSingleRemovable(LinkedList<ListItem> selected){
		if (selected.size() == 1) {
			ListItem first = selected.getFirst();
			if (first instanceof ItemWrapper) {
			ItemWrapper wi = (ItemWrapper) first;
				
			if(wi.getItem() instanceof OptionSetting) return false;
				return true;
			}}
		return false;
	}
	
    /**
     * Returns true for an empty list, so callers reject empty selections before relying on it.
     */
    public boolean allFileNode2(LinkedList<ListItem> selected){
    	for (ListItem item: selected){
			boolean b = item instanceof FileNode2;
			if(!b) return false;
		}
    	return true;
    }

	private boolean allDeletable(LinkedList<ListItem> selected) {
		for (ListItem item : selected) {
			// The non-short-circuit | evaluates both instanceof tests. For a FileNode the value is
			// then replaced, so it counts only when it is a file and not checked out. A LinkItem
			// always counts, and any other type fails the whole selection.
			boolean ok = item instanceof FileNode | item instanceof LinkItem;
			if(item instanceof FileNode){
				
				FileNode node = (FileNode) item;
				ok=node.isFile();
				ok =ok&& !node.isCheckedOut();
			}
			if (!ok)
				return false;
		}
	
	return true;}

	@Override
	public void actionPerformed(ActionEvent e) {
		logDebug();
		// Re-checking means every branch below runs with a non-empty selection that matched at
		// least one path, so getFirst is safe.
		if (!shouldBeEnabled())
			return;
		 ItemManager um = ItemManager.getInstance();
		 LinkedList<ListItem> selected=um.getSelectedItems();
		if (allDeletable(selected)) {
			
			String string = confirmMessage;
			
			int n = JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(),
					string,dialogTitle, JOptionPane.YES_NO_OPTION);
			// showConfirmDialog returns 0 for Yes. No gives 1 and closing the dialog gives -1, and
			// both cancel.
			if (n != 0) return;
			
			ListItem item=um.getCurrentItem();
			// The removal is handed to a RemoveItemsTask, together with the root folder, only when
			// the current item is a LazyNode. Otherwise the method returns after the dialog.
			if(item instanceof LazyNode){
			FolderNode root=((LazyNode) item).getRootNode();
		
			// The task gets its own shallow copy of the selection rather than the list that
			// ItemManager returned.
			LinkedList<ListItem> l= (LinkedList<ListItem>) selected.clone();
			RemoveItemsTask removeTask=new RemoveItemsTask(root,l);
			removeTask.start();
			}
			return;
		}
		if (isSingleRemovable(selected)) {
			ListItem first = selected.getFirst();
			String message = null;
			// The message depends on the single item's type: FolderNode, DbNode or TrackNode,
			// tested in that order.
			if (first instanceof FolderNode)
				message = entryMessage;
			else if (first instanceof DbNode)
				message = folderMessage;
			else if (first instanceof TrackNode)
				message = trackMessage;
			int n = JOptionPane.showConfirmDialog(Application.getInstance()
					.getMainFrame(), message,
					dialogTitle, JOptionPane.YES_NO_OPTION);
			if (n != 0)
				return;
			ItemWrapper wi = (ItemWrapper) first;
			NamedItem tb = wi.getItem();
			// The wrapped item is dropped from the recent file list, and the list is saved before
			// listeners hear of the removal.
			RecentFileList.getInstance().removeEntry(tb);
		
			RecentFileList.getInstance().save();
			// event code 4: items removed
			ItemManager.getInstance().fireEvent(
					new Event(this, 4,
							wi));
			return;
		}
		
		if(allFileNode2(selected)){
			int n = JOptionPane.showConfirmDialog(Application.getInstance()
					.getMainFrame(), groupMessage,
					dialogTitle, JOptionPane.YES_NO_OPTION);
			if (n != 0)
				return;		
			// Each node's file is deleted recursively on disk before the node is detached from its
			// parent. A single event carrying the whole selection follows the loop.
			for(ListItem item: selected){
				FileNode2 node = (FileNode2) item;
				FileUtils.deleteRecursively(node.getFile());
				node.getParent().removeChild(node);
			}
			ItemManager.getInstance().fireEvent(
					new Event(this, 4,
							selected));
		}
	}

	// Decodes an obfuscated string constant.
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input is changed here, by XOR with 0x6e. Longer input passes
		// through unchanged to decodeString.
		if (chars.length == 1) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		// Each character is XORed with a key picked by its index mod 5, so indexes 0 and 5 both
		// use 41 and index 4 uses 110. The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
