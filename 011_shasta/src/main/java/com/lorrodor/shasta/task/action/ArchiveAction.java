/*
 * A singleton Swing action that uploads the selected library files from their local copies into a
 * directory the user picks. isAvailable enables it only when every selected item is a locked file
 * node whose local file exists. execute checks this again, then scans the items: an item reported
 * as open is opened instead, and a missing local file is reported instead. Otherwise it shows a
 * reusable DirectoryPicker and, once the user accepts, starts an UploadFilesTask under the current
 * item's project ancestor.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;

public class ArchiveAction extends IdleGuardAction {

	static {
		// The strings array is filled before the instance is built because the constructor reads
		// strings[0] through strings[3]; swapping these steps would make the constructor index a
		// null array.
		String[] values = new String[4];
		values[0] = ArchiveAction.decodeString("");
		values[1] = ArchiveAction.decodeString("");
		values[2] = ArchiveAction.decodeString("");
		values[3] = ArchiveAction.decodeString("");
		ArchiveAction.strings = values;
		ArchiveAction.instance = new ArchiveAction();
	}

	private com.lorrodor.shasta.tables.DirectoryPicker chooser;
	public static ArchiveAction instance;

	private static String[] strings;


	protected ArchiveAction() {
		// The base class gets strings[2], and the visible label comes from looking up strings[3]
		// in ResourceManager, so it follows the loaded resources.
		super(strings[2]);

		this.setText(com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
				strings[3]));

		this.setIcon(strings[1]);
		this.setActionCommand(strings[0]);
	}


	@Override
	public boolean isAvailable() {
		int flowFlag = LoggerFactory.stopFlag;
		if (!super.isAvailable()) {
			return false;
		}

		java.util.LinkedList<? extends com.lorrodor.shasta.tables.item.LibraryNode> items = com.lorrodor.shasta.tables.Session.getInstance().getItems();
		// A null or empty selection disables the action.
		if (items == null || items.size() <= 0) {
			return false;
		}

		for (com.lorrodor.shasta.tables.item.LibraryNode item : items) {
			boolean isFileNode = item instanceof com.lorrodor.shasta.tables.item.FileNode;
			if (flowFlag != 0) {
				return isFileNode;
			}
			if (!isFileNode) {
				return false;
			}

			com.lorrodor.shasta.tables.item.FileNode fileNode = (com.lorrodor.shasta.tables.item.FileNode) item;
			// Each item must be a file, be locked, and have a local file that exists on disk; a
			// single failing item disables the whole action.
			if (!fileNode.isFile() || !fileNode.isLocked() || fileNode.getFile() == null || !fileNode.getFile().exists()) {
				return false;
			}
		}

		return true;
	}


	public void actionPerformed(ActionEvent event) {
		this.execute();
	}


	@Override
	public void execute() {
		int flowFlag = LoggerFactory.stopFlag;
		// Availability is checked again so that a stale enabled state cannot run the action on a
		// selection that has since changed.
		if (!this.isAvailable()) {
			return;
		}

		com.lorrodor.shasta.tables.Session session = com.lorrodor.shasta.tables.Session.getInstance();
		java.util.LinkedList<? extends com.lorrodor.shasta.tables.item.LibraryNode> items = session.getItems();

		if (items == null || items.isEmpty()) {
			return;
		}

		boolean accepted = false;
		boolean scanned = true;
		for (com.lorrodor.shasta.tables.item.LibraryNode o : items) {
			// This cast relies on isAvailable having required FileNode items.
			com.lorrodor.shasta.tables.item.FileNode child = (com.lorrodor.shasta.tables.item.FileNode) o;

			java.io.File localFile = child.getFile();
			boolean isOpen = com.lorrodor.shasta.tables.FileUtils.isOpen(localFile);
			if (flowFlag != 0) {
				accepted = isOpen;
				scanned = false;
				break;
			}
			// The first item that FileUtils reports as open is handed to openFile, and the action
			// ends with no dialog and no upload.
			if (isOpen) {
				com.lorrodor.shasta.tables.FileUtils.openFile(child.getFile());

				return;
			}

			// A missing local file is reported for that item, and the action ends before any
			// upload.
			if (!localFile.exists()) {
				com.lorrodor.shasta.tables.FileUtils.showMissing(localFile);

				return;
			}
		}

		if (scanned) {
			// The picker is created on first use and kept in the field, so later runs reuse the
			// same dialog.
			if (this.chooser == null) {
				java.awt.Frame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
				this.chooser = new com.lorrodor.shasta.tables.DirectoryPicker(frame, true);
			}

			accepted = this.chooser.showDialog();
		}
		if (!accepted) {
			return;
		}

		com.lorrodor.shasta.tables.item.LibraryNode currentItem = session.getCurrentItem();
		// An accepted dialog starts nothing unless the session's current item is a FileNode,
		// because the owner comes from its project ancestor.
		if (currentItem instanceof com.lorrodor.shasta.tables.item.FileNode) {
			com.lorrodor.shasta.tables.item.CentralFolderNode owner = ((com.lorrodor.shasta.tables.item.FileNode) currentItem).getProjectAncestor();

			// The task gets a shallow copy of the list, so later changes to the session's list do
			// not alter what is uploaded.
			java.util.LinkedList<com.lorrodor.shasta.tables.item.FileNode> uploading = (java.util.LinkedList<com.lorrodor.shasta.tables.item.FileNode>) items.clone();
			java.io.File baseDirectory = this.chooser.getSelectedDirectory();
			UploadFilesTask task = new UploadFilesTask(owner, uploading, baseDirectory);
			task.start();
		}
	}


	// Decodes an obfuscated string constant.
	private static String decodeString(String s) {
		// Each char is XORed with a key chosen by its index mod 5, so index 7 uses the key for 7 %
		// 5 = 2, which is 0x22. Running the result through again restores the input, and the
		// result is interned.
		char[] array = s.toCharArray();
		for (int i = 0, length = array.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				array[i] ^= 0x15;
				break;
			case 1:
				array[i] ^= 0x48;
				break;
			case 2:
				array[i] ^= 0x22;
				break;
			case 3:
				array[i] ^= 0x1a;
				break;
			default:
				array[i] ^= 0x7f;
			}
		}
		return new String(array).intern();
	}

}
