/*
 * Opens a ConfirmDialogAction editor over the main frame and, when edit reports acceptance, adds
 * the entry to AppContext and saves. The static block builds three strings through the two helpers
 * and then creates INSTANCE. The constructor uses names[0] as the action name, names[2] as the
 * small icon path and names[1] as the disabled icon path.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.ConfirmDialogAction;

import java.awt.event.ActionEvent;

public class ProfileDialogAction extends BaseAction
{
	public static final ProfileDialogAction INSTANCE;
	private static final String names[];

	public ProfileDialogAction()
	{
		super(names[0]);
		setSmallIconFromPath(names[2]);
		setDisabledIconFromPath(names[1]);
	}

	public void actionPerformed(ActionEvent ae)
	{
		logExecution();
		ConfirmDialogAction configEntry = new ConfirmDialogAction();
		// A false result from edit leaves the context unchanged.
		if(configEntry.edit(Application.getInstance().getFrame()))
		{
			AppContext.getInstance().addEntry(configEntry);
			AppContext.getInstance().save();
		}
	}

	
    /**
     * Returns the characters unchanged; all decoding happens in toString.
     */
    private static final char[] getStringChars(final String s)
    {
    	char [] tmp = s.toCharArray();
    	return tmp;
    }
    
    
    /**
     * XORs the array in place by index mod 5, so index 3 uses 0x4d, and returns the interned
     * string.
     */
    private static final String toString(final char[] tmp)
    {
    	for(int x = 0; x < tmp.length; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x24; break;
			case 1 : tmp[x] ^= 0x21; break;
			case 2 : tmp[x] ^= 0x18; break;
			case 3 : tmp[x] ^= 0x4d; break;
			default : tmp[x] ^= 0x3f; break;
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
		
		INSTANCE = new ProfileDialogAction();
	}
	

}
