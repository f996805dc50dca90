/*
 * Toggles a boolean system property whose key is NAMES[2]. An unset property is read with a
 * default of true. The toolbar shows the action as a selectable item whose initial state follows
 * the current property value. Each invocation writes the opposite of the value currently read.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.event.ActionEvent;

public class ToggleSettingAction extends BaseAction 
{
	public static ToggleSettingAction instance;
	
	private static final String[] NAMES;

	static
	{
		String[] names = new String[6];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		names[3] = decode("");
		names[4] = decode("");
		names[5] = decode("");
		NAMES = names;
		instance = new ToggleSettingAction();
	}

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(String value)
	{
		// Each character is XORed with a key picked by its position modulo 5, so the keys repeat
		// every five characters.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 34;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private ToggleSettingAction()
	{
		// The name and the short description both come from NAMES[4]. Entries 0, 1 and 2 are used
		// for the property, and 3 and 5 for the icons.
		setName(NAMES[4]);
		setShortDescription(NAMES[4]);
		setSmallIconFromPath(NAMES[5]);
		setDisabledIconFromPath(NAMES[3]);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) 
	{
		logExecution();

		if (!isApplicable())
			return;
		
		// Reads the current value and stores its opposite, so two calls return the property to its
		// earlier state.
		setPreference(!isPreferenceEnabled());
	}
	
	@Override
	public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
	
	public boolean isPreferenceEnabled()
	{
		// true is passed as the default for when the property is unset.
		return QSystemUtilities.getBooleanProperty(NAMES[2], true);
	}
	
	public void setPreference(boolean b)
	{
		// true is stored as the string NAMES[0] and false as NAMES[1]. Toggling works only if
		// isPreferenceEnabled reads those two strings back as true and false.
		System.setProperty(NAMES[2], b ? NAMES[0] : NAMES[1]); 
	}

	@Override
	public boolean isSelectedByDefault()
	{
		return isPreferenceEnabled();
	}
	
	@Override
	public boolean isApplicable() 
	{
		// As defined here this always returns true, so the guard in actionPerformed never stops
		// the toggle.
		return true;
	}
	
}
