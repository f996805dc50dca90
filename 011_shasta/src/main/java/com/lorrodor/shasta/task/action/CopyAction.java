/*
 * A singleton Swing action that downloads the selected library files into a folder the user
 * chooses. isAvailable enables it only when every selected item is a file node that is not new.
 * execute opens a reusable DirectoryChooser that starts in the document manager's temp directory.
 * For each item whose title already names a file in the chosen folder, it asks whether to
 * overwrite, skip the item, or cancel everything. It then hands a copy of the remaining items to a
 * DownloadFilesTask under the current item's project ancestor.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;

public class CopyAction extends IdleGuardAction {

	static {
		// message and the strings array are set before the instance is created because the
		// constructor reads strings. title is assigned last and is only read later, in execute.
		String[] values = new String[4];
		message = CopyAction.decodeString(CopyAction.toCharBuffer(""));
		values[0] = CopyAction.decodeString(CopyAction.toCharBuffer(""));
		values[1] = CopyAction.decodeString(CopyAction.toCharBuffer(""));
		values[2] = CopyAction.decodeString(CopyAction.toCharBuffer(""));
		values[3] = CopyAction.decodeString(CopyAction.toCharBuffer(""));
		CopyAction.strings = values;
		CopyAction.instance = new CopyAction();
		title = com.lorrodor.shasta.resource.ResourceManager.getInstance()
				.getString(CopyAction.decodeString(CopyAction.toCharBuffer("")));
	}

	private static String[] strings;
	public static CopyAction instance;

	private static final String message;


	protected CopyAction() {
		// The base class gets strings[3]. The label is strings[0] looked up in ResourceManager,
		// the icon is strings[1] and the action command is strings[2].
		super(CopyAction.strings[3]);

		this.setText(com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(CopyAction.strings[0]));

		this.setIcon(CopyAction.strings[1]);
		this.setActionCommand(CopyAction.strings[2]);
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
			// Items that are not files, or files still marked new, disable the action, because a
			// new item has nothing stored yet to download.
			if (fileNode.isFile()) {
				if (fileNode.isNew()) {
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}


	/**
	 * Download the File
	 **/
	public void actionPerformed(ActionEvent event) {
		this.execute();
	}


	/**
	 * Download the File
	 **/
	@Override
	public void execute() {
		int flowFlag = LoggerFactory.stopFlag;
		// Checked again so that a stale enabled state cannot run the action on a selection that
		// has since changed.
		if (!this.isAvailable()) {
			return;
		}

		com.lorrodor.shasta.tables.Session session = com.lorrodor.shasta.tables.Session.getInstance();
		java.util.LinkedList<? extends com.lorrodor.shasta.tables.item.LibraryNode> items = session.getItems();

		if (items == null || items.isEmpty()) {
			return;
		}

		// The temp directory only sets where the chooser starts; the real target is whatever the
		// user selects.
		java.io.File toDirectory = com.lorrodor.shasta.document.DocumentManager.getInstance().getTempDir();

		// The chooser is created once and kept, so later runs reuse it. It is reset to the temp
		// directory each time.
		if (this.directoryChooser == null) {
			java.awt.Frame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
			this.directoryChooser = new com.lorrodor.shasta.tables.DirectoryChooser(frame, true);
		}

		this.directoryChooser.setDirectory(toDirectory);

		boolean accepted = this.directoryChooser.showDialog();
		if (!accepted) {
			return;
		}

		// From here on, toDirectory is the user's selection rather than the temp directory.
		toDirectory = this.directoryChooser.getSelectedFile();

		com.lorrodor.shasta.tables.item.LibraryNode currentItem = null;
		boolean interrupted = false;
		for (java.util.Iterator<? extends com.lorrodor.shasta.tables.item.LibraryNode> i = items.iterator(); i.hasNext(); ) {
			com.lorrodor.shasta.tables.item.FileNode child = (com.lorrodor.shasta.tables.item.FileNode) i.next();
			if (flowFlag != 0) {
				currentItem = child;
				interrupted = true;
				break;
			}
			// A clash is detected by the item's title alone: a title "a.txt" clashes if the chosen
			// folder already holds "a.txt".
			java.io.File f = new java.io.File(toDirectory, child.getTitle());
			if (f.exists()) {
				int maybe = javax.swing.JOptionPane.showConfirmDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(),
						com.lorrodor.shasta.resource.ResourceManager.getInstance().formatString(CopyAction.message, f.getAbsolutePath()), CopyAction.title, javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
				// Cancel aborts the whole download, including items that were already confirmed.
				if (maybe == javax.swing.JOptionPane.CANCEL_OPTION) {
					return;
				}
				// No removes the item through the iterator, which drops it from the list returned
				// by getItems. Closing the dialog returns CLOSED_OPTION, which matches neither
				// test, so the item stays and is overwritten, the same as Yes.
				if (maybe == javax.swing.JOptionPane.NO_OPTION) {
					i.remove();
				}
			}
		}

		if (!interrupted) {
			currentItem = session.getCurrentItem();
		}
		// The task only starts if the current item is a FileNode. If every item was removed, it
		// still starts, with an empty list.
		if (currentItem instanceof com.lorrodor.shasta.tables.item.FileNode) {
			com.lorrodor.shasta.tables.item.CentralFolderNode ancestor = ((com.lorrodor.shasta.tables.item.FileNode) currentItem).getProjectAncestor();

			// The copy is taken after any removals, so it holds only the items the user kept.
			java.util.LinkedList<com.lorrodor.shasta.tables.item.FileNode> downloadingItems = (java.util.LinkedList<com.lorrodor.shasta.tables.item.FileNode>) items.clone();

			DownloadFilesTask task = new DownloadFilesTask(ancestor, downloadingItems, toDirectory.getAbsolutePath());
			task.start();
		}
	}

	private static final String title;
	private com.lorrodor.shasta.tables.DirectoryChooser directoryChooser;

	private static char[] toCharBuffer(String s) {
		// A one-char input is XORed with 7 before decodeString. Since index 0 then applies 0x7c,
		// the net key for that char is 0x7b.
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] ^= 7;
		}
		return array;
	}


	private static String decodeString(char[] array) {
		// Each char is XORed with a key picked by its index mod 5; for example, index 6 uses 6 % 5
		// = 1, which is 0x6f. The array is changed in place, and the resulting string is interned.
		for (int i = 0, length = array.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				array[i] ^= 0x7c;
				break;
			case 1:
				array[i] ^= 0x6f;
				break;
			case 2:
				array[i] ^= 3;
				break;
			case 3:
				array[i] ^= 0x25;
				break;
			default:
				array[i] ^= 7;
			}
		}
		return new String(array).intern();
	}


}
