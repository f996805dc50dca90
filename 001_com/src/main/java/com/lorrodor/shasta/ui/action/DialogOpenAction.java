/*
 * Shows a modal OptionGroup dialog for the active view. If showModal returns true, it tells
 * DocumentManager that the active session was updated. The dialog is created on first use, with
 * the application frame as its owner, and is kept in a static field so later runs reuse it.
 * isApplicable only requires an active view.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui6.OptionGroup;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public final class DialogOpenAction extends BaseAction
{
	public static DialogOpenAction INSTANCE = new DialogOpenAction();
	
	private static OptionGroup dialog;
	
	protected DialogOpenAction()
	{
		super(decode(""), 
				decode(""));
		// Tooltip text: the action name, a separator, then the accelerator keystroke as text.
		setShortDescription(getName4() + 
				decode("") + StringUtils2.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(decode(""));
		setDisabledIconFromPath(decode(""));
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// Returns early when the action is disabled, even if it is invoked directly.
		if (!isEnabled())
		{
			return;
		}
		
		if (DialogOpenAction.dialog == null)
		{
			DialogOpenAction.dialog = new OptionGroup(
					BaseApplication.getInstance().getFrame(), 
					true);
		}
		// Reloaded on every run so the reused dialog shows the current view.
		DialogOpenAction.dialog.load(getActiveView());
		// A false result ends the action without sending any update notification.
		if (!DialogOpenAction.dialog.showModal())
		{
			return;
		}
		DocumentManager.getInstance().
				notifyUpdated(getActiveSession());
	}

	@Override
	public boolean isApplicable()
	{
		return getActiveView() != null;
	}

	// Decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		// XORs each char with a key picked by index mod 5, then interns the result.
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 28;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 86;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
