/*
 * Shows one shared popup window holding a single logo image, whose resource path is the
 * application version placed between two decoded strings. The dialog is built lazily on the first
 * call and reused afterwards. Every call repacks, registers and shows it, so the layout tracks the
 * current icon size.
 */
package com.lorrodor.shasta.about;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.PopupWindow;

import java.awt.Window;

import javax.swing.JLabel;

public class AboutDialog extends PopupWindow
{
	private static AboutDialog	dialog;
	/**
	 * Decoded once at class load by xorToString. Index 0 is the content-pane constraint, and
	 * indexes 1 and 2 are the prefix and suffix of the icon path.
	 */
	private static String[] strings = new String[]{
		xorToString("".toCharArray()),
		xorToString("".toCharArray()),
		xorToString("".toCharArray()),
	};

	public static void showAboutDialog(Window frame)
	{

		if (dialog == null)
		{
			dialog = new AboutDialog(frame);
			// The dialog is its own mouse listener, so this is wired only once, together with the
			// single instance.
			dialog.addMouseListener(dialog);
		}
		dialog.pack();
		dialog.registerPopup();
		dialog.show();
	}
	
	public AboutDialog(Window owner)
	{
		super(owner);
		
		JLabel logoLabel = new JLabel(
				ResourceManager.getInstance().loadIcon(strings[1] + Application.getInstance().getAppVersion() // $NON-NLS-1$
						+ strings[2])); // $NON-NLS-1$ //$NON-NLS-2$
		
		getContentPane().add(logoLabel, strings[0]); // $NON-NLS-1$
	}

	// decodes a string by xor with a repeating five-character key
	private static String xorToString(char[] cc)
	{
		for (int i = 0, ccLength = cc.length; i < ccLength; i++)
		{
			char c = cc[i];
			cc[i] = (char) (c ^ ("r\u0014p=M" //$NON-NLS-1$
					.charAt(i % 5)));
		}
        // xorToString rewrites the caller's array in place, then interns the result so equal
        // decoded strings share one instance.
        return new String(cc).intern();
	}

}
