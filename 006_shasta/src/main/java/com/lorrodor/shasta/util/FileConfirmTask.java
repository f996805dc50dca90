/*
 * Runnable that shows a yes/no confirmation dialog naming a file, centred on the application's
 * main frame, and keeps the chosen option. The caller sets the file with setFile, runs the task,
 * and then reads getResult. The message prefix, suffix and title are resource strings loaded once
 * when the class initializes and shared by every instance.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

//=======================================================================
class FileConfirmTask implements Runnable
{
	private static final String messagePrefix;
	private static final String messageSuffix;
	private static final String dialogTitle;
	private File file;
	/**
	 * Holds the JOptionPane option returned by the last run. It is 0, the value of YES_OPTION,
	 * until run has completed.
	 */
	private int result;

	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		messagePrefix = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		messageSuffix = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		dialogTitle = rm.getString(decode(""));
	}

	//-----------------------------------------------------------------------
	public FileConfirmTask()
	{
	}

	//-----------------------------------------------------------------------
	public void setFile(File file)
	{
		this.file = file;
	}

	//-----------------------------------------------------------------------
	@Override
	public void run()
	{
		// The message is the prefix, the file's name (not its full path), a newline, and then the
		// suffix. setFile must have been called first, or getName is called on null.
		result = JOptionPane.showConfirmDialog(
			Application.getInstance().getMainFrame(), messagePrefix + file.getName() + "\n" + messageSuffix, dialogTitle,
			JOptionPane.YES_NO_OPTION
			);
	}

	//-----------------------------------------------------------------------
	public int getResult()
	{
		return result;
	}

	//-----------------------------------------------------------------------
	// XOR-decodes an obfuscated resource key
	private static String decode(String encodedText)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, so the key
		// cycle repeats every five characters; the result is interned.
		char[] chars = encodedText.toCharArray();
		for (int i = 0; (chars.length) > i; i++)
		{
			chars[i] = (char) (chars[i] ^
				switch (i % 5)
				{
					case 0:
					{
						yield 55;
					}
					case 1:
					{
						yield 28;
					}
					case 2:
					{
						yield 22;
					}
					case 3:
					{
						yield 69;
					}
					default:
					{
						yield 35;
					}
				});
		}
		return new String(chars).intern();
	}

}
