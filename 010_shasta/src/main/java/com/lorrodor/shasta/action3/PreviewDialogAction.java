/*
 * Opens a modal FindReplaceDialog over the application frame when editing is enabled. It remembers
 * where the dialog was when it closed, so the next opening reappears in the same place. The shared
 * instance is built in the static initializer after its label and icon strings.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.FindReplaceDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PreviewDialogAction extends BaseAction
{
	/**
	 * Where the dialog was when last closed; it stays null until the first run, which leaves
	 * placement to the dialog.
	 */
	private Point lastLocation;

	public static PreviewDialogAction instance;

	private final static String[] strings17;

	public PreviewDialogAction()
	{
		super(strings17[0], strings17[1]);
		setSmallIconFromPath(strings17[2]);
		setDisabledIconFromPath(strings17[3]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		// Guards against being invoked while not applicable.
		if (!isApplicable())
			return;
		FindReplaceDialog rep = new FindReplaceDialog(Application.getInstance().getFrame());
		if (lastLocation != null)
			rep.setLocation(lastLocation);
		rep.showModal();
		// The location is read before dispose, so it is kept for the next dialog.
		lastLocation = rep.getLocation();
		rep.dispose();
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}

	static
	{
		final String[] strings_temp = new String[4];
		strings_temp[0] = xorDecode(toXorChars(""));
		strings_temp[1] = xorDecode(toXorChars(""));
		strings_temp[2] = xorDecode(toXorChars(""));
		strings_temp[3] = xorDecode(toXorChars(""));
		strings17 = strings_temp;
		instance = new PreviewDialogAction();
	}

	private static char[] toXorChars(String value)
	{
		return value.toCharArray();
	}

	private static String xorDecode(char[] a)
	{
		int n = a.length;
		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
			case 0:
				a[i] ^= 0x19;
				break;
			case 1:
				a[i] ^= 0x74;
				break;
			case 2:
				a[i] ^= 0x22;
				break;
			case 3:
				a[i] ^= 0x21;
				break;
			default:
				a[i] ^= 0x0a;
				break;
			}
		}
		return new String(a).intern();
	}
}
