/*
 * Opens a ConfigEntry editor over the main frame and, when edit reports acceptance, adds the entry
 * to AppContext and saves. The static block builds three strings through the helpers before
 * creating INSTANCE. The constructor takes names[2] as the action name, names[0] as the small icon
 * path and names[1] as the disabled icon path.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.ConfigEntry;

import java.awt.event.ActionEvent;

public class SettingsDialogAction extends BaseAction 
{
	public static final SettingsDialogAction INSTANCE;
	private static final String names[];

	public SettingsDialogAction()
	{
		super(names[2]);
		setSmallIconFromPath(names[0]);
		setDisabledIconFromPath(names[1]);
	}

	public void actionPerformed(ActionEvent ae)
	{
		logExecution();
		ConfigEntry configEntry = new ConfigEntry();
		// A false result from edit leaves the context unchanged.
		if(configEntry.edit(Application.getInstance().getFrame()))
		{
			AppContext.getInstance().addEntry(configEntry);
			AppContext.getInstance().save();
		}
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
		// The helpers are static methods, so calling them before their declarations is legal; only
		// static field order matters.
		tmp[x++] = toString(getStringChars(""));
		tmp[x++] = toString(getStringChars(""));		
		tmp[x++] = toString(getStringChars(""));		
		names = tmp;	
		
		INSTANCE = new SettingsDialogAction();
	}

    private static final char[] getStringChars(String s)
    {
    	char [] tmp = s.toCharArray();
    	return tmp;
    }
    
    
    /**
     * XORs the array in place by index mod 5, so index 2 uses 0x4e, and returns the interned
     * string.
     */
    private static final String toString(final char[] tmp)
    {
    	for(int x = 0; x < tmp.length; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x14; break;
			case 1 : tmp[x] ^= 0x02; break;
			case 2 : tmp[x] ^= 0x4e; break;
			case 3 : tmp[x] ^= 0x46; break;
			default : tmp[x] ^= 0x3c; break;
			}
    	}
    	String ret = new String(tmp).intern();
    	return ret;
    }
}
