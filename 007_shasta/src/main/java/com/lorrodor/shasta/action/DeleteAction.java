package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction extends BaseAction {
	public static DeleteAction INSTANCE;
	private static final String TITLE;
	private static final String MESSAGE;
	
	// SYMBOLIC CONSTANTS
	
	private static final String [] STRINGS = {
		decode(toCharsOf("")),
		decode(toCharsOf("")),
		decode(toCharsOf("")),
		decode(toCharsOf(""))		
	};
	
	static {
		INSTANCE = new DeleteAction();
		TITLE = QResourceManager.getInstance().getString(decode(toCharsOf("")));
		MESSAGE = QResourceManager.getInstance().getString(decode(toCharsOf("")));
	}

	protected DeleteAction() {
		super(STRINGS[3]);
		setShortDescription(QResourceManager.getInstance().getString(STRINGS[1]));
		setSmallIconFromPath(STRINGS[2]);
		setDisabledIconFromPath(STRINGS[0]);
	}
	
	@Override
	public boolean isApplicable() {
		if (!super.isApplicable()) {
			return false;
		}
		
		LinkedList selection = Navigator.getInstance().getSelection();
		
		if (selection == null || selection.size() <= 0) {
			return false;
    	}
        
	    for  (Object object : selection) {
	    	if (!(object instanceof FileItemNode)) {
	    		return false;
	    	} else {
	    		FileItemNode item = (FileItemNode) object;
	    		if (!item.isViewable() || !item.isHidden()) {
	    			return false;
	    		}
	    	}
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
		TreeNode element;

		if (!isApplicable()) {
			return;
		}
		Navigator navigator = Navigator.getInstance();
		selection = navigator.getSelection();
		if (selection != null && selection.size() > 0) {
			int response = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), 
					MESSAGE, TITLE, JOptionPane.YES_NO_OPTION);
			if (response != JOptionPane.OK_OPTION) {
				return;
			}
			
			for (Object object : selection) {
				FileItemNode item = (FileItemNode) object;
				if (item.getFile().exists()) {
					File file = item.getFile();
					if (FileOps.isCurrentFile(file)) {
						FileOps.reportFileProblem(file);
						return;
					}
				}
			}
		
			// USE THE ROOT OF THE CURRENT ITEM AS THE CONTEXT
			
			element = navigator.getCurrent();
			if (element instanceof FileItemNode) {
				FolderNode root = ((FileItemNode) element).findFolder();
				new DeleteFilesTask(root, (LinkedList) selection.clone()).start();
			}
		}
	}
	
	private static char [] toCharsOf(String string) {
		char [] chars = string.toCharArray();
		if (chars.length == 1) {
			// SHORT STRINGS HAVE THEIR FIRST CHARACTER FLIPPED
			chars [0] ^= 1;
		}
		return chars;
	}
	
	private static String decode(char [] chars) {
		int i, key;
		for (i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = '\u0014';
				break;
			case 1:
				key = '\\';
				break;
			case 2:
				key = 'Y';
				break;
			case 3:
				key = 'w';
				break;
			default:
				key = '\u0001';
				break;
			}
			chars [i] = (char) (chars [i] ^ key);
		}
		return new String(chars).intern();
	}
}
