/*
 * Moves the selection to the page before the current settings page in the active session.
 * isApplicable allows this only while editing is enabled, the sound manager is not switching, and
 * such a previous page exists. actionPerformed logs the call and then hands off to beforeAction,
 * which does the selecting.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.sound.SoundManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public final class ComponentActivateAction extends BaseAction
{
	/**
	 * Shared instance. The constructor is private, so this field is the only way to get the
	 * action.
	 */
	public static ComponentActivateAction INSTANCE = new ComponentActivateAction();
	
	private ComponentActivateAction()
	{
		super(decode(""), 
				decode(""));
		setSmallIconFromPath(decode(""));
		setDisabledIconFromPath(decode(""));
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		beforeAction();
	}

	@Override
	public void beforeAction()
	{
		// A null result from previousSelectable leaves the current selection as it is.
		Page component = getActiveSession().
				previousSelectable(getCurrentSettings());
		if (component != null)
		{
			SelectionModel.getInstance().select(
					this, component);
		}
	}

	@Override
	public boolean isApplicable()
	{
		if (isEditingEnabled() &&
			!SoundManager.getInstance().isSwitching())
		{
			Page component = getCurrentSettings();
			// The null check on the settings page stops a null from being passed to
			// previousSelectable.
			return component != null && getActiveSession().
					previousSelectable(component) != null;
		}
		return false;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		// XORs each char with a key picked by index mod 5, so the key pattern repeats every five
		// characters. The result is interned so that equal strings share one instance.
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 51;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 87;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
