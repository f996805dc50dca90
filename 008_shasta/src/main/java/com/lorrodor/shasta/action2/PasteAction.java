/*
 * An action that pastes text into the text pane of the current TextViewlet and then refreshes that
 * viewlet. It is applicable only when a viewlet and its pane exist and the system clipboard holds
 * data readable as a String. Every string it uses, including the logger name, goes through
 * toMaskedChars and then decode in the static block. The logger and the strings must be ready
 * before the instance is created.
 */
package com.lorrodor.shasta.action2;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.ui.action.ModelBaseAction;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.util.LogHelper;

public class PasteAction extends ModelBaseAction
{
	private static Logger log;

	public static PasteAction instance;

	private static final String[] strings;

	static
	{
		strings = new String[] {
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")) };
		log = LogHelper.getLogger(decode(toMaskedChars("")));
		instance = new PasteAction();
	}

	private PasteAction()
	{
		// strings[3] and strings[0] go to the superclass, strings[1] and strings[2] are the icon
		// paths, and strings[4] is the message logged on clipboard failures.
		super(strings[3], strings[0]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		// The action returns quietly when there is no current viewlet or text pane, so invoking it
		// in that state does nothing.
		logExecution();

		TextViewlet viewlet = getCurrentModel();
		if (viewlet == null)
		{
			return;
		}

		JTextPane textPane = viewlet.getTextPane();
		if (textPane == null)
		{
			return;
		}

		textPane.paste();
		viewlet.refresh();
	}	

	@Override
	public boolean isApplicable()
	{
		TextViewlet viewlet = getCurrentModel();
		if (viewlet == null)
		{
			return false;
		}

		JTextPane textPane = viewlet.getTextPane();
		if (textPane == null)
		{
			return false;
		}

		// The outer try catches failures in reaching the system clipboard, such as a
		// HeadlessException or SecurityException from getSystemClipboard or an
		// IllegalStateException from getContents. In each case the action is reported as not
		// applicable.
		try
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable trans = clipboard.getContents(null);
			if (trans == null)
			{
				return false;
			}

			Object transData;
			try
			{
				// getTransferData can throw when the contents cannot supply the string flavor.
				// That failure is logged and treated as nothing to paste.
				transData = trans.getTransferData(DataFlavor.stringFlavor);
			}
			catch(Exception e)
			{
				log.error(e);
				return false;
			}

			return (transData instanceof String);
		}
		catch(Exception e)
		{
			log.error(strings[4], e);
			return false;
		}
	}

	private static char[] toMaskedChars(String text)
	{
		char[] chars = text.toCharArray();
		// Only a one-character input gets this extra XOR of 8 on its first character. Longer
		// inputs pass through unchanged.
		if (chars.length == 1)
		{
			chars[0] ^= 8;
		}
		return chars;
	}

	// Strings are stored XOR-masked with a five-value key
	private static String decode(char[] chars)
	{
		// The array is changed in place, which is safe here because toMaskedChars returns the
		// array made by toCharArray.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 59;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
