/*
 * Action applicable only when exactly one viewable FileItemNode is selected. beforeAction then
 * starts a ShowHistoryTask with two values: the folder found from the navigator's current node and
 * the selected item's slide count.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class UploadAction extends BaseAction {
	public static UploadAction INSTANCE;

	// SYMBOLIC CONSTANTS

	private static final String [] STRINGS = {
		decode(""),
		decode("")
	};
	
	static {
		// STRINGS is declared above this block, so static initialization fills it before the
		// constructor reads it.
		INSTANCE = new UploadAction();
	}

	public UploadAction() {
		super(STRINGS[0]);
		setShortDescription(QResourceManager.getInstance().getString(STRINGS[1]));
	}
	
	@Override
	public boolean isApplicable() {
		TreeNode item;
		
		if (!super.isApplicable()) {
			return false;
		}

		LinkedList selection = Navigator.getInstance().getSelection();
		if (selection == null || selection.size() != 1) {
			return false;
		}
		
		item = (TreeNode) selection.getFirst();
		// A node failing either test makes the action inapplicable, so the cast in beforeAction
		// only ever sees a FileItemNode.
		if (!item.isViewable() || !(item instanceof FileItemNode)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		beforeAction();
	}

	@Override
	public void beforeAction() {
		LinkedList selection;
		FileItemNode source;
		
		if (!isApplicable()) {
			return;
		}
		
		Navigator navigator = Navigator.getInstance();
		selection = navigator.getSelection();
		source = (FileItemNode) selection.getFirst();
		
		TreeNode parent = navigator.getCurrent();
		// If the current node is not a FileItemNode, no task starts and nothing is shown to the
		// user.
		if (parent instanceof FileItemNode) {
			FolderNode root = ((FileItemNode) parent).findFolder();
			new ShowHistoryTask(this, root, source.getSlideCount()).start();
		}
	}
	
	// XOR-DECODES AN EMBEDDED STRING
	private static String decode(String string) {
		char [] chars = string.toCharArray();
		int i, key;
		// Per-index XOR with a five-key cycle; index 5 wraps back to the first key, 114.
		for (i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 27;
				break;
			}
			chars [i] = (char) (chars [i] ^ key);
		}
		return new String(chars).intern();
	}
}
