package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.info.item.CollectionNode;
import com.lorrodor.shasta.info.item.FileNode;
import com.lorrodor.shasta.info.item.TreeItem;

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
		INSTANCE = new UploadAction();
	}

	public UploadAction() {
		super(STRINGS[0]);
		setShortDescription(QResourceManager.getInstance().getString(STRINGS[1]));
	}
	
	@Override
	public boolean isApplicable() {
		TreeItem item;
		
		if (!super.isApplicable()) {
			return false;
		}

		LinkedList selection = Navigator.getInstance().getSelection();
		if (selection == null || selection.size() != 1) {
			return false;
		}
		
		item = (TreeItem) selection.getFirst();
		if (!item.isLeaf() || !(item instanceof FileNode)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		execute();
	}

	@Override
	public void execute() {
		LinkedList selection;
		FileNode source;
		
		if (!isApplicable()) {
			return;
		}
		
		Navigator navigator = Navigator.getInstance();
		selection = navigator.getSelection();
		source = (FileNode) selection.getFirst();
		
		TreeItem parent = navigator.getCurrent();
		if (parent instanceof FileNode) {
			CollectionNode root = ((FileNode) parent).getRootEntity();
			new ShowHistoryTask(this, root, source.getWidth2()).start();
		}
	}
	
	// XOR-DECODES AN EMBEDDED STRING
	private static String decode(String string) {
		char [] chars = string.toCharArray();
		int i, key;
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
