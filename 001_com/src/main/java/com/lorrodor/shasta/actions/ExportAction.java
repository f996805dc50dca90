/*
 * Provides one shared action that copies the selected files into a directory the user picks. It is
 * enabled only when every selected node is a FileNode that is a file and is not checked out. On
 * execution it checks this again and opens a reusable directory chooser that starts at the user's
 * document directory. For each target name that already exists it asks the user: declined files
 * are dropped from the list, and Cancel stops the export. A download task then starts with a copy
 * of the remaining files, rooted at the current node's enclosing root.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.DirectoryChooser;
import com.lorrodor.shasta.browser.Navigator;
import com.lorrodor.shasta.browser.model.FileNode;
import com.lorrodor.shasta.browser.model.Node;
import com.lorrodor.shasta.browser.model.RootNode;
import com.lorrodor.shasta.gui.AppContext;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.UserSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Exports the selected documents to a chosen local directory.
 */
public final class ExportAction extends BaseAction {

	public static ExportAction instance;

	/**
	 * Title for the overwrite prompts, looked up through the resource manager once during class
	 * initialisation.
	 */
	private static final String dialogTitle;

	/**
	 * Resource key for the overwrite prompt; it is formatted with the target file's absolute path.
	 */
	private static final String overwritePromptKey;

	private DirectoryChooser chooser;

	private static final String[] STRINGS;

	static {
		String[] strings = new String[4];
		overwritePromptKey = decodeString(decodeChars(""));
		strings[0] = decodeString(decodeChars(""));
		strings[1] = decodeString(decodeChars(""));
		strings[2] = decodeString(decodeChars(""));
		strings[3] = decodeString(decodeChars(""));
		STRINGS = strings;
		// The instance is created after STRINGS is filled because the constructor reads it;
		// dialogTitle is resolved after that.
		instance = new ExportAction();
		dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	}

	protected ExportAction() {
		super(STRINGS[0]);
		setLabel(QResourceManager.getInstance().getString(STRINGS[2]));
		setIconKey(STRINGS[1]);
		setHintKey(STRINGS[3]);
	}

	@Override
	public boolean canExecute() {
		if (!super.canExecute()) {
			return false;
		} else {
			Navigator nav = Navigator.getInstance();
			LinkedList selection = nav.getSelection();
			// A null or empty selection disables the action, and the first node that fails a check
			// returns false.
			if (selection == null || selection.size() <= 0) {
				return false;
			} else {
				Iterator itr = selection.iterator();
				while (itr.hasNext()) {
					Node node = (Node) itr.next();
					if (!(node instanceof FileNode)) {
						return false;
					}
					FileNode file = (FileNode) node;
					if (!file.isFile()) {
						return false;
					}
					// Checked-out files are refused, so every selected node must be a plain file
					// that is not checked out.
					if (file.isCheckedOut()) {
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

	@Override
	public void execute() {
		if (canExecute()) {
			Navigator nav = Navigator.getInstance();
			LinkedList selection = nav.getSelection();
			if (selection == null || selection.isEmpty()) {
				return;
			}

			File initialDir = UserSettings.getInstance().getDocumentDirectory();

			if (chooser == null) {
				chooser = new DirectoryChooser(AppContext.getInstance().getFrame(), true);
			}
			// The chooser is reset to the document directory on every run, so a directory picked
			// earlier is not kept as the starting point.
			chooser.setFile(initialDir);
			// Any result that makes showDialog false ends the export with nothing started.
			if (!chooser.showDialog()) {
				return;
			}

			File dir = chooser.getFile();
			Iterator itr = selection.iterator();
			while (itr.hasNext()) {
				Node node = (FileNode) itr.next();
				FileNode file = (FileNode) node;
				// Each target is the chosen directory joined with the node's name; for example,
				// directory D and name a.txt give D/a.txt.
				File outFile = new File(dir, file.getName());
				if (outFile.exists()) {
					String message = QResourceManager.getInstance().getFormattedString(overwritePromptKey, outFile.getAbsolutePath());
					int option = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), message, dialogTitle, JOptionPane.YES_NO_CANCEL_OPTION);
					// Cancel abandons the whole export, including files already accepted. Yes
					// leaves the file in the selection. Closing the dialog returns neither value,
					// so that file stays as well.
					if (option == JOptionPane.CANCEL_OPTION) {
						return;
					} else if (option == JOptionPane.NO_OPTION) {
						// Files the user chose not to overwrite are left out of the export
						itr.remove();
					}
				}
			}

			Node node = nav.getCurrent();
			// The download root comes from the current node. If the current node is not a
			// FileNode, no download starts.
			if (node instanceof FileNode) {
				FileNode file = (FileNode) node;
				RootNode root = file.getEnclosingRoot();
				new DownloadTask(root, (LinkedList) selection.clone(), dir.getAbsolutePath()).start();
			}
		}
	}

	/**
	 * A one-character input gets an extra XOR with 0x61 before decodeString; longer inputs pass
	 * through unchanged. The array is changed in place and returned.
	 */
	private static char[] decodeChars(String input) {
		char[] array = input.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x61;
		}
		return array;
	}

	private static String decodeString(char[] encodedChars) {
		// Applies a repeating five-value XOR mask, chosen by index modulo 5, to the array in
		// place, then interns the resulting string.
		for (int i = 0, len = encodedChars.length; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 97;
					break;
			}
			encodedChars[i] = (char) (encodedChars[i] ^ mask);
		}
		return new String(encodedChars).intern();
	}
}
