/*
 * Provides one shared action for a selection made up only of file nodes that pass the viewable and
 * hidden checks and whose local files exist. Each file is then checked again: it must not be the
 * current file and must still exist. Next a modal note dialog is shown. If the user accepts, a
 * copy of the selection and the entered text go to an upload task rooted at the current node's
 * folder. isApplicable controls both enabling and execute, and the dialog is built once and
 * reused.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.browser.FileOps;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.TextNoteDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Enabled when every selected item is a file checked out by this user whose
 * checked out copy exists; checks the local copies, asks for confirmation and
 * then starts an upload task for the selection.
 */
public final class DeleteAction2 extends BaseAction {

	public static DeleteAction2 instance;

	/**
	 * Built on the first run that passes the per-file checks, then reused on every later run.
	 */
	private TextNoteDialog progressDialog;

	private static final String[] STRINGS;

	static {
		String[] strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		STRINGS = strings;
		// The instance is created only after STRINGS is filled, since the constructor reads it.
		instance = new DeleteAction2();
	}

	protected DeleteAction2() {
		super(STRINGS[0]);
		setName(QResourceManager.getInstance().getString(STRINGS[3]));
		setSmallIconFromPath(STRINGS[2]);
		setDisabledIconFromPath(STRINGS[1]);
	}

	@Override
	public boolean isApplicable() {
		if (!super.isApplicable()) {
			return false;
		} else {
			Navigator nav = Navigator.getInstance();
			LinkedList selection = nav.getSelection();
			// A null or empty selection disables the action. Otherwise every node must pass all
			// checks, and the first node that fails ends the loop with false.
			if (selection == null || selection.size() <= 0) {
				return false;
			} else {
				Iterator itr = selection.iterator();
				while (itr.hasNext()) {
					TreeNode node = (TreeNode) itr.next();
					if (!(node instanceof FileItemNode)) {
						return false;
					}
					FileItemNode file = (FileItemNode) node;
					if (!file.isViewable()) {
						return false;
					}
					// The test requires isHidden to be true, so a file that is not hidden disables
					// the action.
					if (!file.isHidden()) {
						return false;
					}
					if (file.getFile() == null) {
						return false;
					}
					if (!file.getFile().exists()) {
						return false;
					}
				}
				return true;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		beforeAction();
		execute();
	}

	public void execute() {
		// Checking applicability again means a direct call to execute does nothing when the
		// selection no longer qualifies.
		if (isApplicable()) {
			Navigator nav = Navigator.getInstance();

			LinkedList selection = nav.getSelection();
			if (selection == null || selection.isEmpty()) {
				return;
			}

			Iterator itr = selection.iterator();
			while (itr.hasNext()) {
				// The cast holds because isApplicable has just accepted every node as a
				// FileItemNode.
				FileItemNode file = (FileItemNode) itr.next();
				File checkedOutFile = file.getFile();
				boolean isCurrentFile = FileOps.isCurrentFile(checkedOutFile);
				// The first file that is the current file, or that no longer exists, shows its
				// error and ends the whole action, so no part of the selection is uploaded.
				if (isCurrentFile) {
					FileOps.showCopyError(file.getFile());
					return;
				}

				if (!checkedOutFile.exists()) {
					FileOps.showDeleteError(checkedOutFile);
					return;
				}
			}

			if (progressDialog == null) {
				progressDialog = new TextNoteDialog(BaseApplication.getInstance().getFrame(), true);
			}
			// A false result from the modal dialog ends the run before any task starts.
			if (!progressDialog.showModal()) {
				return;
			}

			TreeNode node = nav.getCurrent();
			// The upload root comes from the current node, not from the selection. If the current
			// node is not a file item, nothing is uploaded.
			if (node instanceof FileItemNode) {
				FileItemNode file = (FileItemNode) node;
				FolderNode root = file.findFolder();
				// A shallow clone is passed, so later changes to the navigator's selection list do
				// not reach the running task.
				new UploadFilesTask(root, (LinkedList) selection.clone(), progressDialog.getText()).start();
			}
		}
	}

	/**
	 * Restores an obfuscated string literal.
	 */
	private static String decode(String encoded) {
		// Uses the same five-position XOR scheme as the other actions with its own mask values;
		// index 5 reuses the mask of index 0.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 100;
					break;
				default:
					mask = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
