/*
 * Asks the user for a directory, starting in DocumentManager's temp directory, and registers it in
 * ProjectList as a FileItem. The directory is created on disk first if it does not exist. The
 * chosen path must be accepted by ProjectList.isNameAvailable, or an info message is shown and
 * nothing is added.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.ui7.FileItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.dialog2.Messages;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public final class NewFolderAction extends BaseAction {
	
	//string constants
	
	private final static String[] strings;
	
	static {
		// This block runs before the instance below is created, because the constructor reads all
		// three entries.
		strings = new String[3];
		
		{
			char[] buf = toCharArrayXor("");
			strings[0] = xorToString(buf);
		}
		
		{
			char[] buf = toCharArrayXor("");
			strings[1] = xorToString(buf);
		}
		
		{
			char[] buf = toCharArrayXor("");
			strings[2] = xorToString(buf);
		}
	}
	
	public static final NewFolderAction instance = new NewFolderAction();
	
	/**
	 * folderTitle is used both to create the chooser and as the text passed to showDialog.
	 */
	private static final String folderTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
	
	public NewFolderAction() {
		super(strings[2]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		PersistentFileChooser chooser = DirectoryFileChooser.create(folderTitle);
		chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
		
		int returnVal;
		returnVal = chooser.showDialog(BaseApplication.getInstance().getFrame(), folderTitle);		
		
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			
			File dir = chooser.getSelectedFile();
						
			// The check uses the absolute path, so the same directory reached through different
			// relative paths is checked once.
			if(!ProjectList.getInstance().isNameAvailable(dir.getAbsolutePath())) {
				Messages.showInfo(BaseApplication.getInstance().getFrame());
				return;
			}
			
			// mkdirs also creates any missing parent directories.
			if(!dir.exists())
				dir.mkdirs();
			
			// The item takes the last path segment as its name and the absolute path as its path,
			// and the list is saved right after adding it.
			FileItem item = new FileItem();
			item.setName(dir.getName());
			item.setPath(dir.getAbsolutePath());
			ProjectList.getInstance().addItem(item);
			ProjectList.getInstance().save();
		}
	}

	/**
	 * Only a one-character input is XORed with 0x4 here. With key 0x33 at position 0 in
	 * xorToString, the net key is 0x37.
	 */
	private static char[] toCharArrayXor(String s){
		char[] buf = s.toCharArray();
		if(buf.length == 1)
			buf[0] = (char)(buf[0] ^ 0x4);
		return buf;
	}

	/**
	 * Each character is XORed with a key by position mod 5, cycling 0x33, 0x42, 0x7c, 0x79, 0x4.
	 * The array passed in is overwritten in place, and the result is interned.
	 */
	private static String xorToString(char[] buf){
		while(true){
			char[] outbuf = buf;
			char[] inbuf = outbuf;
			int l = inbuf.length;

			for(int i=0; i<l; i++){
				char c = inbuf[i];
				switch (i % 5){
					case 0:
						c = (char)(c ^ 0x33);
						break;
					case 1:
						c = (char)(c ^ 0x42);
						break;
					case 2:
						c = (char)(c ^ 0x7c);
						break;
					case 3:
						c = (char)(c ^ 0x79);
						break;
					case 4:
						c = (char)(c ^ 0x4);
						break;
				}
				outbuf[i] = c;
			}
			return new String(outbuf).intern();
		}
	}	
	
}
