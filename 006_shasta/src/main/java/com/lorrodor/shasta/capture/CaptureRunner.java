/*
 * Replays a capture file into a document behind a progress dialog. It also holds the logger and
 * localized labels that other classes in the package read through the package-private getters. The
 * static initializer fills all of these once: the logger first, then seven resource strings in a
 * fixed order. runCapture shows the dialog with a listener that holds the replayer, and disposes
 * the dialog once setVisible returns. It then turns the replayer's state into its result.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.io.File;

import org.apache.log4j.Logger;

public class CaptureRunner
{
	/**
	 * Set only in the static initializer, so getLogger returns the same instance every time.
	 */
	private static Logger logger;
	private static final byte version = 1;
	private static String prefix;
	private static String windowTitle;
	private static String okLabel;
	private static String cancelLabel;
	private static String helpLabel;
	private static String saveLabel;
	private static String closeLabel;
	
	/**
	 * Any error the replayer recorded is rethrown unchanged. Otherwise the result is null when the
	 * replayer reports done, and the replayer's document when it does not.
	 */
	public static Document2 runCapture(final File file, final QCaptureSettings settings) throws Exception
	{
		final CaptureReplayer replayer = new CaptureReplayer(file, settings);
		final ProgressDialog dialog = new ProgressDialog(Application.getInstance().getFrame(), CaptureRunner.windowTitle);
		dialog.addWindowListener(new WindowOpenedAdapter(replayer));
		dialog.setVisible(true);
		dialog.dispose();
		if (replayer.getError() != null)
		{
			throw replayer.getError();
		}
		return (replayer.isDone() ? null : replayer.getDocument());
	}
	
	static String getPrefix()
	{
		return CaptureRunner.prefix;
	}
	
	static Logger getLogger()
	{
		return CaptureRunner.logger;
	}
	
	static String getOkLabel()
	{
		return CaptureRunner.okLabel;
	}
	
	static String getCancelLabel()
	{
		return CaptureRunner.cancelLabel;
	}
	
	static String getSaveLabel()
	{
		return CaptureRunner.saveLabel;
	}
	
	static String getCloseLabel()
	{
		return CaptureRunner.closeLabel;
	}
	
	static String getHelpLabel()
	{
		return CaptureRunner.helpLabel;
	}
	
	/**
	 * Changes only a one-character string, XORing its character with 89. Empty and longer strings
	 * come back as their plain characters.
	 */
	private static char[] sencrypt1(final String message)
	{
		final char[] ca = message.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= 89;
		}
		return ca;
	}
	
	/**
	 * XORs character i in place with the key chosen by i % 5 from 59, 26, 9, 96 and 89, then
	 * interns the result. A one-character input that passed through sencrypt1 ends up XORed with
	 * 89 and then 59, which is 98 overall.
	 */
	private static String sdecrypt1(final char[] ca)
	{
		for (int i = 0; i < ca.length; ++i)
		{
			final char character = ca[i];
			int result;
			switch (i % 5)
			{
				case 0:
				{
					result = 59;
					break;
				}
				case 1:
				{
					result = 26;
					break;
				}
				case 2:
				{
					result = 9;
					break;
				}
				case 3:
				{
					result = 96;
					break;
				}
				default:
				{
					result = 89;
					break;
				}
			}
			final int scrambledValue = character ^ result;
			ca[i] = (char)scrambledValue;
		}
		return new String(ca).intern();
	}
	
	static {
		CaptureRunner.logger = DebugLog.getLogger(sdecrypt1(sencrypt1("")));
		QResourceManager resources = QResourceManager.getInstance();
		String name = "";
		// which starts at -1, so the first pass takes the default branch and stores the prefix.
		// Each case then stores one label and advances which, giving prefix, window title, OK,
		// cancel, help, save and close. Case 5 leaves through the break after the switch.
		int which = -1;
		// Resolves the localized texts one after another
		while (true)
		{
			final String id = sdecrypt1(sencrypt1(name));
			switch (which)
			{
				case 0:
				{
					CaptureRunner.windowTitle = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 1;
					name = "";
					continue;
				}
				case 1:
				{
					CaptureRunner.okLabel = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 2;
					name = "";
					continue;
				}
				case 2:
				{
					CaptureRunner.cancelLabel = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 3;
					name = "";
					continue;
				}
				case 3:
				{
					CaptureRunner.helpLabel = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 4;
					name = "";
					continue;
				}
				case 4:
				{
					CaptureRunner.saveLabel = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 5;
					name = "";
					continue;
				}
				case 5:
				{
					CaptureRunner.closeLabel = resources.getString(id);
					break;
				}
				default:
				{
					prefix = resources.getString(id);
					resources = QResourceManager.getInstance();
					which = 0;
					name = "";
					continue;
				}
			}
			break;
		}
	}
}
