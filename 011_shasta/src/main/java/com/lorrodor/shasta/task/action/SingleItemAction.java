/*
 * A singleton Swing action that opens the history of one selected library file. isAvailable
 * enables it only when the selection holds exactly one item, and that item is a file node. execute
 * takes that item and the project ancestor of the session's current item, then starts a
 * ShowHistoryTask, passing this action, the ancestor and the value from the item's getWidth2.
 */
package com.lorrodor.shasta.task.action;

import java.awt.event.ActionEvent;

public class SingleItemAction extends IdleGuardAction {

	static {
		// Both strings are set before the instance is created, because the constructor reads them.
		String[] values = new String[2];
		values[0] = SingleItemAction.decodeString("");
		values[1] = SingleItemAction.decodeString("");
		SingleItemAction.strings = values;
		SingleItemAction.instance = new SingleItemAction();
	}
	private static String[] strings;

	public static SingleItemAction instance;


	public SingleItemAction() {
		// The base class gets strings[0] and the label is strings[1] looked up in ResourceManager.
		// No icon or action command is set here.
		super(SingleItemAction.strings[0]);

		this.setText(com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(SingleItemAction.strings[1]));
	}


	@Override
	public boolean isAvailable() {
		if (!super.isAvailable()) {
			return false;
		}

		java.util.LinkedList<? extends com.lorrodor.shasta.tables.item.LibraryNode> items = com.lorrodor.shasta.tables.Session.getInstance().getItems();
		// Zero items, several items, or a null list all disable the action.
		if (items == null || items.size() != 1) {
			return false;
		}

		com.lorrodor.shasta.tables.item.LibraryNode item = items.getFirst();
		if (item.isFile() && item instanceof com.lorrodor.shasta.tables.item.FileNode) {
			return true;
		}
		return false;
	}


	public void actionPerformed(ActionEvent event) {
		this.execute();
	}


	@Override
	public void execute() {
		// Checked again so that a stale enabled state cannot run with a selection other than one
		// file node.
		if (!this.isAvailable()) {
			return;
		}

		com.lorrodor.shasta.tables.Session session = com.lorrodor.shasta.tables.Session.getInstance();
		// getFirst is safe here because availability required exactly one FileNode.
		com.lorrodor.shasta.tables.item.FileNode child = (com.lorrodor.shasta.tables.item.FileNode) session.getItems().getFirst();

		com.lorrodor.shasta.tables.item.LibraryNode currentItem = session.getCurrentItem();
		// If the current item is not a FileNode, no task starts, because the history needs its
		// project ancestor.
		if (currentItem instanceof com.lorrodor.shasta.tables.item.FileNode) {
			com.lorrodor.shasta.tables.item.CentralFolderNode ancestor = ((com.lorrodor.shasta.tables.item.FileNode) currentItem).getProjectAncestor();

			int attachmentID = child.getWidth2();
			ShowHistoryTask showLogTask = new ShowHistoryTask(this, ancestor, attachmentID);
			showLogTask.start();
		}
	}


	// Decodes an obfuscated string constant.
	private static String decodeString(String s) {
		// Each char is XORed with a key picked by its index mod 5; for example, index 4 uses 0x2b.
		// The result is interned.
		char[] array = s.toCharArray();
		for (int i = 0, length = array.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				array[i] ^= 0x13;
				break;
			case 1:
				array[i] ^= 0x77;
				break;
			case 2:
				array[i] ^= 0x76;
				break;
			case 3:
				array[i] ^= 0x4c;
				break;
			default:
				array[i] ^= 0x2b;
			}
		}
		return new String(array).intern();
	}

}
