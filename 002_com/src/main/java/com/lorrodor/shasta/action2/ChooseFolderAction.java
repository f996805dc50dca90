/*
 * Lets the user pick a directory and records it as a folder setting in the shared application
 * context. The static block builds three label and icon strings and the dialog title through the
 * two private char helpers, then creates the single INSTANCE. When the user approves the dialog,
 * the chosen directory is created if it is absent. It is then wrapped in a FileSettingItem holding
 * its name and absolute path, added to AppContext and saved at once.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class ChooseFolderAction extends BaseAction
{
	public static final ChooseFolderAction INSTANCE;
	private static final String title;
	private static final String names[];

	public ChooseFolderAction()
	{
		super(names[1]);
		setSmallIconFromPath(names[0]);
		setDisabledIconFromPath(names[2]);
	}

	public void actionPerformed(ActionEvent ae)
	{
		logExecution();
		DirectoryChooser dialog = new DirectoryChooser(title);
		// The chooser opens in the document manager's temp directory.
		dialog.setCurrentDirectory(DocumentManager.getInstance().getTempDir());

		int option = dialog.showDialog(Application.getInstance().getFrame(), title);

		if(option == JFileChooser.APPROVE_OPTION)
		{
			File file = dialog.getSelectedFile();
			// A typed path that does not exist yet is created, together with any missing parents,
			// before it is stored.
			if(!file.exists())
				file.mkdirs();

			FileSettingItem folder = new FileSettingItem();
			folder.setName(file.getName());
			folder.setPath(file.getAbsolutePath());
			AppContext.getInstance().addEntry(folder);
			AppContext.getInstance().save();
		}
	}

	
    /**
     * Only a one-character string has its char XORed with 0x3b here; longer strings pass through
     * unchanged to toString.
     */
    private static final char[] getStringChars(String s)
    {
    	char [] tmp = s.toCharArray();
    	if(tmp.length == 1)
    		tmp[0] ^= 0x3b;
    	return tmp;
    }
    
    
    /**
     * XORs the array in place with a key picked by index mod 5, so index 7 uses 0x4a. It then
     * returns the interned result, which also leaves the caller's array altered.
     */
    private static final String toString(final char[] tmp)
    {
    	for(int x = 0; x < tmp.length; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x5c; break;
			case 1 : tmp[x] ^= 0x2d; break;
			case 2 : tmp[x] ^= 0x4a; break;
			case 3 : tmp[x] ^= 0x1f; break;
			default : tmp[x] ^= 0x3b; break;
			}
    	}
    	String ret = new String(tmp).intern();
    	return ret;
    }
	
	
	
	static 
	{
		String tmp[] =
		{
			"",
			"",
			""
		};
		
		int x=0;
		tmp[x++] = toString(getStringChars(""));
		tmp[x++] = toString(getStringChars(""));		
		tmp[x++] = toString(getStringChars(""));		
		names = tmp;	
		
		// names must be assigned before this line because the constructor reads it; title is still
		// null while the constructor runs.
		INSTANCE = new ChooseFolderAction();
		
		title = QResourceManager.getInstance().getString(toString(getStringChars("")));
	}
}
