/*
 * Lets the user pick a folder and registers it as a workspace entry. actionPerformed opens a
 * directory chooser at the session's backup directory and rejects a path the workspace manager
 * already holds. It creates the folder if it does not exist yet, then adds a FileEntry for it and
 * saves the workspace. The shared INSTANCE is built at the end of the static block, after the
 * string table is filled, because the constructor reads strings[0] to strings[2] for its name and
 * icons.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.command.BaseAction;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.workspace.FileEntry;
import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.dialog2.WorkspaceManager;

import java.awt.event.ActionEvent;
import java.io.File;

public class AddFolderAction extends BaseAction {
	public static final AddFolderAction INSTANCE;
	/**
	 * Filled by decodeString in the static block: index 0 is passed as the action name, 1 as the
	 * disabled icon resource and 2 as the small icon resource.
	 */
	private static final String[] strings;
	static {
		strings = new String[3];
		strings[0] = decodeString(stringToChars(""));
		strings[1] = decodeString(stringToChars(""));
		strings[2] = decodeString(stringToChars(""));
		INSTANCE = new AddFolderAction();
	}
	/**
	 * Declared after the static block, so it is initialized only after INSTANCE is constructed;
	 * the constructor does not read it, only actionPerformed does.
	 */
	private static final String title =
	    QResourceManager.getInstance().getString(decodeString(stringToChars("")));
	public AddFolderAction() {
		super(strings[0]);
		setSmallIconResource(strings[2]);
		setDisabledIconResource(strings[1]);
	}
	public void actionPerformed(ActionEvent ae) {
		recordExecution();
		FileChooser chooser = new DirectoryFileChooser(title);
		chooser.setCurrentDirectory(DocumentSession.getInstance().getBackupDirectory());
		int ret = chooser.showDialog(BaseApplication.getInstance().getFrame(), title);
		// 0 means the user approved a folder
		if (ret != 0) return;
		File file = chooser.getSelectedFile();
		// The uniqueness check uses the absolute path and runs before any folder is created, so a
		// duplicate choice changes neither the disk nor the workspace.
		if (!WorkspaceManager.getInstance().isNameUnique(file.getAbsolutePath())) {
		    Messages.showMessage(BaseApplication.getInstance().getFrame(), true);
		    return;
		}
  	  	if (!file.exists()) {
 	  	    file.mkdirs();
 	  	}
        FileEntry fileEntry = new FileEntry();
        fileEntry.setName(file.getName());
        fileEntry.setPath(file.getAbsolutePath());
    	// save comes after add2 so that the stored workspace includes the new entry.
    	WorkspaceManager.getInstance().add2(fileEntry);
        WorkspaceManager.getInstance().save();
	}
	/**
	 * Returns the characters of s, changing the only character when s has length one; strings of
	 * any other length pass through unchanged.
	 */
	private static char[] stringToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)((int)chars[0] ^ 0x35);
		}
		return chars;
	}
	/**
	 * Rewrites each character in place with a key that repeats every five positions, then returns
	 * the result as an interned String.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x25;
					break;
				case 1:
					chars[i] ^= 0x09;
					break;
				case 2:
					chars[i] ^= 0x04;
					break;
				case 3:
					chars[i] ^= 0x25;
					break;
				default:
					chars[i] ^= 0x35;
					break;
			}
		}
		return new String(chars).intern();
	}
}
